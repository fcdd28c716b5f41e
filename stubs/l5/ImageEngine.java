// Stand-in for the photo picker library's image engine interface (EasyPhotos, which no registry
// serves): how the picker's screens load a picture, a GIF, or a GIF's first frame into a view.
package l5;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, Uri uri, ImageView imageView);

    void loadGif(Context context, Uri uri, ImageView imageView);

    void loadBitmap(Context context, Uri uri, ImageView imageView);
}
