package sticker;

import android.content.Context;

/** The render context that the face effect engine's sticker and effect stages share. */
public class RenderContext {
    private final Context context;

    public RenderContext(Context context) {
        this.context = context;
    }
}
