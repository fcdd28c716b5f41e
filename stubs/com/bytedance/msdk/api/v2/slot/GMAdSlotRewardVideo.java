// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2.slot;

import java.util.Map;

public class GMAdSlotRewardVideo {
    public boolean muted, useSurfaceView, bidNotify;
    public float volume;
    public Map<String, String> customData;
    public String userId;
    public int orientation;

    public static class Builder {
        private final GMAdSlotRewardVideo slot = new GMAdSlotRewardVideo();

        public Builder setMuted(boolean muted) { slot.muted = muted; return this; }
        public Builder setVolume(float volume) { slot.volume = volume; return this; }
        /**
         * The GDT and Baidu options are ignored here, while the GroMore builder keeps them in the
         * slot it builds.
         */
        public Builder setGMAdSlotGDTOption(Object option) { return this; }
        public Builder setGMAdSlotBaiduOption(Object option) { return this; }
        public Builder setCustomData(Map<String, String> data) { slot.customData = data; return this; }
        public Builder setUserID(String userId) { slot.userId = userId; return this; }
        public Builder setUseSurfaceView(boolean use) { slot.useSurfaceView = use; return this; }
        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }
        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }
        public GMAdSlotRewardVideo build() { return slot; }
    }
}
