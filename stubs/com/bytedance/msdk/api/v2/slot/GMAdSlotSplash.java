// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {
    public int width, height, timeOut;
    public boolean bidNotify, preLoad, shakeButton;

    public static class Builder {
        private final GMAdSlotSplash slot = new GMAdSlotSplash();

        public Builder setImageAdSize(int width, int height) { slot.width = width; slot.height = height; return this; }
        public Builder setTimeOut(int timeOut) { slot.timeOut = timeOut; return this; }
        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }
        public Builder setSplashPreLoad(boolean preLoad) { slot.preLoad = preLoad; return this; }
        public Builder setSplashShakeButton(boolean shake) { slot.shakeButton = shake; return this; }
        public GMAdSlotSplash build() { return slot; }
    }
}
