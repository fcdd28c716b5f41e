/*
 * Runs after the provider finishes an incremental resource fetch. It applies the updated data to
 * the panel of its VersionCallback, with that callback's showWishBanner flag.
 */
package app.audio.show;

import com.alsania.show.rsparser.DefaultResourceProvider;

/**
 * 资源数据更新回调实现。
 * <p>数据更新完成后调用 {@link GiftPanel#applyResources} 刷新礼物列表。
 */
public class ResourceLoadCallback implements
        DefaultResourceProvider.GetDataCallBack {

    public final VersionCallback versionCallback;

    public ResourceLoadCallback(VersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    @Override
    public void callBackData() {
        GiftPanel.applyResourcesStatic(versionCallback.panel, versionCallback.provider, versionCallback.showWishBanner);
    }
}
