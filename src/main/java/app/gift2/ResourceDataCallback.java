/*
 * Hands the provider's data-fetch completion back to the panel, rebuilding its lists with the
 * provider and postUpdate flag held by the version callback that created it.
 */
package app.gift2;

import com.alsania.show.rsparser.DefaultResourceProvider;

/** 资源数据回调：异步拉取完数据后处理. */
class ResourceDataCallback implements DefaultResourceProvider.GetDataCallBack {

    final ResourceVersionCallback versionCallback;

    ResourceDataCallback(ResourceVersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    @Override
    public void callBackData() {
        versionCallback.panel.loadResourceData(
                versionCallback.provider, versionCallback.postUpdate);
    }

}
