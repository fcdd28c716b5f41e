// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    public boolean isPaid;
    public int titleBarTheme;
    public boolean allowShowNotify, allowShowPageWhenScreenLock, useTextureView;
    public int[] directDownloadNetworkType = {};
    public String keywords;

    public static class Builder {
        private final GMPangleOption option = new GMPangleOption();

        public Builder setIsPaid(boolean paid) { option.isPaid = paid; return this; }
        public Builder setTitleBarTheme(int theme) { option.titleBarTheme = theme; return this; }
        public Builder setAllowShowNotify(boolean allow) { option.allowShowNotify = allow; return this; }
        public Builder setAllowShowPageWhenScreenLock(boolean allow) { option.allowShowPageWhenScreenLock = allow; return this; }
        public Builder setDirectDownloadNetworkType(int... types) { option.directDownloadNetworkType = types; return this; }
        public Builder setIsUseTextureView(boolean use) { option.useTextureView = use; return this; }
        /**
         * The activity names are dropped in this stub, while the GroMore builder keeps them in the
         * option it builds.
         */
        public Builder setNeedClearTaskReset(String... activities) { return this; }
        public Builder setKeywords(String keywords) { option.keywords = keywords; return this; }
        public GMPangleOption build() { return option; }
    }
}
