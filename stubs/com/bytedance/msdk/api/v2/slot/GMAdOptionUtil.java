// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2.slot;

/** Builders of the per-network options of a slot; this stand-in keeps none of them. */
public class GMAdOptionUtil {
    public static class OptionBuilder {
        public Object build() { return this; }
    }

    public static OptionBuilder getGMAdSlotGDTOption() { return new OptionBuilder(); }
    public static OptionBuilder getGMAdSlotBaiduOption() { return new OptionBuilder(); }
}
