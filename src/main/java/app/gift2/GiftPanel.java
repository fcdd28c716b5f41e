/*
 * Holds the gift panel's state for one room activity: the selected gift, the receiver, the
 * backpack and coupon lists, and the tab maps built from cached resource lists. Resource lists
 * flow from checkResourceVersion through ResourceVersionCallback into loadResourceData. HTTP calls
 * for delight info, balance, coupons, verification and direct sends report back through
 * RoomStateListener and the two listener interfaces. MessageTask jobs 20004 (gift-list refresh)
 * and 20006 (send) go through activity.addTask, and their replies return on uiHandler to
 * handleGiftMessage. The recharge and verify listeners are called without null checks, so they
 * must be set before sends, refreshes or verification run.
 */
package app.gift2;

import event.RoomUiEvent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.common.AppPreferences;
import app.config.ResourceConfigHelper;
import http.HttpClient2;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import com.galvavik.core.util.JsonUtil;
import com.google.gson.Gson;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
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
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.ViewEvent;

import http.BaseResponse;
import http.ResponseCallback;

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
 * 礼物面板的数据与发送逻辑：资源加载、余额/优惠券请求、礼物验证等.
 */
public class GiftPanel {

    /** 发送失败或背包礼物状态重置时的回调. */
    public interface RechargeListener {
        /**
         * Called when no seat receiver is chosen, when a send fails for balance (-300, plus -310
         * on the task route), and when the selected backpack gift is missing from a refreshed
         * list.
         */
        void onRechargeRequired();
    }

    /** 礼物验证通知接口，由 GiftPanel 在验证完成时回调. */
    public interface GiftVerifyListener {
        /**
         * Invoked by verifyGift only when the server answers code 0, with the caller's type and
         * backpack flag passed back unchanged.
         */
        void onVerified(int targetType, boolean fromBag);
    }

    // ==================== 数据成员 ====================

    Context appContext;
    /**
     * True when the current selection came from the backpack; passed as fromBag by sendGift and
     * read by updateGiftStates to decide which lists get highlighted.
     */
    public boolean inBackpack;
    public String bannerUrl;
    public String bannerImage;
    public String giftSource;
    /**
     * Filled from activity.anchor by initReceiver and selectReceiver; sendGift falls back to it
     * when receiverUid is 0.
     */
    public int anchorUid;
    /**
     * 0 means no receiver is chosen. sendGift then copies anchorUid into it, so later calls take
     * the target-2 branch until initReceiver sets it back to 0.
     */
    public int receiverUid;
    public String receiverNickname;
    public int giftId = 0;
    /**
     * Count of the selected backpack gift: -1 after a non-backpack selection or a vanished bag
     * gift, and 0 after resetGiftState. Only a value above 0 tags sends as backpack sends.
     */
    public int bagGiftCount = 0;
    public int bagGiftSlot = -1;
    /**
     * String sentinel "-1" when no backpack gift is selected; compared against GiftBean ids in
     * updateBagState.
     */
    public String bagGiftId = "-1";
    /**
     * 0 means unset; sendGift then takes the first entry of giftTemplates, which loadResourceData
     * sorts by count.
     */
    public int giftTplId = 0;
    public int giftCount = 1;
    public int gameCode = -1;
    /**
     * -1 until an item on the "道具" tab is selected.
     */
    public long deadline = -1;
    public String propId = "";
    public String propName = "";

    private RoomStateListener panelCallback;
    private GiftVerifyListener verifyListener;
    private RechargeListener rechargeListener;

    /**
     * Reset to -1 together with savedIndex when updateBagState finds the selected backpack gift
     * gone.
     */
    public int savedSlot = -1;
    public int savedIndex = -1;
    /**
     * Cleared by resetReceiver.
     */
    public boolean needsRefresh;
    /**
     * Set before the balance request and cleared in its callback, so overlapping fetchBalance
     * calls become no-ops.
     */
    public boolean isMoneyLoading;
    /**
     * Same guard for fetchCoupons; while it is true, the action passed to fetchCoupons is not run.
     */
    public boolean isCouponLoading;
    public boolean userCharged;
    /**
     * Category name to gift list, inserted in displayOrder order so that its iteration order
     * follows giftTabs.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> tabGiftMap = new LinkedHashMap<>();
    /**
     * Cleared by loadResourceData and refilled by updateBagState with only the "背包" and "道具"
     * entries.
     */
    public LinkedHashMap<String, ArrayList<GiftBean>> gridGiftMap = new LinkedHashMap<>();
    /**
     * Enabled categories in display order, followed by a trailing "背包" tab with id 8888.
     */
    public ArrayList<GiftTabBean> giftTabs = new ArrayList<>();
    public ArrayList<GiftTabBean> bagTabs = new ArrayList<>();
    /**
     * The same list object is stored in gridGiftMap under "背包", so clearing it also empties that
     * entry.
     */
    public ArrayList<GiftBean> bagGifts = new ArrayList<>();
    public ArrayList<GiftTpls> giftTemplates = new ArrayList<>();
    public ArrayList<UserBean> receiverList = new ArrayList<>();
    /**
     * Rebuilt by fetchCoupons and stored by reference in gridGiftMap under "道具".
     */
    public ArrayList<GiftBean> couponGifts = new ArrayList<>();
    /**
     * Set by findTabOfGift to the gift whose id matched.
     */
    public GiftBean selectedGift = null;
    public CommonBanner commonBanner = null;
    public WorkData talkToYou = null;
    public ArrayList<GiftBean> giftBeanList = new ArrayList<>();
    private TelraFenActivity activity;
    /**
     * Main-looper handler passed to addTask; each reply is unpacked into handleGiftMessage(what,
     * obj, arg1).
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // release sets the field to null, so any message still dispatched afterwards is
            // ignored.
            if (uiHandler != null) {
                handleGiftMessage(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    // ==================== 构造函数 ====================

    public GiftPanel(@NonNull TelraFenActivity activity, @NonNull RoomStateListener listener) {
        // The activity is kept for dialogs, room data and requests; the application context is
        // used for resource calls, tasks and toasts.
        this.activity = activity;
        this.panelCallback = listener;
        this.appContext = activity.getApplicationContext();
    }

    // ==================== 资源 / 数据加载 ====================

    public void checkResourceVersion(Boolean postUpdate) {
        // When the provider holds no data lists yet, refreshAndgetVersion is called first, so that
        // localVersion is read only after it.
        DefaultResourceProvider provider = DefaultResourceProvider.getInstance();
        if (provider.getResourceMap().getDataLists() == null) {
            provider.refreshAndgetVersion(ShowSelfApp.getInstance().getApplicationContext());
        }
        long localVersion = provider.getResourceMap().getVersion();
        // The version check runs asynchronously; ResourceVersionCallback compares the returned
        // version with localVersion and always ends in loadResourceData.
        provider.getRsVersion(appContext,
                new ResourceVersionCallback(this, provider, postUpdate, localVersion));
    }

    /**
     * 处理 DefaultResourceProvider 返回的各类列表资源，生成面板所需数据。
     * 填充 activity.giftMap（印花）、tabGiftMap / giftTabs / bagTabs（礼物）、giftTemplates 等。
     *
     * @param provider   已刷新数据的资源提供者
     * @param postUpdate 是否在完成后抛出 UPDATE_WISH_BANNER 事件
     */
    final void loadResourceData(DefaultResourceProvider provider, Boolean postUpdate) {
        Map<String, List<Map<String, Object>>> map;

        List<Map<String, Object>> categoryList;
        List<Map<String, Object>> giftList;
        List<Map<String, Object>> stampCategoryList;
        map = provider.getResourceMap().getDataLists();
        categoryList = map.get("giftCategories");
        giftList = map.get("gifts");
        // 印花
        stampCategoryList = map.get("stampCategoryDefs");
        if (stampCategoryList != null && stampCategoryList.size() > 0) {
            // Sorts ascending by displayOrder; for example, orders 3, 1, 2 become 1, 2, 3. Ties
            // return 0, and because Collections.sort is stable they keep their input order. Each
            // entry needs a displayOrder that parses as an int, and this runs before the try, so a
            // parse failure is not caught here.
            Collections.sort(stampCategoryList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> category1, Map<String, Object> category2) {
                    Integer displayOrder1 = Integer.valueOf(category1.get("displayOrder").toString());
                    Integer displayOrder2 = Integer.valueOf(category2.get("displayOrder").toString());
                    if (!displayOrder1.equals(displayOrder2)) {
                        return displayOrder1 - displayOrder2;
                    } else {
                        return 0;
                    }
                }
            });
            // The sorted maps are round-tripped through JSON so that optString and optInt read
            // fields with defaults; a missing status reads as 0 and that category is skipped.
            String json = JsonUtil.toJson(stampCategoryList);
            try {
                JSONArray array = new JSONArray(json);
                List<Map<String, Object>> stampList = map.get("stampDefs");
                // giftMap is emptied before refilling, so disabled or removed categories
                // disappear. Each enabled category is built by stampJsonToBean from its id and the
                // whole stampDefs list.
                activity.giftMap.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    String categoryName = jsonObject.optString("name");
                    int id = jsonObject.optInt("categoryId");
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        if (activity.giftMap != null)
                            activity.giftMap.put(categoryName, GiftBean.stampJsonToBean(id, stampList));
                    }
                }

            } catch (JSONException e) {
                // A JSON failure part-way leaves giftMap holding only the categories added before
                // it.
                e.printStackTrace();
            }

        }
        //解析json
        if (categoryList != null && categoryList.size() > 0) {
            // Same displayOrder ordering as the stamp categories, with the same parse requirement.
            Collections.sort(categoryList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> category1, Map<String, Object> category2) {
                    Integer displayOrder1 = Integer.valueOf(category1.get("displayOrder").toString());
                    Integer displayOrder2 = Integer.valueOf(category2.get("displayOrder").toString());
                    if (!displayOrder1.equals(displayOrder2)) {
                        return displayOrder1 - displayOrder2;
                    } else {
                        return 0;
                    }
                }
            });
            String json = JsonUtil.toJson(categoryList);
            try {
                // The four collections are cleared only when categoryList is non-empty; with no
                // categories, the previous tabs stay in place. Clearing gridGiftMap drops the
                // backpack entries until the next updateBagState.
                tabGiftMap.clear();
                giftTabs.clear();
                gridGiftMap.clear();
                bagTabs.clear();
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    String categoryName = jsonObject.optString("name");
                    int id = jsonObject.optInt("categoryId");
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        ArrayList<GiftBean> beanList = new ArrayList<>();
                        // Room-specific gifts from activity.roomInfo.userRoomGiftInfo (set by
                        // fetchDelightInfo) whose category equals this id go in first.
                        // GiftBean.jsonToBean then gets the same list, and its return value
                        // becomes the tab total.
                        ArrayList<GiftBean> roomGift = activity.roomInfo.userRoomGiftInfo;
                        if(roomGift != null){
                            for (int j = 0; j < roomGift.size(); j++) {
                                if (roomGift.get(j).category == id)
                                    beanList.add(roomGift.get(j));

                            }
                        }

                        long total = GiftBean.jsonToBean(id, giftList, beanList);
                        tabGiftMap.put(categoryName, beanList);
                        giftTabs.add(new GiftTabBean(categoryName, total, id));
                    }
                }
                // 增加背包在最后
                giftTabs.add(new GiftTabBean("背包", 0, 8888));
                // Both bagTabs entries share id 8888 with the backpack tab in giftTabs, so they
                // are told apart only by name.
                bagTabs.add(new GiftTabBean("背包", 0, 8888));
                bagTabs.add(new GiftTabBean("道具", 0, 8888));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Templates are sorted by count ascending before conversion; for example, counts 10, 1, 99
        // become 1, 10, 99, making the count-1 template the default that sendGift picks.
        // giftTemplates is replaced only when the list is non-empty.
        List<Map<String, Object>> giftTplList = map.get("giftTemplatesNew");
        if (giftTplList != null && giftTplList.size() > 0) {
            Collections.sort(giftTplList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> category1, Map<String, Object> category2) {
                    Integer displayOrder1 = ResourceConfigHelper.toInteger(category1.get("count"));
                    Integer displayOrder2 = ResourceConfigHelper.toInteger(category2.get("count"));
                    return Integer.compare(displayOrder1, displayOrder2);
                }
            });
            giftTemplates.clear();
            GiftTpls.json2Bean(giftTemplates, giftTplList);
        }

        // 抛出通知
        if (postUpdate) {
            // postUpdate is unboxed here, so it must not be null.
            org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_WISH_BANNER));
        }
    }

    // ==================== 资源 ====================

    public void release() {
        // Pending replies are dropped and the handler is nulled, so later dispatches and
        // handler-based work see null. panelCallback is nulled, so callbacks guarded by null
        // checks stop, while unguarded uses would need it still set.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        panelCallback = null;
    }

    // ==================== 核心逻辑 ====================

    public void resetGiftState() {
        // Clears highlights on the backpack and tab gifts, but not on coupons. It leaves
        // bagGiftCount at 0, which fails the above-0 backpack test just as -1 does.
        clearGiftStates();
        bagGiftSlot = -1;
        bagGiftCount = 0;
        inBackpack = false;
    }

    /**
     * Arguments are routed by tab. For "道具", giftSource becomes propId, bagGiftId becomes
     * propName, and gameCode and deadline come from gift, which must be non-null there. Otherwise,
     * for a backpack pick, the bagGiftCount string becomes this.bagGiftId and count becomes
     * this.bagGiftCount, while the bagGiftId argument always becomes this.giftSource.
     */
    public void selectGift(String tabName, int giftId, String giftSource, String bagGiftId,
                           boolean fromBag, int slot, String bagGiftCount,
                           int count, GiftBean gift) {
        if (tabName.equals("道具")) {
            this.gameCode = gift.getGameCode();
            this.deadline = gift.getDeadline();
            this.propId = giftSource;
            this.propName = bagGiftId;
        } else {
            if (fromBag) {
                this.bagGiftSlot = slot;
                this.bagGiftId = bagGiftCount;
                this.bagGiftCount = count;
            } else {
                // Sentinels mark that no backpack gift is selected, so sends are not tagged as
                // backpack and updateBagState skips its bag lookup.
                this.bagGiftSlot = -1;
                this.bagGiftId = "-1";
                this.bagGiftCount = -1;
            }
            this.inBackpack = fromBag;
            this.giftSource = bagGiftId;
            this.giftId = giftId;
        }
        // Runs after inBackpack is assigned, because the highlighting below depends on it.
        updateGiftStates(tabName, giftId, giftSource);
    }

    /**
     * Coupon highlights in couponGifts are left as they are.
     */
    public void clearGiftStates() {
        for (GiftBean gift : bagGifts) {
            gift.setState(0);
        }
        for (Map.Entry<String, ArrayList<GiftBean>> entry : tabGiftMap.entrySet()) {
            for (GiftBean gift : entry.getValue()) {
                gift.setState(0);
            }
        }
    }

    /**
     * 发送礼物的统一入口方法（数据业务）.
     *
     * <p>根据当前面板状态（接收者、礼物模板、房间类型等）自动选择发送方式：
     * <ul>
     *   <li>音频房间 → 发送给选中的麦上用户</li>
     *   <li>指定了接收者 → 发送给单个用户</li>
     *   <li>默认 → 通过消息任务发送给当前接收者</li>
     * </ul>
     *
     * @param count 礼物数量
     */
    public void sendGift(int count) {
        int giftTarget;
        // Worked case: with receiverUid 0 and anchorUid 1001, receiverUid becomes 1001 and the
        // task is sent with type 1. A non-zero receiver is sent with type 2.
        if (receiverUid != 0) {
            giftTarget = 2; // 直接发送给接收者的情况
        } else {
            receiverUid = anchorUid;
            giftTarget = 1; // 未选接收者时默认发给主播
        }

        // Fills an unset template from the smallest-count template; if there are no templates, it
        // stays 0.
        if (giftTplId == 0 && giftTemplates.size() > 0) {
            giftTplId = giftTemplates.get(0).gifttpl_id;
        }

        HashMap<Object, Object> data = new HashMap<>();

        // The "999" category only travels in the task map; the two HTTP routes mark backpack sends
        // with fromBag instead.
        if (bagGiftCount > 0) {
            data.put("category", "999");
        }

        // In isCylaRa rooms, receivers come from panelCallback.getUids, so panelCallback must
        // still be set, that is, release must not have run.
        if (this.activity.roomInfo.isCylaRa()) {   // 判断是否在Seat 用于音频房间赠送礼物的情况
            List<Long> users = panelCallback.getUids();

            // With no seat selected, the user is prompted and the recharge listener is notified,
            // and no request is made.
            if (users == null || users.isEmpty()) {
                Utils.showToast("请点击头像选择收礼嘉宾");
                rechargeListener.onRechargeRequired();
                return;
            }
            // 礼物赠送给选中的麦上嘉宾
            JSONArray uidList = new JSONArray();
            for (Long user : users) {
                uidList.put(user);
            }

            sendGiftToReceivers(uidList, count, inBackpack);
        } else {    // 不在Seat
            // The @ route needs a receiver that is not the anchor and sits at index 0 of
            // receiverList, as resetReceiver and selectReceiver put activity.userBean there. For
            // example, anchorUid 1001 with receiverList[0] and receiverUid both 2002 goes to
            // sendGiftToOneUser. Every other case uses the task route.
            if (receiverUid != anchorUid && receiverList.size() > 0 && receiverUid == receiverList.get(0).getUid()) {
                // 礼物赠送给 @ 的人
                sendGiftToOneUser(count, inBackpack);
            } else {
                // 普通礼物赠送
                sendGiftViaTask(data, giftTarget, count, inBackpack);
            }
        }
    }

    public void setVerifyListener(GiftVerifyListener listener) {
        this.verifyListener = listener;
    }

    public void setRechargeListener(RechargeListener listener) {
        this.rechargeListener = listener;
    }

    /**
     * The URL uses the giftId field, not a parameter. The two arguments are only echoed to the
     * listener, and a non-zero code just shows the message.
     */
    public void verifyGift(int giftType, boolean isBackpackGift) {
        HashMap<String, Object> data = new HashMap<>();
        HttpClient2
                .request(String.format("v2/yrooms/giftverify/rooms/%d/gifts/%d", activity.getRoomId(), giftId), data)
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String message, BaseResponse baseResponse) {
                        if (code != 0) {
                            Utils.showCenterToastLayout(message);
                        } else {
                            // verifyListener must have been set through setVerifyListener.
                            verifyListener.onVerified(giftType, isBackpackGift);
                        }
                    }
                });
    }

    /**
     * Coupons are refreshed first so the "道具" list is current when the list reply arrives. If a
     * coupon request is already running, nothing is requested at all.
     */
    public void requestSelectGiftAsync(int giftId) {
        fetchCoupons(() -> requestSelectGift(giftId));
    }

    public void sendTypedGiftAsync(String type) {
        fetchCoupons(() -> sendTypedGift(type));
    }

    // ==================== 业务方法 ====================

    /**
     * 请求刷新礼物列表.
     *
     * @param type 礼物分类名称
     * @param fromBackpack 是否背包礼物
     * @param giftId 礼物 ID
     */
    public void sendGiftRequest(String type, boolean fromBackpack, int giftId) {
        // Queued as task 20004 with action 33. handleGiftMessage reads isBackpackGift, giftId and
        // type back from the reply map.
        HashMap<Object, Object> data = new HashMap<>();
        data.put("roomid", activity.getRoomId());
        data.put("fuid", AppPreferences.loadLoginInfo(activity).getUserId());
        data.put("action", 33);   // 请求礼物列表action
        data.put("type", type);                    // 礼物分类
        data.put("isBackpackGift", fromBackpack);  // 是否背包礼物
        // For backpack refreshes after a send, this is the gift just sent; updateBagState closes
        // the panel when that gift is the selected one and is no longer listed.
        data.put("giftId", giftId);                //被刷新后的id
        MessageTask msg = new MessageTask(20004, data);
        this.activity.addTask(msg, appContext, uiHandler);   // 刷新礼物
    }

    /**
     * 获取用户愉悦金和房间礼物 .
     */
    public void fetchDelightInfo() {
        String path = String.format("v2/yrooms/%d/delight", this.activity.getRoomId());
        RequestParams params = new RequestParams();
        path = BaseHttpRequest.convertText(path, 1);
        BaseHttpRequest request;
        request = new BaseHttpRequest(path, params, new ResponseParser(1), this.activity);
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {

                // A non-JSONObject result does nothing. Any JSONObject, even with a failing
                // statuscode, still posts GET_EXTRA_INFO and re-checks resources.
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    int statuscode = jsonObject.optInt("statuscode", -1);
                    if (statuscode == 0) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        if (jsonObjectData != null) {
                            JSONArray jsonArray = jsonObjectData.optJSONArray("bubbles");
                            // Bubbles are replaced only by a non-empty array; an empty or missing
                            // array keeps the previous ones.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                ArrayList<RoomInfo.Bubble> bubbles = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RoomInfo.Bubble bubble = new RoomInfo.Bubble();
                                    JSONObject bubbleItem = jsonArray.optJSONObject(i);
                                    bubble.show = bubbleItem.optInt("show");
                                    bubble.type = bubbleItem.optInt("type");
                                    bubble.refId = bubbleItem.optInt("refId");
                                    bubble.countDown = bubbleItem.optInt("countDown");
                                    bubble.bg = bubbleItem.optString("bg");

                                    bubbles.add(bubble);
                                }
                                activity.roomInfo.setBubbles(bubbles);
                            }

                            activity.lastTime = jsonObjectData.optLong("rcvGiftMoney");
                            // Must be set before checkResourceVersion below, because
                            // loadResourceData reads userRoomGiftInfo when it rebuilds the tabs.
                            activity.roomInfo.userRoomGiftInfo = GiftBean.jsonToList(jsonObjectData.optJSONArray("roomGifts"));
                            // Reset before parsing, so a response without commonBanner clears the
                            // old banner; talkToYou is handled the same way.
                            commonBanner = null;
                            if (jsonObjectData.optJSONObject("commonBanner") != null && !TextUtils.isEmpty(jsonObjectData.optJSONObject("commonBanner").toString())) {
                                Gson gson = new Gson();
                                commonBanner = gson.fromJson(jsonObjectData.optJSONObject("commonBanner").toString(), CommonBanner.class);
                            }
                            talkToYou = null;
                            if (jsonObjectData.optJSONObject("talkToYou") != null && !TextUtils.isEmpty(jsonObjectData.optJSONObject("talkToYou").toString())) {
                                Gson gson = new Gson();
                                talkToYou = gson.fromJson(jsonObjectData.optJSONObject("talkToYou").toString(), WorkData.class);
                            }
                        }
                    }
                    // Posted after the fields above are updated, so event handlers read the new
                    // values.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.GET_EXTRA_INFO));
                    // Reloads the tab data with the new room gifts and posts UPDATE_WISH_BANNER
                    // once loading finishes.
                    checkResourceVersion(Boolean.TRUE);
                }
            }
        });
    }

    /**
     * Ids are compared as strings, for example 12 against "12". Tabs are searched in tabGiftMap
     * order, so the first matching category wins.
     */
    public String findTabOfGift(int currentGiftId) {
        // updateBagState adds "背包" to gridGiftMap only when the gift list includes it; without
        // it the backpack is skipped. The backpack is searched first, so an id found there wins
        // over the category tabs.
        if (gridGiftMap.get("背包") != null) {
            for (GiftBean gift : gridGiftMap.get("背包")) {
                if (String.valueOf(currentGiftId).equals(gift.getId())) {
                    selectedGift = gift;
                    return "背包";
                }
            }
        }
        for (Map.Entry<String, ArrayList<GiftBean>> entry : tabGiftMap.entrySet()) {
            ArrayList<GiftBean> giftList = entry.getValue();
            if (giftList != null) {
                for (GiftBean gift : giftList) {
                    if (String.valueOf(currentGiftId).equals(gift.getId())) {
                        selectedGift = gift;
                        return entry.getKey();
                    }
                }
            }
        }
        // When nothing matches, selectedGift is left unchanged and the first tab is returned, or
        // "推荐" when there are no tabs.
        return giftTabs.size() > 0 ? giftTabs.get(0).getTabName() : "推荐";
    }

    /**
     * 加载用户的余额等.
     */
    public void fetchBalance() {
        // The callback casts the parsed map directly, so the status, message, money, isUserCharged
        // and banner keys must be present. Success is signalled by ApiEndpoints.pendingFlag.
        if (!isMoneyLoading) {
            isMoneyLoading = true;
            RequestParams params = new RequestParams();
            String url = "v2/users/money";
            url = BaseHttpRequest.convertText(url, 1);
            GetMoneyParser parser = new GetMoneyParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, this.activity);
            request.executeGet(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                    // The flag is cleared before the casts, so a failure while reading the map
                    // does not block later balance requests.
                    isMoneyLoading = false;
                    HashMap<Object, Object> data = (HashMap<Object, Object>) object;
                    int status = (int) data.get(ApiEndpoints.statusKey);
                    String message = (String) data.get(ApiEndpoints.messageKey);
                    if (status == ApiEndpoints.pendingFlag) {
                        int money = (int) data.get("money");
                        userCharged = (boolean) data.get("isUserCharged");
                        bannerUrl = (String) data.get("bannerUrl");
                        bannerImage = (String) data.get("bannerImg");
                        if (panelCallback != null) {
                            panelCallback.onModeChanged(money);
                        }
                    } else {
                        Utils.showToast(message);
                    }
                }
            });
        }
    }

    /**
     * 加载后台代金券.
     *
     * @param onFinished 请求结束后的回调
     */
    public void fetchCoupons(@NonNull Runnable onFinished) {
        // onFinished runs once the request completes, whatever its status. couponGifts is cleared
        // only when the response carries a data object, so a failed response keeps the old
        // coupons.
        if (!isCouponLoading) {
            isCouponLoading = true;
            RequestParams params = new RequestParams();
            String url = "v2/users/userCoupons";
            url = BaseHttpRequest.convertText(url, 1);
            BaseHttpRequest request = new BaseHttpRequest(url, params,
                    new ResponseParser(1), activity);
            request.executeGet(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest req, Object object) {
                    isCouponLoading = false;
                    if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        int statuscode = jsonObject.optInt("statuscode", -1);
                        if (statuscode == 0) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            if (jsonObjectData != null) {
                                JSONArray jsonArrayEntities = jsonObjectData.optJSONArray("entities");
                                couponGifts.clear();
                                if (jsonArrayEntities != null && jsonArrayEntities.length() > 0) {
                                    for (int i = 0; i < jsonArrayEntities.length(); i++) {
                                        GiftBean giftBean = new GiftBean();
                                        JSONObject jsonObjectCoupon = jsonArrayEntities.optJSONObject(i);
                                        // The id joins couponId and expireTime with "_"; for
                                        // example, couponId "7" and expireTime 3600 give "7_3600".
                                        // The same coupon with different expiries therefore
                                        // becomes separate entries, and updateGiftStates matches
                                        // giftSource against this joined id.
                                        giftBean.setId(jsonObjectCoupon.optString("couponId") + "_" + jsonObjectCoupon.optString("expireTime"));
                                        giftBean.setPrice(jsonObjectCoupon.optString("price"));
                                        giftBean.setName(jsonObjectCoupon.optString("name"));
                                        giftBean.setGiftNum(jsonObjectCoupon.optInt("num"));
                                        giftBean.setNote(jsonObjectCoupon.optString("note"));
                                        giftBean.setOriginalUrl(jsonObjectCoupon.optString("image"));
                                        giftBean.setExpireNum(jsonObjectCoupon.optInt("expireNum"));
                                        giftBean.setgameCode(jsonObjectCoupon.optInt("gameCode"));
                                        giftBean.setExpireTime(jsonObjectCoupon.optLong("expireTime"));
                                        // The sum treats expireTime as seconds from now: an
                                        // expireTime of 3600 at 1,000,000 s gives a deadline of
                                        // 1,003,600.
                                        giftBean.setDeadline(jsonObjectCoupon.optLong("expireTime") +
                                                System.currentTimeMillis() / 1000);
                                        couponGifts.add(giftBean);
                                    }
                                }
                            }
                        }
                    }
                    onFinished.run();
                }
            });
        }
    }

    /**
     * 判断能否发送指定数量的礼物.
     *
     * @param mInputGiftCount 输入的礼物数量
     * @return true 表示可以发送，false 表示数量不足
     */
    public boolean canSendGift(int mInputGiftCount) {
        // The decision reads the giftCount and bagGiftCount fields. Example: giftId 5,
        // bagGiftCount 3, giftCount 2, and a bag entry "5" with num 3 gives true. With
        // bagGiftCount -1 or 0, any giftCount of 1 or more gives false.
        if (giftCount > bagGiftCount) {
            return false;
        } else {
            for (int j = 0; j < bagGifts.size(); j++) {
                if (ResourceConfigHelper.toInteger(bagGifts.get(j).getId()) == giftId
                        && giftCount <= bagGifts.get(j).getGiftNum())
                    return true;
            }
        }
        return false;
    }

    /**
     * 初始化接收者为主播
     */
    public void initReceiver() {
        // Resets to the anchor alone: receiverUid 0 makes sendGift use the anchor with target 1.
        // If activity.anchor is null, the previous anchorUid and nickname are reused.
        if (activity.anchor != null) {
            this.anchorUid = activity.anchor.getAnchor_uid();
            this.receiverNickname = activity.anchor.getAnchor_nickname();
        }
        receiverUid = 0;
        receiverList.clear();
        UserBean receiver = new UserBean();
        receiver.setUid(anchorUid);
        receiver.setNickname(receiverNickname);
        receiverList.add(receiver);
    }

    // ==================== 内部方法 ====================

    public void selectReceiver(UserBean receiver) {
        // The first branch covers any receiver other than activity.userBean (or any receiver when
        // unusedFlagV is set or userBean is null). It drops a non-anchor head, appends the
        // receiver if it is absent, and makes it the current receiver.
        if (activity.anchor != null) {
            anchorUid = activity.anchor.getAnchor_uid();
        }
        if (activity.unusedFlagV || activity.userBean == null || activity.userBean.getUid() != receiver.getUid()) {
            if (receiverList.size() > 0 && receiverList.get(0).getUid() != anchorUid) {
                receiverList.remove(0);
            }
            if (!receiverList.contains(receiver)){
                receiverList.add(receiver);
            }
        } else {
            // When the receiver is activity.userBean, it is only moved to the head, and
            // receiverUid is left unchanged. receiverList must be non-empty here.
            if (receiverList.get(0).getUid() != receiver.getUid()){
                receiverList.add(0,receiver);
            }
            return;
        }
        receiverUid = receiver.getUid();
        receiverNickname = receiver.getNickname();
    }


    /**
     * Drops a non-anchor first entry only when anchorBean is known. With anchorOnly or no
     * userBean, activity.anchor must be non-null.
     */
    public void resetReceiver () {
        // A non-anchor head is dropped so that at most one non-anchor entry is kept at the front.
        if (receiverList.size() > 0&&activity.anchor!=null) {
            if(receiverList.get(0).getUid() != activity.anchor.getAnchor_uid()){
                receiverList.remove(0);
            }
        }
        if (activity.unusedFlagV || activity.userBean == null) {
            receiverNickname = activity.anchor.getAnchor_nickname();
            receiverUid = activity.anchor.getAnchor_uid();
        } else {
            // Putting userBean at index 0 makes sendGift's @ route match when userBean is not the
            // anchor.
            receiverList.add(0, activity.userBean);
            receiverNickname = activity.userBean.getNickname();
            receiverUid = activity.userBean.getUid();
        }
        needsRefresh = false;
    }

    private void requestSelectGift(int giftId) {
        requestSelectGiftId(giftId);
    }

    /**
     * Same action 33 refresh as sendGiftRequest, but with an empty type, non-backpack, giftId 0,
     * and an extra giftIdToBeSelected that handleGiftMessage forwards to onStateChanged.
     */
    private void requestSelectGiftId(int giftId) {
        HashMap<Object, Object> data = new HashMap<>();
        data.put("roomid", activity.getRoomId());
        data.put("fuid", AppPreferences.loadLoginInfo(activity).getUserId());
        data.put("action", 33);   // 请求礼物列表action
        data.put("type", "");                      // 类型为空
        data.put("isBackpackGift", false);         // 申明为非背包礼物
        data.put("giftId", 0);                     //被刷新后的id
        data.put("giftIdToBeSelected", giftId);    //被刷新后的礼物选中后的id
        MessageTask msg = new MessageTask(20004, data);
        activity.addTask(msg, appContext, uiHandler);   // 刷新礼物
    }

    /**
     * Refreshes the list for one type as a non-backpack request with no sent gift id.
     */
    private void sendTypedGift(String type) {
        sendGiftRequest(type, false, 0);
    }

    /**
     * 处理背包礼物更新逻辑.
     */
    private void updateBagState(HashMap<Object, Object> dataMap, boolean mIsSelectedBagGift, int id) {
        // bagGifts is cleared on every reply, so the "背包" grid entry, which is the same list,
        // empties even when the reply has no backpack data. Both grid entries are set only when
        // the reply includes "背包".
        LinkedHashMap<String, ArrayList<GiftBean>> tmpList = (LinkedHashMap<String, ArrayList<GiftBean>>) dataMap.get("gift_list");
        bagGifts.clear();
        if (tmpList != null) {
            ArrayList<GiftBean> beans = tmpList.get("背包");
            if (beans != null) {
                bagGifts.addAll(beans);
                gridGiftMap.put("背包", bagGifts);
                gridGiftMap.put("道具", couponGifts);
            }
        }
        // Only a backpack refresh with a selected slot re-checks the selection. When the selected
        // id is still listed, it is highlighted, its count is taken from the server, and the
        // method returns.
        if (mIsSelectedBagGift && bagGiftSlot != -1) {
            for (int i = 0; i < bagGifts.size(); i++) {
                if (bagGifts.get(i).getId().equals(bagGiftId)) {
                    bagGifts.get(i).setState(1);
                    bagGiftCount = bagGifts.get(i).getGiftNum();
                    gridGiftMap.put("背包", bagGifts);
                    return;
                }
            }
            //选择但数量没有直接退出发送面板
            if ((id + "").equals(bagGiftId)) {
                if (panelCallback != null) {
                    panelCallback.onClosed();
                }
            }
            inBackpack = false;
            bagGiftSlot = -1;
            bagGiftId = "-1";
            bagGiftCount = -1;
            giftId = 0;
            savedSlot = -1;
            savedIndex = -1;
            // rechargeListener must have been set through setRechargeListener.
            rechargeListener.onRechargeRequired();
        }
    }

    /**
     * 更新礼物项选中状态，考虑背包与道具类别.
     *
     * @param tabName   Tab 名称
     * @param giftId    礼物 ID
     * @param giftSource 礼物来源
     */
    private void updateGiftStates(String tabName, int giftId, String giftSource) {
        // State 1 marks the selected gift and 0 the others. Coupons match on the joined id built
        // by fetchCoupons. Backpack gifts light up only while inBackpack is true. Category gifts
        // all clear when inBackpack is true; otherwise only tabName's list highlights giftId. For
        // example, tab "A" with giftId 7 sets "7" in A to 1 and every other copy to 0.
        if (tabName.equals("道具")) {
            for (GiftBean gift : couponGifts) {
                gift.setState(giftSource.equals(gift.getId()) ? 1 : 0);
            }
        } else {
            for (GiftBean gift : bagGifts) {
                gift.setState((inBackpack && (giftId + "").equals(gift.getId())) ? 1 : 0);
            }
            for (Map.Entry<String, ArrayList<GiftBean>> entry : tabGiftMap.entrySet()) {
                if (inBackpack || !entry.getKey().equals(tabName)) {
                    for (GiftBean gift : entry.getValue()) {
                        gift.setState(0);
                    }
                } else {
                    for (GiftBean gift : entry.getValue()) {
                        gift.setState((giftId + "").equals(gift.getId()) ? 1 : 0);
                    }
                }
            }
        }
    }

    /**
     * 余额不足时显示充值对话框.
     */
    private void showRechargeDialog(String msg) {
        // The positive button ignores double clicks. It then either posts SHOW_SELF_RECHARGE when
        // H5 recharge is configured, or opens ProductsActivity with the room id. The negative
        // button only dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(2131822318)
                .setMessage(msg)
                .setPositiveButton(2131821178,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (Utils.isDoubleClick()) {
                                    return;
                                }

                                if (ResourceConfigHelper.isRechargeUseH5()) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                                } else {
                                    Intent intent = new Intent(activity, ProductsActivity.class);
                                    intent.putExtra("roomid", activity.getRoomId());

                                    activity.startActivity(intent);
                                }
                            }
                        })
                .setNegativeButton(2131821881, null)
                .show();
    }

    /**
     * 状态码 -301 时显示的确认对话框.
     */
    private void showConfirmDialog(String msg) {
        // Only the negative button acts: after the double-click check, it asks panelCallback to
        // refresh. The positive button just dismisses.
        new AlertDialog.Builder(activity)
                .setTitle(2131821037)
                .setMessage(msg)
                .setNegativeButton(2131821022,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if (Utils.isDoubleClick()) {
                                    return;
                                }

                                if (panelCallback != null) {
                                    panelCallback.onRefresh();
                                }
                            }
                        }).setPositiveButton(2131821023, null).show();
    }

    /**
     * 状态码 -302 时显示的提示对话框.
     */
    private void showErrorDialog(String msg) {
        // A single-button dialog with no action beyond dismissing.
        new AlertDialog.Builder(activity)
                .setTitle(2131821037)
                .setMessage(msg)
                .setNegativeButton(2131821019, null)
                .show();
    }

    /**
     * 处理礼物相关的消息响应.
     *
     * @param args 依次为消息类型、消息数据 Map、arg1
     */
    private void handleGiftMessage(Object... args) {
        // Runs for every reply: the loading indicator is dismissed and the activity is
        // unregistered before the payload is read. msg.obj must be a HashMap or null, and a
        // non-null map must carry an int status.
        Utils.dismissLoading(activity);
        MessageCenter.unregisterActivity(activity);

        int messageId = (int) args[0];
        HashMap<Object, Object> dataMap = (HashMap<Object, Object>) args[1];
        if (dataMap != null) {
            int status = (int) dataMap.get(ApiEndpoints.statusKey);
            String message = (String) dataMap.get(ApiEndpoints.messageKey);
            switch (messageId) {
                // Only action 33 is handled for 20004; other actions fall through silently.
                case 20004:
                    int action = (int) dataMap.get("action");
                    switch (action) {
                        case 33:
                            if (status == 0) {
                                // money is optional; when present, it updates roomBaseInfo.
                                if (dataMap.containsKey("money")) {
                                    int money = (int) dataMap.get("money");
                                    if (activity.roomBaseInfo != null) {
                                        activity.roomBaseInfo.setMoney(money);
                                    }
                                }

                                boolean mIsSelectedBagGift = (boolean) dataMap.get("isBackpackGift");
                                final int id = (int) dataMap.get("giftId");
                                // The bag lists are updated before onStateChanged so the listener
                                // sees the refreshed backpack.
                                updateBagState(dataMap, mIsSelectedBagGift, id);
                                // 需要选中的礼物 id
                                int giftIdToBeSelected = -1;
                                // It stays -1 unless the refresh came from requestSelectGiftId.
                                if (dataMap.containsKey("giftIdToBeSelected")) {
                                    giftIdToBeSelected = (int) dataMap.get("giftIdToBeSelected");
                                }
                                if (panelCallback != null) {
                                    panelCallback.onStateChanged(mIsSelectedBagGift, (String) dataMap.get("type"), giftIdToBeSelected);
                                }

                            } else {
                                Utils.showToastSafe(this.appContext, message);
                            }
                            break;
                    }
                    break;
                // Send reply from sendGiftViaTask. A successful backpack send triggers a refresh
                // with the sent giftId, which updateBagState uses to decide whether to close the
                // panel.
                case 20006:
                    if (status == 0) {
                        int balance = (int) dataMap.get("money");
                        if (balance >= 0 && panelCallback != null) {
                            panelCallback.onModeChanged(balance);
                        }
                        if ((boolean) dataMap.get("isBackpackGift")) {
                            sendGiftRequest("default", true, (int) dataMap.get("giftId"));
                        }
                    } else if (status != -300 && status != -310) {
                        if (status == -301) {
                            showConfirmDialog(message);
                        } else if (status == -302) {
                            showErrorDialog(message);
                        } else {
                            Utils.showToastSafe(appContext, message);
                        }
                    } else {
                        rechargeListener.onRechargeRequired();
                        showRechargeDialog(message);
                    }
                    break;
            }
        }
    }

    /**
     * 赠送给直播间麦上用户的请求
     */
    private void sendGiftToReceivers(JSONArray uidList, int count, boolean fromBag) {
        // giftId is captured now because the field can change before the asynchronous reply; the
        // captured id drives the backpack refresh after success.
        final int giftIdCopy = giftId;
        RequestParams requestParams = new RequestParams();
        requestParams.putObject("fromBag", bagGiftCount > 0);
        requestParams.putInt("giftId", giftId);
        requestParams.putInt("giftTplId", giftTplId);
        requestParams.putObject("receiveUserList", uidList);
        // Counts below 1 are sent as 1; for example, 0 becomes 1.
        requestParams.putInt("giftNum", count >= 1 ? count : 1);
        // panelCallback must still be set, because isActive decides between 1 and 0.
        requestParams.putInt("allSeatFlag", panelCallback.isActive() ? 1 : 0);
        String requestUrl = BaseHttpRequest.convertText(String.format("v2/yrooms/%d/userSendGift", this.activity.getRoomId()), 1);
        BaseHttpRequest req = new BaseHttpRequest(requestUrl, requestParams, new ResponseParser(1), this.activity);
        req.executeJsonPost((httpRequest, object) -> this.onSendRoomGiftResponse(fromBag, giftIdCopy, httpRequest, object));
    }

    /**
     * The cast and the data lookup sit inside the try, so a non-JSONObject result or a missing
     * data object is caught and printed. Only -300 opens the recharge dialog on this route; every
     * other status shows a toast.
     */
    private void onSendRoomGiftResponse(boolean fromBag, int giftIdCopy, BaseHttpRequest httpRequest, Object object) {

        try {
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject != null) {
                int statuscode = jsonObject.optInt("statuscode");
                String message = jsonObject.optString("message");
                switch (statuscode) {
                    case 0: {

                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        if (jsonObjectData != null) {
                            int balance = jsonObjectData.optInt("money", -1);
                            if (balance >= 0 && panelCallback != null) {
                                panelCallback.onModeChanged(balance);
                            }
                            if (fromBag) {  //背包礼物发送后刷新背包
                                sendGiftRequest("default", true, giftIdCopy);
                            }
                        }
                        break;
                    }
                    case -300: {
                        showRechargeDialog(message);
                        rechargeListener.onRechargeRequired();
                        break;
                    }
                    default: {
                        Utils.showToast(message);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 赠送给单个用户的请求
     */
    private void sendGiftToOneUser(int count, boolean fromBag) {
        // Sends to receiverUid alone and, unlike the seat route, carries no allSeatFlag.
        final int giftIdCopy = giftId;
        RequestParams requestParams = new RequestParams();
        requestParams.putObject("fromBag", bagGiftCount > 0);
        requestParams.putInt("giftId", giftId);
        requestParams.putInt("giftTplId", giftTplId);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(receiverUid);
        requestParams.putObject("receiveUserList", jsonArray);
        requestParams.putInt("giftNum", count >= 1 ? count : 1);
        String requestUrl = BaseHttpRequest.convertText(String.format("v2/yrooms/%d/userSendGift", this.activity.getRoomId()), 1);
        BaseHttpRequest req = new BaseHttpRequest(requestUrl, requestParams, new ResponseParser(1), this.activity);
        req.executeJsonPost((httpRequest, object) -> this.onSendUserGiftResponse(fromBag, giftIdCopy, httpRequest, object));
    }

    /**
     * Same status handling as onSendRoomGiftResponse: 0 updates the balance and refreshes the
     * backpack, -300 asks for recharge, and anything else shows a toast.
     */
    private void onSendUserGiftResponse(boolean fromBag, int giftIdCopy, BaseHttpRequest httpRequest, Object object) {
        try {
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject != null) {
                int statuscode = jsonObject.optInt("statuscode");
                String message = jsonObject.optString("message");
                switch (statuscode) {
                    case 0: {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        if (jsonObjectData != null) {
                            int balance = jsonObjectData.optInt("money", -1);
                            if (balance >= 0 && panelCallback != null) {
                                panelCallback.onModeChanged(balance);
                            }
                            if (fromBag) {  //背包礼物发送后刷新背包
                                sendGiftRequest("default", true, giftIdCopy);
                            }
                        }
                        break;
                    }
                    case -300: {
                        showRechargeDialog(message);
                        rechargeListener.onRechargeRequired();
                        break;
                    }
                    default: {
                        Utils.showToast(message);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过消息任务赠送礼物给当前接收者
     */
    private void sendGiftViaTask(HashMap<Object, Object> data, int target, int count, boolean fromBag) {
        // data may already hold category "999" from sendGift. type carries the target 1 or 2
        // chosen there, and fuid is the receiver. The reply returns on uiHandler as 20006.
        data.put("giftcount", count >= 1 ? count : 1);
        data.put("type", target);
        data.put("roomid", this.activity.getRoomId());
        data.put("fuid", receiverUid);
        data.put("giftid", giftId);
        data.put("gifttpl_id", giftTplId);
        data.put("isBackpackGift", fromBag);
        MessageTask msg = new MessageTask(20006, data);
        this.activity.addTask(msg, this.appContext, this.uiHandler);
    }

}
