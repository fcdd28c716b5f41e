package config;

import app.util2.DensityUtils;

/**
 * Sizes of the pusher's overlays (watermark picture and live-time picture) in vertical and
 * horizontal pictures, as the push screens make them, and whether the subtitle changed.
 */
public class VideoConfig {
    public static int waterMarkWidthVertical = DensityUtils.dp2px(30);
    public static int waterMarkHeightVertical = DensityUtils.dp2px(18.75f);
    public static int waterTimeWidthVertical = DensityUtils.dp2px(60);
    public static int waterTimeHeightVertical = DensityUtils.dp2px(55);
    public static int waterMarkWidthHorizontal = DensityUtils.dp2px(30);
    public static int waterMarkHeightHorizontal = DensityUtils.dp2px(18.75f);
    public static int waterTimeWidthHorizontal = DensityUtils.dp2px(60);
    public static int waterTimeHeightHorizontal = DensityUtils.dp2px(55);
    public static boolean subtitleChanged;
}
