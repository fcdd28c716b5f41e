package feature;

import juvenile.SupervisionConfig;

/**
 * Switches of optional features: juvenile (supervision) mode, as the resource config sets it.
 */
public class FeatureSwitch {
    public static boolean isEnabled() {
        return SupervisionConfig.isEnabled();
    }

    public static boolean isJuvenileEnabled() {
        return SupervisionConfig.isEnabled();
    }
}
