/*
 * Compares the server's resource version with the version the panel held before asking. A result
 * of -1 refreshes the provider locally and applies what it has. A different version fetches the
 * difference through getRsData, and ResourceLoadCallback applies the data once it arrives. An
 * equal version applies the current data at once.
 */
package app.audio.show;

import com.alsania.show.rsparser.DefaultResourceProvider;

/**
 * 版本号回调实现。
 * <p>接收服务端返回的最新版本号，如版本不一致则触发增量更新，
 * 更新完成或版本一致时刷新礼物列表。
 */
public class VersionCallback implements DefaultResourceProvider.GetVersionCallBack {
    public final GiftPanel panel;
    public final DefaultResourceProvider provider;
    public final Boolean showWishBanner;
    public final long version;

    public VersionCallback(GiftPanel panel, DefaultResourceProvider provider, Boolean refreshExtra, long version) {
        this.panel = panel;
        this.provider = provider;
        this.showWishBanner = refreshExtra;
        this.version = version;
    }

    @Override
    public void callBackVersion(int version) {
        if (version == -1) {// 请求失败
            provider.refreshAndgetVersion(GiftPanel.getAppContext(panel));
            GiftPanel.applyResourcesStatic(panel, provider, showWishBanner);
            return;
        }
        if (version != this.version) { // 增量更新
            provider.getRsData(GiftPanel.getAppContext(panel), version, (int) this.version, new ResourceLoadCallback(this));
        } else {
            GiftPanel.applyResourcesStatic(panel, provider, showWishBanner);
        }
    }
}
