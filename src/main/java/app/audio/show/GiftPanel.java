/*
 * Holds the state of the gift-sending panel: the gift tabs built from the resource provider, the
 * bag and coupon lists, the current selection and the chosen receiver. Resources flow from
 * loadRoomExtraInfo through loadResources, VersionCallback and ResourceLoadCallback into
 * applyResources, which has to run after room gifts are stored on activity.roomInfo because each
 * tab is filled from them. Bag data flows from loadCouponsThen through requestBag, BagLoadCallback
 * and BagParseTask into applyBagGifts. Sending reads the fields set by selectGift and
 * selectReceiver, posts the request and reloads the bag after a bag send. release nulls giftView
 * and the handler, and callbacks that check them then skip their UI work.
 */
package app.audio.show;

import org.greenrobot.eventbus.EventBus;
import com.alsania.show.utils.SendResultListener;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import app.api.ApiConfig;

import http.HttpClient2;

import app.config.ResourceConfig;

import com.galvavik.core.util.JsonUtil;
import com.google.gson.Gson;
import com.alsania.domain.GetMoneyParser;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.show.bean.CommonBanner;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTabBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.RoomUiEvent;

import network.BaseResponse;
import network.ResponseSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物赠送面板逻辑控制器
 * <p>封装礼物选择、赠送、接收者选择、余额、背包与优惠券加载
 * 以及资源加载与赠送验证等逻辑，供 {@link SendResultListener} 与 {@link TelraFenActivity} 交互使用。
 */
public class GiftPanel {

    /** 礼物验证回调接口 */
    public interface GiftVerifyListener {
        /**
         * Called by verifyGift only after the verify request returns status 0, with the same num
         * and allSeat that were passed in.
         */
        void onVerified(int num, boolean allSeat);
    }

    /** 赠送失败或选中状态被重置时的回调接口 */
    public interface InsufficientListener {
        /**
         * Fired when a multi-receiver send has no selected guests, when a send fails with status
         * -300 or -310, and when applyBagGifts finds the selected bag gift gone and resets the
         * selection.
         */
        void onInsufficient();
    }

    /** 宿主 {@link TelraFenActivity} */
    public TelraFenActivity activity;
    /** 所属送礼对话框的 {@link SendResultListener}（可空）*/
    public SendResultListener giftView;
    /** 应用级 Context */
    public Context appContext;
    /** 礼物验证回调，由 UI 层实现 */
    public GiftVerifyListener verifyListener;
    /** 赠送失败回调，由 UI 层实现 */
    public InsufficientListener insufficientListener;

    /** 当前选中礼物 ID */
    public int giftId = 0;
    /** 主播 UID */
    public int anchorUid;
    /** 选中背包礼物的数量，-1 表示未选中 */
    public int bagCount = 0;
    /** 背包选中标记，-1 表示未在背包模式 */
    public int selectedBagIndex = -1;
    /** 当前选中背包礼物 ID，"-1" 表示不在背包模式 */
    public String selectedGiftId = "-1";
    /** 礼物模板 ID，0 表示使用默认 */
    public int giftTplId = 0;
    /** 最小赠送数量 */
    public int minGiftNum = 1;
    /** 选中道具的游戏码 */
    public int gameCode = -1;
    /** 选中道具的过期时间 */
    public long deadline = -1;
    /** 选中道具的标识 */
    public String propName = "";
    /** 道具礼物扩展标识 */
    public String propExtra = "";
    /** 补充标签标识 */
    public String extraTag;
    /** 接受者昵称 */
    public String receiverNickname;
    /** 刷新标记 */
    public boolean needRefresh;
    /** 当前选中的 Tab 序号，-1 表示未选中 */
    public int selectedTabIndex = -1;
    /** 当前选中的礼物序号，-1 表示未选中 */
    public int selectedGiftIndex = -1;

    /** 接受者的 UID */
    public int receiverUid = 0;
    /** 候选用户选择列表，第 0 个为默认或根据 anchorUid 对应候选者 */
    public ArrayList<UserBean> userCandidates = new ArrayList<>();
    /** 按左侧礼物分类名组织数据的礼物列表 */
    public LinkedHashMap<String, ArrayList<GiftBean>> giftsByTab = new LinkedHashMap<>();
    /** 背包数据，Tab 名称对应 {@link #bagGifts}/{@link #propGifts} */
    public LinkedHashMap<String, ArrayList<GiftBean>> bagGiftsByTab = new LinkedHashMap<>();
    /** 礼物分类 Tab 列表 */
    public ArrayList<GiftTabBean> giftTabs = new ArrayList<>();
    /** 背包面板的 Tab 列表 */
    public ArrayList<GiftTabBean> bagTabs = new ArrayList<>();
    /** 背包中可赠送的普通礼物列表 */
    public ArrayList<GiftBean> bagGifts = new ArrayList<>();
    /** 礼物模板列表 */
    public ArrayList<GiftTpls> giftTpls = new ArrayList<>();
    /** 道具（优惠券）列表 */
    public ArrayList<GiftBean> propGifts = new ArrayList<>();
    /** 按 ID 查找到的礼物对象，null 表示尚未找到 */
    public GiftBean selectedGift = null;

    /** 用户是否已充值过 */
    public boolean isUserCharged = false;
    /** 充值 banner 链接 */
    public String bannerUrl;
    /** 充值 banner 图片 */
    public String bannerImg;

    /** 标识是否已有加载金额请求在进行 */
    public boolean isLoadingMoney = false;
    /** 标识是否已有加载优惠券请求在进行 */
    public boolean isLoadingCoupons = false;
    /** 标识是否处于背包模式 */
    public boolean isBagMode = false;
    public ArrayList<GiftBean> pendingGifts = new ArrayList<>();
    /** 通用横幅数据 */
    public CommonBanner commonBanner = null;
    /** talkToYou **/
    public WorkData talkToYou = null;


    /**
     * The application context is taken once here. loadResources, VersionCallback and the generic
     * error toast use it instead of the activity.
     */
    public GiftPanel(@NonNull TelraFenActivity activity, @NonNull SendResultListener giftView) {
        this.activity = activity;
        this.giftView = giftView;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * These static accessors let the callback classes in this package reach the panel. getHandler
     * returns null after release, and handleMessage relies on that to drop messages.
     */
    public static Handler getHandler(GiftPanel panel) {
        return panel.uiHandler;
    }

    public static void deliverMessage(GiftPanel panel, Object[] params) {
        panel.onMessage(params);
    }

    public static TelraFenActivity getActivity(GiftPanel panel) {
        return panel.activity;
    }

    public static void applyBagGiftsStatic(GiftPanel panel, ArrayList<GiftBean> gifts, boolean isFromBagState, int receiverUid) {
        panel.applyBagGifts(gifts, isFromBagState, receiverUid);
    }

    public static SendResultListener getGiftView(GiftPanel panel) {
        return panel.giftView;
    }

    public static Context getAppContext(GiftPanel panel) {
        return panel.appContext;
    }

    public static void applyResourcesStatic(GiftPanel panel, DefaultResourceProvider provider, Boolean refreshExtra) {
        panel.applyResources(provider, refreshExtra);
    }

    public static GiftVerifyListener getVerifyListener(GiftPanel panel) {
        return panel.verifyListener;
    }

    /**
     * 初始化候选者列表, 将主播设为默认接收者
     */
    public void initAnchorReceiver() {
        // When activity.anchor is null, anchorUid and receiverNickname keep their earlier values
        // (0 and null on a fresh panel), and the single candidate is built from those values.
        if(activity.anchor != null) {
            anchorUid = activity.anchor.getAnchor_uid();
            receiverNickname = activity.anchor.getAnchor_nickname();
        }
        // Zero means no explicit receiver. sendGift replaces it with anchorUid at send time.
        receiverUid = 0;
        userCandidates.clear();
        UserBean userBean = new UserBean();
        userBean.setUid(anchorUid);
        userBean.setNickname(receiverNickname);
        userCandidates.add(userBean);
    }

    /**
     * 选择指定用户为接收者
     * @param user 用户
     */
    public void selectReceiver(UserBean user) {
        // anchorUid is refreshed first because the head-removal check below compares against it.
        if(activity.anchor != null) {
            anchorUid = activity.anchor.getAnchor_uid();
        }

        // 观众送给自己的时候，放在第1个
        if (!activity.unusedFlagV
                && activity.userBean != null && activity.userBean.getUid() == user.getUid()) {
            // Self is put at index 0 only once, and the method returns without changing
            // receiverUid. The list must not be empty, as after initAnchorReceiver, because get(0)
            // is read without a size check.
            if (userCandidates.get(0).getUid() != user.getUid()) {
                userCandidates.add(0, user);
            }
            return;
        }

        // 首位不是主播时移除
        if (userCandidates.size() > 0
                && userCandidates.get(0).getUid() != anchorUid) {
            // Drops a non-anchor entry at the head, such as the viewer's own entry, so that only
            // the anchor stays pinned at index 0.
            userCandidates.remove(0);
        }

        // 送其它用户
        if (!userCandidates.contains(user)) {
            // Duplicates are detected through UserBean equality as contains uses it. The receiver
            // fields are set even when the user was already listed.
            userCandidates.add(user);
        }
        this.receiverUid = user.getUid();
        this.receiverNickname = user.getNickname();
    }

    /**
     * 重置候选者列表, 将主播设为默认接收者
     */
    public void resetReceiver() {
        // 首位不是主播时移除
        if (userCandidates.size() > 0 && activity.anchor != null
                && userCandidates.get(0).getUid() != activity.anchor.getAnchor_uid()) {
            // As in selectReceiver, a non-anchor entry at the head is removed before a new head is
            // inserted.
            userCandidates.remove(0);
        }
        // A viewer becomes the default receiver and is inserted at index 0. Otherwise the anchor
        // is used, which needs activity.anchor to be non-null on that branch.
        if (!activity.unusedFlagV && activity.userBean != null) {
            // 观众设自己
            userCandidates.add(0, activity.userBean);
            receiverNickname = activity.userBean.getNickname();
            receiverUid = activity.userBean.getUid();
        } else {
            // 主播设主播
            receiverNickname = activity.anchor.getAnchor_nickname();
            receiverUid = activity.anchor.getAnchor_uid();
        }
        // needRefresh is cleared here and nowhere else in this class.
        needRefresh = false;
    }

    /**
     * 加载或更新礼物资源列表和模板
     * @param refreshExtra 加载后是否发送更新心愿横幅事件
     */
    public void loadResources(Boolean refreshExtra) {
        // The provider is a shared instance, so the resource map checked here is the same one
        // applyResources later reads.
        DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
        // With no data lists yet, the provider is refreshed first so that there is a version to
        // compare against.
        if (resourceProvider.getResourceMap().getDataLists() == null) {
            resourceProvider.refreshAndgetVersion(ShowSelfApp.getInstance().getApplicationContext());
        }
        // The version held before the request goes to VersionCallback. VersionCallback compares it
        // with the server's version and then either fetches the difference or applies the current
        // data.
        long oldVersion = resourceProvider.getResourceMap().getVersion();
        resourceProvider.getRsVersion(appContext, new VersionCallback(this, resourceProvider, refreshExtra, oldVersion));
    }

    /**
     * 释放引用，防止内存泄漏
     */
    public void release() {
        // Pending messages are removed and the field is nulled, so handleMessage also drops a
        // message already being dispatched.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        // Callbacks that check giftView for null skip their view updates from this point on.
        giftView = null;
    }
    public void resetSelection() {
        // giftId and the selected tab and gift indexes are left as they are. bagCount 0 makes the
        // next send report fromBag false.
        clearSelectionStates();
        selectedBagIndex = -1;
        bagCount = 0;
        isBagMode = false;
    }

    public void selectGift(String category, int detailId, String propName, String propExtra,
                           boolean bagMode, int bagCount, String selectedGiftId, int count, GiftBean gift) {
        // A prop selection updates only the game fields. giftId and the bag fields keep the
        // previous normal or bag selection.
        if (category.equals("道具")) {
            // 游戏道具礼物
            this.gameCode = gift.getGameCode();
            this.deadline = gift.getDeadline();
            this.propName = propName;
            this.propExtra = propExtra;
        } else {
            // In bag mode the bagCount argument is stored as selectedBagIndex and count becomes
            // the held quantity. Otherwise bagCount becomes -1, which makes fromBag false on the
            // next send and makes canSendGift fail.
            if (bagMode) {
                this.selectedBagIndex = bagCount;
                this.selectedGiftId = selectedGiftId;
                this.bagCount = count;
            } else {
                this.selectedBagIndex = -1;
                this.selectedGiftId = "-1";
                this.bagCount = -1;
            }
            this.isBagMode = bagMode;
            // extraTag takes the propExtra argument for normal and bag gifts as well.
            this.extraTag = propExtra;
            this.giftId = detailId;
        }
        // Item states are recomputed after the fields change because updateSelectionStates reads
        // isBagMode.
        updateSelectionStates(category, detailId, propName);
    }
    /**
     * Resets bag and normal item states only; prop item states in propGifts are left unchanged.
     */
    public void clearSelectionStates() {
        // 清除背包礼物状态
        for (GiftBean b : bagGifts) {
            b.setState(0);
        }
        // 清除普通礼物状态
        for (Map.Entry<String, ArrayList<GiftBean>> e : giftsByTab.entrySet()) {
            ArrayList<GiftBean> list = e.getValue();
            for (GiftBean b : list) {
                b.setState(0);
            }
        }
    }
    /**
     * Fills in the receiver and template defaults, then sends to the selected mic users or to the
     * single receiver, depending on the room type.
     */
    public void sendGift(int num) {

        // Zero means no receiver was chosen, so the anchor is used. The fallback is written back
        // to receiverUid and stays for later sends.
        if (receiverUid == 0) {
            receiverUid = anchorUid;
        }
        // A giftTplId of 0 falls back to the first template. applyResources sorts templates by
        // ascending count, so counts 10, 1 and 99 give the count-1 template here.
        if (giftTplId == 0 && giftTpls.size() > 0) {
            GiftTpls tpl = giftTpls.get(0);
            giftTplId = tpl.gifttpl_id;
        }

        // Bag mode is captured now because the reply arrives later and the selection may change in
        // between.
        boolean isFromBagState = isBagMode;
        HashMap<String, String> headerParams = new HashMap<>();
        if (bagCount > 0) {
            headerParams.put("category", "999");
        }

        // Rooms of this kind take their receivers from the mic users selected in the view rather
        // than from receiverUid.
        if (activity.roomInfo.isCylaRa()) {
            // 送礼前需要点击头像选择收礼嘉宾
            List<Long> recentUserIds = giftView.getSelectedMicUsers();
            if (recentUserIds == null || recentUserIds.isEmpty()) {
                Utils.showToast("请点击头像选择收礼嘉宾");
                // The listener is notified and no request is sent.
                insufficientListener.onInsufficient();
                return;
            }
            JSONArray receiveUserList = new JSONArray();
            for (Long uid : recentUserIds) {
                receiveUserList.put(uid);
            }
            sendGiftAudio(receiveUserList, num, isFromBagState);
        } else {
            sendGiftSolo(num, isFromBagState);
        }

    }

    public final void sendGiftAudio(JSONArray receiveUserList, int giftNum, boolean isFromBagState) {

        // giftId is copied so that the reply handler reloads the bag for the gift actually sent,
        // even if the selection changes before the reply.
        int selectedGiftId = giftId;
        RequestParams params = new RequestParams();
        // fromBag follows bagCount, not isBagMode. bagCount is -1 after a normal selection and 0
        // after resetSelection, and both give false.
        params.putObject("fromBag", bagCount > 0);
        params.putInt("giftId", selectedGiftId);
        params.putInt("giftTplId", giftTplId);
        params.putObject("receiveUserList", receiveUserList);
        // Counts below 1, including 0 and negatives, are sent as 1.
        params.putInt("giftNum", giftNum < 1 ? 1 : giftNum);
        params.putInt("allSeatFlag", giftView.showBottomView() ? 1 : 0);
        // The room id fills the path, so room 42 gives v2/yrooms/42/userSendGift before getSetting
        // processes it.
        String url = String.format("v2/yrooms/%d/userSendGift", activity.getRoomId());
        url = BaseHttpRequest.getSetting(url, 1);
        RequestConfig config = new RequestConfig(1);
        // The reply goes to onSendGiftResult with the bag flag and gift id captured at send time.
        new BaseHttpRequest(url, params, config, activity).postJson2((httpRequest, response) -> {
            onSendGiftResult(isFromBagState, selectedGiftId, httpRequest, response);
        });
    }

    public final void sendGiftSolo(int giftNum, boolean isFromBagState) {

        int selectedGiftId = giftId;
        RequestParams params = new RequestParams();
        params.putObject("fromBag", bagCount > 0);
        params.putInt("giftId", selectedGiftId);
        params.putInt("giftTplId", giftTplId);
        // A one-entry receiver list carries receiverUid, which sendGift has already replaced with
        // anchorUid if it was 0. Unlike the multi-receiver request, no allSeatFlag is sent.
        JSONArray receiveUserList = new JSONArray();
        receiveUserList.put(receiverUid);
        params.putObject("receiveUserList", receiveUserList);
        params.putInt("giftNum", giftNum < 1 ? 1 : giftNum);
        String url = String.format("v2/yrooms/%d/userSendGift", activity.getRoomId());
        url = BaseHttpRequest.getSetting(url, 1);
        RequestConfig config = new RequestConfig(1);
        new BaseHttpRequest(url, params, config, activity).postJson2((httpRequest, response) -> {
            onSendGiftResultSolo(isFromBagState, selectedGiftId, httpRequest, response);
        });
    }
    /**
     * 设置礼物验证回调
     * @param verifyListener 回调接口，由 UI 层实现
     */
    public void setVerifyListener(GiftVerifyListener verifyListener) {
        this.verifyListener = verifyListener;
    }
    /**
     * 设置赠送失败回调
     * @param dueListener 回调接口，由 UI 层实现
     */
    public void setInsufficientListener(InsufficientListener dueListener) {
        this.insufficientListener = dueListener;
    }
    /**
     * Reached from BagParseTask after every bag load. In the reload after a send, the receiverUid
     * argument holds the gift id just sent, passed through requestBag and
     * BagLoadCallback.selectedId.
     */
    public final void applyBagGifts(ArrayList<GiftBean> gifts, boolean isFromBagState, int receiverUid) {
        // The same list object is cleared and refilled, so the map entry that points to bagGifts
        // sees the new content.
        bagGifts.clear();
        // With a null result the bag stays empty and the tab entries are not added again.
        // applyResources clears bagGiftsByTab, so after that the bag tab stays missing until a
        // load returns a non-null list.
        if (null != gifts) {
            bagGifts.addAll(gifts);
            bagGiftsByTab.put("背包", bagGifts);
            bagGiftsByTab.put("道具", propGifts);
        }
        // Reselection happens only on reloads after a send, while a bag gift is selected. Other
        // loads just replace the list.
        if (!isFromBagState || selectedBagIndex == -1) {
            return;
        }

        boolean isSelectedExist = false;
        for (int i = 0; i < bagGifts.size(); i++) {
            // selectedGiftId is text, so it is compared with each item's string id. On a match the
            // item is marked again and bagCount takes the quantity now reported by the server.
            if (bagGifts.get(i).getId().equals(selectedGiftId)) {
                isSelectedExist = true;
                bagGifts.get(i).setState(1);
                bagCount = bagGifts.get(i).getGiftNum();
                bagGiftsByTab.put("背包", bagGifts);
                break;
            }
        }
        // The selected gift is no longer in the bag, for example after its last unit was sent.
        if (!isSelectedExist) {
            // When the missing gift is the one just sent, compared as text (305 against "305"),
            // the bottom view is hidden.
            if (("" + receiverUid).equals(selectedGiftId)) {
                if (giftView != null) {
                    giftView.hideBottomView();
                }
            }

            // The selection is fully reset, so the next send is neither from the bag nor for the
            // old gift. giftId 0 clears the normal selection as well.
            isBagMode = false;
            selectedBagIndex = -1;
            selectedGiftId = "-1";
            bagCount = -1;

            giftId = 0;
            selectedTabIndex = -1;
            selectedGiftIndex = -1;

            // The UI is then told through the insufficient listener that the selection was
            // dropped.
            insufficientListener.onInsufficient();
        }
    }
    public final void updateSelectionStates(String category, int detailId, String propName) {
        // A prop is matched by propName against the ids built in loadCouponsThen, such as
        // "12_3600". Only prop states change in this branch.
        if (category.equals("道具")) {
            // 更新道具礼物状态
            for (GiftBean b : propGifts) {
                b.setState(propName.equals(b.getId()) ? 1 : 0);
            }
        } else {
            // 更新背包礼物状态
            for (GiftBean b : bagGifts) {
                // Bag items are marked only while isBagMode is true. detailId is turned into text
                // to match the string ids, so 305 matches "305".
                b.setState(isBagMode
                        && ("" + detailId).equals(b.getId()) ? 1 : 0);
            }
            // 普通礼物
            for (Map.Entry<String, ArrayList<GiftBean>> e : giftsByTab.entrySet()) {
                // Only the tab named by category keeps a mark, and only outside bag mode. Every
                // other tab, and every tab in bag mode, has all its states cleared.
                if (!isBagMode && e.getKey().equals(category)) {
                    ArrayList<GiftBean> list = e.getValue();
                    for (GiftBean b : list) {
                        b.setState(("" + detailId).equals(b.getId()) ? 1 : 0);
                    }
                } else {
                    ArrayList<GiftBean> list = e.getValue();
                    for (GiftBean b : list) {
                        b.setState(0);
                    }
                }
            }
        }
    }

    public void verifyGift(int num, boolean allSeat) {
        // giftId is read when the request is built. The callback later forwards the num and
        // allSeat captured here.
        String url = String.format("v2/yrooms/giftverify/rooms/%d/gifts/%d",activity.getRoomId(), giftId);

        HashMap<String,Object> map = new HashMap<>();
        HttpClient2
                .request(url, map)
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int statusCode, String message, BaseResponse response) {
                        if (statusCode != 0) {
                            Utils.showMessage(message);
                        } else {
                            // The listener is looked up when the reply arrives, so the latest
                            // setVerifyListener call is the one that receives it.
                            getVerifyListener(GiftPanel.this).onVerified(num, allSeat);
                        }
                    }
                });
    }

    private void onSendGiftResult(boolean isFromBagState, int selectedGiftId, BaseHttpRequest httpRequest, Object response) {
        try {
            // A reply that is not a JSONObject throws ClassCastException, and a missing data field
            // makes getJSONObject throw. The catch below swallows both, so neither the money nor
            // the bag is updated.
            JSONObject json = (JSONObject) response;
            if (json == null) {
                return;
            }
            int statusCode = json.optInt("statuscode");
            String message = json.optString("message");
            if (statusCode == 0) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    int newMoney;
                    // optInt returns -1 when money is missing, so the view keeps its balance. A
                    // value of 0 is still applied as a new balance.
                    if ((newMoney = data.optInt("money", -1)) >= 0 && giftView != null) {
                        giftView.setMoney(newMoney);
                    }
                    // 刷新背包
                    if (isFromBagState) {
                        // A bag send reloads the bag with reselect set and the sent gift id, so
                        // applyBagGifts can update the count or clear a used-up selection.
                        requestBag("default", true, selectedGiftId, -1);
                    }
                }
            } else {
                // Status -300 and -310 notify the listener before the recharge prompt. -301, -302
                // and other codes show a dialog or a toast without notifying it.
                if (statusCode == -300 || statusCode == -310) {
                    insufficientListener.onInsufficient();
                    showRechargeDialog(message);
                } else if (statusCode == -301) {
                    showNotEnoughDialog(message);
                } else if (statusCode == -302) {
                    showErrorDialog(message);
                } else {
                    Utils.showContextToast(appContext, message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same money update, bag reload and status-code branches as onSendGiftResult to
     * the reply for a single receiver.
     */
    private void onSendGiftResultSolo(boolean isFromBagState, int selectedGiftId, BaseHttpRequest httpRequest, Object response) {
        try {
            JSONObject json = (JSONObject) response;
            if (json == null) {
                return;
            }
            int statusCode = json.optInt("statuscode");
            String message = json.optString("message");
            if (statusCode == 0) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    int newMoney;
                    if ((newMoney = data.optInt("money", -1)) >= 0 && giftView != null) {
                        giftView.setMoney(newMoney);
                    }
                    // 刷新背包
                    if (isFromBagState) {
                        requestBag("default", true, selectedGiftId, -1);
                    }
                }
            } else {
                if (statusCode == -300 || statusCode == -310) {
                    insufficientListener.onInsufficient();
                    showRechargeDialog(message);
                } else if (statusCode == -301) {
                    showNotEnoughDialog(message);
                } else if (statusCode == -302) {
                    showErrorDialog(message);
                } else {
                    Utils.showContextToast(appContext, message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void showRechargeDialog(String message) {
        // The dialog is built only while the activity is valid; otherwise the message is dropped.
        if (Utils.isActivityValid(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.getmorecredit)
                    .setMessage(message)
                    .setPositiveButton(R.string.credit_auto_to_account, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Quick repeat taps are ignored by the fast-click check.
                            if (Utils.isFastClick()) {return;}

                            // The recharge screen is either requested through an EventBus event
                            // for the H5 flow or opened as ProductsActivity with the room id.
                            if (ResourceConfig.isRechargeUseH5()) {
                                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                            } else {
                                Intent intent = new Intent(activity, ProductsActivity.class);
                                intent.putExtra("roomid", activity.getRoomId());
                                activity.startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * The positive button (refresh_msg) calls updateRoomInfo. The negative button only
     * dismisses the dialog.
     */
    public final void showNotEnoughDialog(String message) {
        if (Utils.isActivityValid(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.refresh_msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Utils.isFastClick()) {return;}
                            // giftView may be null after release, hence the check before room info
                            // is refreshed.
                            if (getGiftView(GiftPanel.this) != null) {
                                getGiftView(GiftPanel.this).updateRoomInfo();
                            }
                        }
                    })
                    .setNegativeButton(R.string.mobile_cancle, null)
                    .show();
        }
    }

    /**
     * Shows the message with a single dismiss button, and nothing at all when the activity is no
     * longer valid.
     */
    public final void showErrorDialog(String message) {
        if (Utils.isActivityValid(activity)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title)
                    .setMessage(message)
                    .setNegativeButton(R.string.dialog_ok, null)
                    .show();
        }
    }
    /**
     * Coupons load first so that propGifts is refilled before the bag reply is applied. If a
     * coupon load is already running, the whole chain is dropped, because loadCouponsThen returns
     * without running its runnable.
     */
    public void loadCouponsThenGift(int count) {
        loadCouponsThen(() -> loadBagForGift(count));
    }
    /**
     * Same order when the bag tab is opened. The tab name travels to BagLoadCallback and on to the
     * view's sendGift.
     */
    public void loadCouponsThenBag(String tabName) {
        loadCouponsThen(() -> loadBagGifts(tabName));
    }

    /**
     * Plain bag load: no reselection, selected id 0 and count -1.
     */
    private void loadBagGifts(String tabName) {
        requestBag(tabName, false, 0, -1);
    }
    private void loadBagForGift(int count) {
        requestBagForGift(count);
    }

    // 加载背包
    public void requestBag(String tabName, boolean isFromBagState, int receiverUid, int count) {
        // The request body is empty. All four arguments travel in BagLoadCallback and reach
        // applyBagGifts and the view's sendGift after parsing.
        String url = "v2/yrooms/bag";
        HashMap<String,Object> map = new HashMap<>();
        HttpClient2
                .request(url, map)
                .subscribe(new BagLoadCallback(this, isFromBagState, receiverUid, tabName, count));
    }

    /**
     * Bag load made before a gift send: empty tab name and no reselection. The count is handed on
     * to the view's sendGift.
     */
    public final void requestBagForGift(int count) {
        requestBag("", false, 0, count);
    }
    /**
     * 加载房间气泡、横幅、房间礼物等附加信息
     */
    public void loadRoomExtraInfo() {
        // The reply fills room bubbles, received gift money, room gifts and banners, then starts
        // loadResources. That order matters because applyResources builds each tab from
        // activity.roomInfo.userRoomGiftInfo.
        RequestParams params = new RequestParams();
        String url = String.format("v2/yrooms/%d/delight", activity.getRoomId());
        url = BaseHttpRequest.getSetting(url, 1);
        RequestConfig config = new RequestConfig(1);
        new BaseHttpRequest(url, params, config, activity).get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    if (json.optInt("statuscode", -1) == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray bubbleArray = data.optJSONArray("bubbles");
                            // Bubbles are replaced only when the array has entries, so an empty or
                            // missing list keeps the previous bubbles.
                            if (bubbleArray != null && bubbleArray.length() > 0) {
                                ArrayList<RoomInfo.Bubble> bubbles = new ArrayList<>();
                                for (int jj = 0; jj < bubbleArray.length(); jj++) {
                                    RoomInfo.Bubble bubble = new RoomInfo.Bubble();
                                    JSONObject item = bubbleArray.optJSONObject(jj);
                                    bubble.show = item.optInt("show");
                                    bubble.type = item.optInt("type");
                                    bubble.refId = item.optInt("refId");
                                    bubble.countDown = item.optInt("countDown");
                                    bubble.bg = item.optString("bg");
                                    bubbles.add(bubble);
                                }
                                activity.roomInfo.setBubbles(bubbles);
                            }

                            // lastTime takes the rcvGiftMoney value; optLong gives 0 when it is
                            // absent.
                            activity.lastTime = data.optLong("rcvGiftMoney");

                            // 更新房间礼物数据
                            activity.roomInfo.userRoomGiftInfo = GiftBean.jsonToList(data.optJSONArray("roomGifts"));

                            // get app banner
                            commonBanner = null;
                            // Both banners are set to null first, so a reply without them clears
                            // earlier values. Objects that are present are mapped with Gson.
                            if(data.optJSONObject("commonBanner") != null
                                    && !TextUtils.isEmpty(data.optJSONObject("commonBanner").toString())){
                                Gson gson = new Gson();
                                commonBanner = gson.fromJson(data.optJSONObject("commonBanner").toString(), CommonBanner.class);
                            }

                            // get talkToYou
                            talkToYou = null;
                            if(data.optJSONObject("talkToYou") != null
                                    && !TextUtils.isEmpty(data.optJSONObject("talkToYou").toString())){
                                Gson gson = new Gson();
                                talkToYou = gson.fromJson(data.optJSONObject("talkToYou").toString(), WorkData.class);
                            }
                        }
                    }
                    // This event is posted for any JSONObject reply, even one with a failed
                    // status. Resource loading then starts with refreshExtra true, so the wish
                    // banner event follows.
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.GET_EXTRA_INFO));
                    // start load
                    loadResources(true);
                }
            }
        });
    }

    public final void applyResources(DefaultResourceProvider resourceProvider, Boolean refreshExtra) {

        // Rebuilds stamps, gift tabs and templates in turn. Each part runs only when its list is
        // non-empty, so a missing list keeps that part's previous content.
        Map<String, List<Map<String, Object>>> dataLists = resourceProvider.getResourceMap()
                .getDataLists();
        List<Map<String, Object>> classifyList = dataLists.get("giftCategories");
        List<Map<String, Object>> giftList = dataLists.get("gifts");

        List<Map<String, Object>> stampCategoryList = dataLists.get("stampCategoryDefs");
        if (stampCategoryList != null && stampCategoryList.size() > 0){
            Collections.sort(stampCategoryList, new Comparator<Map<String, Object>>() {//对打赏表情进行排序
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    // Sorts by ascending displayOrder, read as text and parsed, so orders 3, 1 and
                    // 2 end up as 1, 2, 3. The gift categories below use the same ordering.
                    Integer order1 = Integer.valueOf(o1.get("displayOrder").toString());
                    Integer order2 = Integer.valueOf(o2.get("displayOrder").toString());
                    if (!order1.equals(order2)) {
                        return order1 - order2;
                    }
                    return 0;
                }
            });

            // The sorted maps are turned into JSON so each category can be read with optString and
            // optInt. Categories whose status is not 1 are skipped.
            String tabString = JsonUtil.toJson(stampCategoryList);
            try {
                JSONArray array = new JSONArray(tabString);
                List<Map<String, Object>> stamplist = dataLists.get("stampDefs");
                // giftMap is emptied before it is refilled, so a disabled category disappears.
                // Each active stamp category gets its beans from the whole stampDefs list together
                // with its categoryId.
                activity.giftMap.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject catgoryJson = array.optJSONObject(i);
                    String cName = catgoryJson.optString("name");
                    int categoryId = catgoryJson.optInt("categoryId");
                    int cStatus = catgoryJson.optInt("status");
                    if (cStatus != 1) {
                        continue;
                    }
                    LinkedHashMap<String, ArrayList<GiftBean>> t2gift = activity.giftMap;
                    if (t2gift != null) {
                        t2gift.put(cName, GiftBean.stampJsonToBean(categoryId, stamplist));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (classifyList != null && classifyList.size() > 0) {
            // 资源数据按displayOrder升序排序
            Collections.sort(classifyList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    Integer order1 = Integer.valueOf(o1.get("displayOrder").toString());
                    Integer order2 = Integer.valueOf(o2.get("displayOrder").toString());
                    if (!order1.equals(order2)) {
                        return order1 - order2;
                    }
                    return 0;
                }
            });

            String tabString = JsonUtil.toJson(classifyList);
            // All four tab collections are cleared together because they are rebuilt from one
            // category list. bagGiftsByTab then stays empty until applyBagGifts runs with a
            // non-null list.
            try {
                // 强制刷新 这里需要清除
                giftsByTab.clear();
                giftTabs.clear();
                bagGiftsByTab.clear();
                bagTabs.clear();
                // 基于资源构造礼物分类
                JSONArray array = new JSONArray(tabString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject catgoryJson = array.optJSONObject(i);
                    String cName = catgoryJson.optString("name");
                    int categoryId = catgoryJson.optInt("categoryId");
                    int cStatus = catgoryJson.optInt("status");
                    if (cStatus != 1) {
                        continue;
                    }

                    // 接口返回的房间礼物
                    ArrayList<GiftBean> gfs = new ArrayList<>();
                    // 获取到对应的房间礼物
                    ArrayList<GiftBean> userRoomGiftInfo = activity.roomInfo.userRoomGiftInfo;
                    // Room gifts stored by loadRoomExtraInfo are grouped by category id. If none
                    // are stored yet, the tab starts empty before jsonToBean runs.
                    if (userRoomGiftInfo != null) {
                        for (int j = 0; j < userRoomGiftInfo.size(); j++) {
                            GiftBean bean = userRoomGiftInfo.get(j);
                            if (bean.category == categoryId) { // 分类匹配
                                gfs.add(bean);
                            }
                        }
                    }


                    // jsonToBean receives this category's room gifts and the full gift list, and
                    // its long result is stored as the tab's price.
                    long price = GiftBean.jsonToBean(categoryId, giftList, gfs);

                    giftsByTab.put(cName, gfs);
                    giftTabs.add(new GiftTabBean(cName, price, categoryId));
                }
                // The bag tab is appended after all categories, so it comes last in giftTabs.
                // bagTabs holds the bag tab and then the prop tab.
                giftTabs.add(new GiftTabBean("背包", 0, 8888));
                bagTabs.add(new GiftTabBean("背包", 0, 8888));
                bagTabs.add(new GiftTabBean("道具", 0, 8888));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<Map<String, Object>> tplList = dataLists.get("giftTemplatesNew");
        if (tplList != null && tplList.size() > 0) {
            // 资源数据按count升序排序
            Collections.sort(tplList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                    // Templates are sorted by ascending count, so sendGift's default, the first
                    // entry, has the smallest count.
                    int count1 = ResourceConfig.toInteger(o1.get("count")).intValue();
                    int count2 = ResourceConfig.toInteger(o2.get("count")).intValue();
                    return Integer.compare(count1, count2);
                }
            });
            // The list is cleared and refilled in place, so it stays the same object.
            giftTpls.clear();
            GiftTpls.json2Bean(giftTpls, tplList);
        }

        // loadRoomExtraInfo passes true, so a resource load it starts ends with the wish banner
        // event.
        if (refreshExtra) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_WISH_BANNER));
        }
    }


    /**
     * 根据给定的礼物 ID 在不同的礼物资源表中查找其所属的 Tab 名称。
     */
    public String findTabNameOfGift(int giftId) {
        // 背包
        ArrayList<GiftBean> bag = bagGiftsByTab.get("背包");
        // The bag entry in bagGiftsByTab is added by applyBagGifts when given a non-null list;
        // without it the bag is skipped. A match also sets selectedGift.
        if (bag != null) {
            for (GiftBean random : bag) {
                if (("" + giftId).equals(random.getId())) {
                    selectedGift = random;
                    return "背包";
                }
            }
        }
        // 在给定的礼物列表中查找
        for (Map.Entry<String, ArrayList<GiftBean>> e : giftsByTab.entrySet()) {
            // Normal tabs are searched in insertion order, which follows displayOrder, so the
            // first tab that holds the id wins.
            ArrayList<GiftBean> list = e.getValue();
            if (list != null) {
                for (GiftBean random : list) {
                    if (("" + giftId).equals(random.getId())) {
                        selectedGift = random;
                        return e.getKey();
                    }
                }
            }
        }
        // Without a match, selectedGift keeps its earlier value and the first tab name is
        // returned, or "推荐" when there are no tabs yet.
        return giftTabs.size() > 0 ? giftTabs.get(0).getTabName() : "推荐";
    }

    /**
     * 加载用户余额
     */
    public void loadMoney() {
        // Only one balance request runs at a time. The flag is cleared first thing in the reply
        // handler, whatever the result.
        if (isLoadingMoney) {
            return;
        }
        isLoadingMoney = true;

        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.getSetting(
                "v2/users/money", 1);
        GetMoneyParser mDelightParser =  new GetMoneyParser();
        new BaseHttpRequest(url, params, mDelightParser, activity).get(new RequestListener() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                        isLoadingMoney = false;

                        //解析返回数据
                        HashMap<String, Object> mapData = (HashMap<String, Object>) result;
                        int statusCode = (Integer) mapData.get(ApiConfig.statusCodeKey);
                        String message = (String) mapData.get(ApiConfig.messageKey);
                        // GetMoneyParser turns the reply into a map. A status equal to
                        // ApiConfig.errorCodeC is the branch that reads the balance, the charge
                        // flag and the banner fields.
                        if (statusCode == ApiConfig.errorCodeC) {
                            int money = (Integer) mapData.get("money");
                            isUserCharged = (Boolean) mapData.get("isUserCharged");
                            bannerUrl = (String) mapData.get("bannerUrl");
                            bannerImg = (String) mapData.get("bannerImg");
                            // The balance is pushed to the view only while giftView is set. The
                            // other fields are stored either way.
                            if (getGiftView(GiftPanel.this) != null) {
                                getGiftView(GiftPanel.this).setMoney(money);
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }
    /**
     * 加载优惠券道具，完成后执行 runnable
     * @param runnable 加载完成后执行的任务
     */
    public void loadCouponsThen(@NonNull Runnable runnable) {
        // A call made while a coupon request is running returns at once, and its runnable never
        // runs.
        if (isLoadingCoupons) {
            return;
        }
        isLoadingCoupons = true;
        RequestParams params = new RequestParams();
        String url = String.format("v2/users/userCoupons");
        url = BaseHttpRequest.getSetting(url, 1);
        RequestConfig config = new RequestConfig(1);
        new BaseHttpRequest(url, params, config, activity).get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                // The flag is reset on every reply before the result is examined.
                isLoadingCoupons = false;
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    if (json.optInt("statuscode", -1) == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray ja = data.optJSONArray("entities");
                            // propGifts is cleared only when data is present. A failed status or
                            // missing data keeps the old coupons, and the runnable still runs.
                            propGifts.clear();
                            if (ja != null && ja.length() > 0) {
                                for (int jj = 0; jj < ja.length(); jj++) {
                                    GiftBean bean = new GiftBean();
                                    JSONObject item = ja.optJSONObject(jj);
                                    // The id joins couponId and expireTime with an underscore, so
                                    // 12 and 3600 give "12_3600". updateSelectionStates matches
                                    // propName against this id.
                                    bean.setId(item.optString("couponId") + "_" + item.optString("expireTime"));
                                    bean.setPrice(item.optString("price"));
                                    bean.setName(item.optString("name"));
                                    bean.setGiftNum(item.optInt("num"));
                                    bean.setNote(item.optString("note"));
                                    bean.setOriginalUrl(item.optString("image"));
                                    bean.setExpireNum(item.optInt("expireNum"));
                                    bean.setgameCode(item.optInt("gameCode"));
                                    bean.setExpireTime(item.optLong("expireTime"));
                                    // expireTime is added to the current time in seconds, so 3600
                                    // at 1,000,000 gives 1,003,600.
                                    long dueTime = item.optLong("expireTime") + System.currentTimeMillis() / 1000;
                                    bean.setDeadline(dueTime);

                                    propGifts.add(bean);
                                }
                            }
                        }
                    }
                }

                // next step
                runnable.run();
            }
        });
    }

    /**
     * 判断背包中当前选中礼物是否满足最小赠送数量要求。
     */
    public boolean canSendGift(int num) {
        // A bagCount of -1 after a normal selection, or 0 after a reset, fails here with the
        // default minGiftNum of 1.
        if (this.minGiftNum > this.bagCount) {   // 背包数量不足最小赠送数量
            return false;
        }
        // The bag is then scanned for an item whose id parses to giftId and that holds at least
        // minGiftNum. With minGiftNum 1 and giftNum 3 the check passes; if no such item exists the
        // result is false.
        for (int r = 0; r < this.bagGifts.size(); r++) {
            if (ResourceConfig.toInteger(this.bagGifts.get(r).getId()).intValue() == this.giftId) {
                if (this.minGiftNum <= this.bagGifts.get(r).getGiftNum()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bound to the main looper, so messages are handled on the UI thread. release removes pending
     * messages and nulls this field.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getHandler(GiftPanel.this) == null) {
                return;
            }
            // Forwards what, obj and arg1 to onMessage as one array, in that order.
            deliverMessage(GiftPanel.this, new Object[]{msg.what, msg.obj, msg.arg1});
        }
    };

    /** 消息处理入口 */
    public final void onMessage(Object... params) {
    }

}
