/*
 * Decides, once the server reports the resource version, how the panel's lists are rebuilt. A
 * version of -1 refreshes locally and loads at once. A differing version first fetches new data
 * through ResourceDataCallback. A matching version loads from what the provider already holds. It
 * keeps the panel, provider, postUpdate flag and local version captured by checkResourceVersion.
 */
package app.gift2;

import com.alsania.show.rsparser.DefaultResourceProvider;

/** 版本号回调：比对版本号决定用缓存还是拉取新数据. */
class ResourceVersionCallback implements DefaultResourceProvider.GetVersionCallBack {

    final GiftPanel panel;
    final DefaultResourceProvider provider;
    final Boolean postUpdate;
    final long localVersion;

    ResourceVersionCallback(GiftPanel panel,
                            DefaultResourceProvider provider,
                            Boolean postUpdate,
                            long localVersion) {
        this.panel = panel;
        this.provider = provider;
        this.postUpdate = postUpdate;
        this.localVersion = localVersion;
    }

    @Override
    public void callBackVersion(int version) {
        if (version == -1) {
            provider.refreshAndgetVersion(panel.appContext);
            panel.loadResourceData(provider, postUpdate);
        } else if (version != localVersion) {
            provider.getRsData(panel.appContext, version, (int) localVersion,
                    new ResourceDataCallback(this));
        } else {
            panel.loadResourceData(provider, postUpdate);
        }
    }

}
