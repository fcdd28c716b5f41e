/*
 * Supplies the effect SDK's resource path from AppConfig.resourcePath.
 */
package effect;

import android.content.Context;

import java.io.File;

import algorithm.ResourceProvider;
import config.AppConfig;

public class ResourcePathProvider implements ResourceProvider {

    private Context context ;

    public ResourcePathProvider(Context context) {
        this.context = context;
    }

    /**
     * Computed once at class load from the app's package resource path plus byteDance;
     * getResourcePath does not read it.
     */
    public static final String resourceDir = AppConfig.getInstance().getContext().getPackageResourcePath()
                        + File.separator + "byteDance";
    @Override
    public String getResourcePath() {
        return AppConfig.resourcePath;
    }
}
