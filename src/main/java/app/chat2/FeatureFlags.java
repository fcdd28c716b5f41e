package app.chat2;

/**
 * Global and mutable: it starts enabled and any code can reassign it at runtime.
 */
public class FeatureFlags {
    public static boolean enabled = true;

    /** When set, the publishers ask the video SDK for its default codec (id 0) on channel 0. */
    public static boolean useDefaultCodec;
}
