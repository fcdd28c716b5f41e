package sticker;

import android.content.Context;

import config.AppConfig;

/** Settings of the algorithm-only mode: its resources lie at the app's effect resource path. */
public class AlgorithmConfig {
    private final Context context;

    public AlgorithmConfig(Context context) {
        this.context = context;
    }

    public String getResourcePath() {
        return AppConfig.resourcePath;
    }
}
