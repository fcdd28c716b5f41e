package app.chat2;

/**
 * Global and mutable: it starts enabled and any code can reassign it at runtime.
 */
public class FeatureFlags {
    public static boolean enabled = true;
}
