package beauty;

import android.content.Context;

import java.io.File;

/** The face effect engine's base settings: its resources lie in the app's "assets" files folder. */
public class BaseEffectEngine {
    protected final Context context;

    public BaseEffectEngine(Context context) {
        this.context = context;
    }

    public String getResourcePath() {
        File dir = context.getExternalFilesDir("assets");
        return dir == null ? null : dir.getAbsolutePath();
    }
}
