/*
 * Receives the reply to a bag request. On status 0 it hands the response to a BagParseTask on a
 * cached thread pool; any other status shows the server message as a toast. The fields carry the
 * request context on to that task.
 */
package app.audio.show;

import com.blankj.utilcode.util.ThreadUtils;
import com.alsania.utils.Utils;

import network.BaseResponse;
import network.ResponseSubscriber;

/**
 * 加载背包数据请求回调实现。
 * <p>在请求成功后解析数据，再将结果传递给 {@link GiftPanel} 应用到背包列表中。
 */
public class BagLoadCallback extends ResponseSubscriber {

    /** 所属 {@link GiftPanel} */
    public final GiftPanel panel;
    /** 是否需重新选中之前选中的背包礼物 */
    public final boolean reselect;
    /** 之前选中的礼物 ID */
    public final int selectedId;
    /** 当前 Tab 名称 */
    public final String tabName;
    /** 请求时传入的数量 */
    public final int count;
    /**
     * isFromBagState is stored as reselect and receiverUid as selectedId; requestBag passes the
     * sent gift id in that slot.
     */
    public BagLoadCallback(GiftPanel panel, boolean isFromBagState, int receiverUid, String tabName, int count) {
        this.panel = panel;
        this.reselect = isFromBagState;
        this.selectedId = receiverUid;
        this.tabName = tabName;
        this.count = count;
    }

    @Override
    public void onResponseFinish(int statuscode, String message, BaseResponse response) {
        if (statuscode == 0) {
            ThreadUtils.executeByCached(new BagParseTask(this, response));
        } else {
            Utils.showToast(message);
        }
    }
}
