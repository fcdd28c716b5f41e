package app.config;

/**
 * The image loading of ImageLoaders under the call forms its callers use.
 */
public class ImageLoader2 extends ImageLoaders {
}
