/*
 * Chained setters that return this collect a URL and a Glide target. load() then starts Glide's
 * load of that URL into the target, scoped to the given context.
 */
package imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * A one-shot image load: the picture at a URL into a target, through Glide.
 */
public class ImageLoadRequest {
    private final Context context;
    private String url;
    private Target<Drawable> target;

    public ImageLoadRequest(Context context) {
        this.context = context;
    }

    public ImageLoadRequest url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoadRequest target(Target<Drawable> target) {
        this.target = target;
        return this;
    }

    public void load() {
        // Uses the url and target set so far, so both setters should run before this call.
        Glide.with(context).load(url).into(target);
    }
}
