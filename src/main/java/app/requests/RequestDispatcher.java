/*
 * Runs one queued request: reads its task id and typed arguments from the request's parameter map,
 * then calls the matching RequestManager method. The resulting map goes back through a Handler as
 * a Message, with what set to the task id and obj set to that map. The constructor stores the
 * request, the handler and the application context, and run() then uses them; no other state is
 * kept between calls. Any exception thrown while reading arguments, calling RequestManager or
 * posting is caught, and an error map carrying status -1000 is posted in its place. sendResult
 * also copies the request's activityName into the map and reports completion to DialogHelper.
 */
package app.requests;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alsania.domain.MessageInfo;
import com.alsania.domain.SystemInfo;

import java.util.Date;
import java.util.HashMap;

import app.api.ApiConfig;
import app.response.RequestManager;

/**
 * 作用: 此类用于分发请求
 */
public class RequestDispatcher implements Runnable {

    /**
     * The request to dispatch. run() reads only its task id and its parameter map. sendResult
     * reads the same two again, so the map should not change while run is executing.
     */
    public TaskRequest request;
    /**
     * Target for every result message. When it is null, run still calls RequestManager, but
     * nothing is posted and DialogHelper is not told the request finished.
     */
    public Handler handler;
    /**
     * Passed to most RequestManager calls and to getString in the error path. A few calls here,
     * such as getHomepageRooms or getShareContent, take no context at all.
     */
    public Context context;

    /**
     * 分发器用于请求分发,
     *
     * @param c context
     * @param h Handler 任务执行完成后会通过此Handler发送消息通知任务执行结果
     * @param r 请求参数
     */
    public RequestDispatcher(Context c, Handler h, TaskRequest r) {
        request = r;
        handler = h;
        // Keeping the application context rather than the caller's context means this Runnable
        // never holds on to an Activity or Service passed in as c. A null c fails here, in the
        // constructor, not later in run.
        context = c.getApplicationContext();
    }

    /**
     * Posts one finished task's result to the handler, with what set to the task id and obj set to
     * the result map. The cast checks only the raw HashMap type, so the HashMap<Object, Object>
     * results from RequestManager pass. A null result throws at the put below. Inside run that lands in
     * the catch block, which then sends the error map instead. When no handler was given, nothing
     * is posted and onRequestDone is not called.
     */
    public synchronized void sendResult(TaskRequest requset, Object result, int arg1) {
        // 通知结果
        if (handler != null) { // 若外部传递了Handler，则利用Handler通知
            Message msg = new Message();
            // The receiver tells results apart only by what. For example, tasks 1004 and 200057
            // both call getProfile with the same fuid argument, so what is the only thing that
            // separates their messages.
            int what = requset.getTaskId();
            msg.what = what;
            HashMap<String, Object> map = (HashMap<String, Object>) result;
            // HashMap.get returns null for a missing key, so a request without activityName still
            // gets the key, with a null value. This also overwrites any activityName key the
            // RequestManager result already had.
            map.put("activityName", requset.getParams().get("activityName"));
            msg.obj = map;
            // Every call in this class passes 0 here, on success as well as in the error path, so
            // arg1 carries no information for these tasks.
            msg.arg1 = arg1;
            // sendMessage queues the message on the Handler's Looper, so the map is read later on
            // that thread. The map is not copied, so the receiver gets the same instance that was
            // built here.
            handler.sendMessage(msg);
            // Runs only after the message has been queued, so DialogHelper hears about completion
            // after the result is queued and before the receiver handles it.
            DialogHelper.onRequestDone(requset);
        }
    }

    /**
     * Executes on whatever thread runs this Runnable, and the RequestManager calls below block
     * that thread. Only the posted Message crosses over to the Handler's thread.
     */
    @Override
    public void run() {
        // A single try covers every case. Take case 10040 when "startindex" is missing: the
        // Integer cast yields null, unboxing it into int throws NullPointerException, and the
        // catch posts the error map for task 10040.
        try {
            // An unknown id falls to default and posts nothing. The receiver then gets no message
            // at all, not even the error map.
            switch (request.getTaskId()) {
                // Profile lookup for one user. The same call is made by case 200057.
                case 1004: {
                    // fuid is required. A missing key or a null value fails at unboxing, and a
                    // non-Integer value fails at the cast. Either way the request ends in the
                    // error map.
                    int fuid = (Integer) request.getParams().get("fuid");
                    sendResult(request, RequestManager.getInstance().getProfile(fuid, context), 0);
                    break;
                }
                // Photo upload with optional metadata. Every argument passed on has a default, so
                // only a wrongly typed value can make this case throw before uploadPhoto runs.
                case 1005: {
                    if (request.getParams().get("aid") != null) {
                        ((Integer) request.getParams().get("aid")).intValue();
                    }
                    // A missing key and a null value both give -1, because the test is get(...) !=
                    // null rather than containsKey. The same holds for type on the next statement.
                    int uid = request.getParams().get("uid") != null
                            ? ((Integer) request.getParams().get("uid")).intValue() : -1;
                    int type = request.getParams().get("type") != null
                            ? ((Integer) request.getParams().get("type")).intValue() : -1;
                    String tags = request.getParams().get("tags") != null
                            ? (String) request.getParams().get("tags") : null;
                    // The Integer cast happens before the null test, so a String duration still
                    // throws ClassCastException. A missing duration becomes 0.
                    int duration = (Integer) request.getParams().get("duration") != null
                            ? ((Integer) request.getParams().get("duration")).intValue() : 0;
                    String audioPath = request.getParams().get("audiopath") != null
                            ? (String) request.getParams().get("audiopath") : null;
                    String note = request.getParams().get("note") != null
                            ? (String) request.getParams().get("note") : null;
                    // No default here: a missing imagePath goes to uploadPhoto as null.
                    String imagePath = (String) request.getParams().get("imagePath");
                    // The note string comes first and the context comes last. Case 10045 calls
                    // this same method with aid in the uid slot and a fixed 0 for type.
                    sendResult(request, RequestManager.getInstance()
                            .uploadPhoto(note, imagePath, uid, type, tags, audioPath, duration, context), 0);
                    break;
                }
                // Keyword search for users. The fourth argument to searchUsersByKeyword is always
                // the literal 0 here, not a request parameter.
                case 1007: {
                    String keyword = (String) request.getParams().get("keyword");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .searchUsersByKeyword(keyword, startIndex, recordNum, 0, context), 0);
                    break;
                }
                // Product list. Here type is read as a String, unlike the Integer type used by
                // most other cases.
                case 1008: {
                    String type = (String) request.getParams().get("type");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    String subcategory = (String) request.getParams().get("subcategory");
                    // containsKey decides the default, so act_id and roomid become -1 only when
                    // the key is absent. A key present with a null value throws at unboxing
                    // instead.
                    int actId = request.getParams().containsKey("act_id")
                            ? ((Integer) request.getParams().get("act_id")).intValue() : -1;
                    int roomId = request.getParams().containsKey("roomid")
                            ? ((Integer) request.getParams().get("roomid")).intValue() : -1;
                    sendResult(request, RequestManager.getInstance()
                            .getSystemProducts(type, startIndex, recordNum, subcategory, actId, roomId, context), 0);
                    break;
                }
                // Both aid and fuid are required Integers, passed in that order.
                case 10039: {
                    int aid = (Integer) request.getParams().get("aid");
                    int fuid = (Integer) request.getParams().get("fuid");
                    sendResult(request, RequestManager.getInstance().getActivityUserInfo(aid, fuid, context), 0);
                    break;
                }
                // Paged activity list. All three keys are required; the paging keys are spelled
                // startindex and recordnum.
                case 10040: {
                    int type = (Integer) request.getParams().get("type");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance().getActivityList(type, startIndex, recordNum, context), 0);
                    break;
                }
                // max_time is the only snake_case key in this case. from and to are Strings and
                // may be null, since they are cast without unboxing.
                case 10068: {
                    int type = (Integer) request.getParams().get("type");
                    int fuid = (Integer) request.getParams().get("fuid");
                    String from = (String) request.getParams().get("from");
                    String to = (String) request.getParams().get("to");
                    int maxTime = (Integer) request.getParams().get("max_time");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getPrivateCallConnection(type, fuid, from, to, maxTime, context);
                    sendResult(request, map, 0);
                    break;
                }
                // fuid is required, and the map from checkPrivateCallState is posted unchanged.
                case 10069: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    HashMap<Object, Object> map = RequestManager.getInstance().checkPrivateCallState(fuid, context);
                    sendResult(request, map, 0);
                    break;
                }
                // fuid and gid are both required Integers, passed in the same order to
                // getAuctionInfo.
                case 10093: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int gid = (Integer) request.getParams().get("gid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getAuctionInfo(fuid, gid, context);
                    sendResult(request, map, 0);
                    break;
                }
                // The key addrate is read into addRate and passed last, after money.
                case 10094: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int gid = (Integer) request.getParams().get("gid");
                    int money = (Integer) request.getParams().get("money");
                    int addRate = (Integer) request.getParams().get("addrate");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .auctionGift(fuid, gid, money, addRate, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Board page that uses the six-argument getSingleBoard overload. Here category and
                // subcategory are required; cases 1002 and 1012 use the longer overload.
                case 999: {
                    int category = (Integer) request.getParams().get("category");
                    int subcategory = (Integer) request.getParams().get("subcategory");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    String ver = (String) request.getParams().get("ver");
                    // refresh_type is not sent to getSingleBoard. It is only echoed back in the
                    // result map, so the receiver can match the reply to the refresh that asked
                    // for it. A present but non-String value throws ClassCastException here.
                    Object refreshType = request.getParams().containsKey("refresh_type")
                            ? (String) request.getParams().get("refresh_type") : "";
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getSingleBoard(startIndex, recordNum, category, subcategory, ver, context);
                    // Written after getSingleBoard returns, so it overwrites any refresh_type key
                    // the server map held. If getSingleBoard returns null, this put throws and the
                    // error map is posted instead.
                    map.put("refresh_type", refreshType);
                    sendResult(request, map, 0);
                    break;
                }
                // Board page through the nine-argument getSingleBoard overload. startIndex and
                // recordNum come first, and the context comes last.
                case 1002: {
                    // subcategory, gender and area_id default to 0 only when the key is absent.
                    // category, type and city have no default, so leaving any of them out ends in
                    // the error map.
                    int subcategory = request.getParams().containsKey("subcategory")
                            ? ((Integer) request.getParams().get("subcategory")).intValue() : 0;
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    int gender = request.getParams().containsKey("gender")
                            ? ((Integer) request.getParams().get("gender")).intValue() : 0;
                    int category = (Integer) request.getParams().get("category");
                    int type = (Integer) request.getParams().get("type");
                    int areaId = request.getParams().containsKey("area_id")
                            ? ((Integer) request.getParams().get("area_id")).intValue() : 0;
                    int city = (Integer) request.getParams().get("city");
                    sendResult(request, RequestManager.getInstance()
                            .getSingleBoard(startIndex, recordNum, gender, category, subcategory,
                                    type, areaId, city, context), 0);
                    break;
                }
                case 1010: {
                    int pid = (Integer) request.getParams().get("pid");
                    // fuid and actid stay Integer, so an absent key or a null value passes null to
                    // orderProduct. money defaults to 0.
                    Integer fuid = request.getParams().containsKey("fuid")
                            ? (Integer) request.getParams().get("fuid") : null;
                    Integer actId = request.getParams().containsKey("actid")
                            ? (Integer) request.getParams().get("actid") : null;
                    int money = request.getParams().containsKey("money")
                            ? ((Integer) request.getParams().get("money")).intValue() : 0;
                    sendResult(request, RequestManager.getInstance().orderProduct(pid, fuid, actId, money, context), 0);
                    break;
                }
                // Reads the same keys with the same defaults and makes the same getSingleBoard
                // call as case 1002. Only the task id in msg.what differs.
                case 1012: {
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int subcategory = request.getParams().containsKey("subcategory")
                            ? ((Integer) request.getParams().get("subcategory")).intValue() : 0;
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    int gender = request.getParams().containsKey("gender")
                            ? ((Integer) request.getParams().get("gender")).intValue() : 0;
                    int category = (Integer) request.getParams().get("category");
                    int type = (Integer) request.getParams().get("type");
                    int areaId = request.getParams().containsKey("area_id")
                            ? ((Integer) request.getParams().get("area_id")).intValue() : 0;
                    int city = (Integer) request.getParams().get("city");
                    sendResult(request, RequestManager.getInstance()
                            .getSingleBoard(startIndex, recordNum, gender, category, subcategory,
                                    type, areaId, city, context), 0);
                    break;
                }
                // The following list is paged with startindex and recordnum. fuid and type are
                // required.
                case 10015: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int type = (Integer) request.getParams().get("type");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    // Same refresh_type echo as task 999: "" when absent, and not passed to
                    // getFollowingFriends.
                    Object refreshType = request.getParams().containsKey("refresh_type")
                            ? (String) request.getParams().get("refresh_type") : "";
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getFollowingFriends(fuid, type, startIndex, recordNum, context);
                    map.put("refresh_type", refreshType);
                    sendResult(request, map, 0);
                    break;
                }
                // type is a String here, and the result is posted without added keys.
                case 10018: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    String type = (String) request.getParams().get("type");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .getMemberListWithUid(fuid, type, startIndex, recordNum, context), 0);
                    break;
                }
                // Interaction with an object. The fourth argument to interactWithObject is always
                // the literal 0.
                case 10021: {
                    int pid = (Integer) request.getParams().get("pid");
                    String type = (String) request.getParams().get("type");
                    String note = (String) request.getParams().get("note");
                    // position is not sent to the server. It is only added to the result after the
                    // call, so the receiver can find the item it refers to.
                    int position = request.getParams().containsKey("position")
                            ? ((Integer) request.getParams().get("position")).intValue() : 0;
                    // fuid uses a null test, while proid and position use containsKey. So a null
                    // fuid becomes 0, but a null proid throws at unboxing.
                    int fuid = request.getParams().get("fuid") != null
                            ? ((Integer) request.getParams().get("fuid")).intValue() : 0;
                    int proId = request.getParams().containsKey("proid")
                            ? ((Integer) request.getParams().get("proid")).intValue() : 0;
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .interactWithObject(pid, type, note, 0, fuid, proId, context);
                    // This guard only skips the position put. A null map still reaches sendResult,
                    // which turns it into the error map.
                    if (map != null) {
                        map.put("position", position);
                    }
                    sendResult(request, map, 0);
                    break;
                }
                // The middle argument to changeActivityDeclaration is always the literal 0.
                case 10060: {
                    int aid = (Integer) request.getParams().get("aid");
                    String declaration = (String) request.getParams().get("declaration");
                    sendResult(request, RequestManager.getInstance().changeActivityDeclaration(aid, 0, declaration, context), 0);
                    break;
                }
                // Three required Integers, read from keys type, pushid and foxid.
                case 10073: {
                    int type = (Integer) request.getParams().get("type");
                    int pushId = (Integer) request.getParams().get("pushid");
                    int foxId = (Integer) request.getParams().get("foxid");
                    HashMap<Object, Object> map = RequestManager.getInstance().statisticsMessage(type, pushId, foxId, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Single required pid. The map from getGiftPackage is posted unchanged.
                case 10074: {
                    int pid = (Integer) request.getParams().get("pid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getGiftPackage(pid, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Single required type. The map from getRechargeValues is posted unchanged.
                case 10075: {
                    int type = (Integer) request.getParams().get("type");
                    HashMap<Object, Object> map = RequestManager.getInstance().getRechargeValues(type, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Recharge. fuid, type, product_id and category are required. cardnum and password
                // are Strings and may be null.
                case 10076: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int type = (Integer) request.getParams().get("type");
                    int productId = (Integer) request.getParams().get("product_id");
                    int category = (Integer) request.getParams().get("category");
                    // vip_productid and roomid default to 0 and weixin defaults to -1. All three
                    // defaults apply only when the key is absent.
                    int vipProductId = request.getParams().containsKey("vip_productid")
                            ? ((Integer) request.getParams().get("vip_productid")).intValue() : 0;
                    String cardNum = (String) request.getParams().get("cardnum");
                    String password = (String) request.getParams().get("password");
                    int roomId = request.getParams().containsKey("roomid")
                            ? ((Integer) request.getParams().get("roomid")).intValue() : 0;
                    int weixin = request.getParams().containsKey("weixin")
                            ? ((Integer) request.getParams().get("weixin")).intValue() : -1;
                    // category is passed before productId, the reverse of the order in which they
                    // are read above.
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .recharge(fuid, type, category, productId, cardNum, password,
                                    vipProductId, roomId, weixin, context);
                    sendResult(request, map, 0);
                    break;
                }
                // orderid is a String key, passed straight to getRechargeResult.
                case 10077: {
                    String orderId = (String) request.getParams().get("orderid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getRechargeResult(orderId, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Single required gender. The map from getVipDetail is posted unchanged.
                case 10078: {
                    int gender = (Integer) request.getParams().get("gender");
                    HashMap<Object, Object> map = RequestManager.getInstance().getVipDetail(gender, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Single required vid, passed to exchangeVipGold.
                case 10079: {
                    int vid = (Integer) request.getParams().get("vid");
                    HashMap<Object, Object> map = RequestManager.getInstance().exchangeVipGold(vid, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Single required product_id, passed to goldExchangeVip.
                case 10080: {
                    int productId = (Integer) request.getParams().get("product_id");
                    HashMap<Object, Object> map = RequestManager.getInstance().goldExchangeVip(productId, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Task list for fuid. Case 10082 claims the award for a task_id taken from that
                // list.
                case 10081: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getTaskList(fuid, context);
                    sendResult(request, map, 0);
                    break;
                }
                case 10082: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int taskId = (Integer) request.getParams().get("task_id");
                    HashMap<Object, Object> map = RequestManager.getInstance().getTaskAward(fuid, taskId, context);
                    sendResult(request, map, 0);
                    break;
                }
                // This getPropList takes a type and a context. Case 20007 calls a one-argument
                // getPropList with anchor_uid instead.
                case 10083: {
                    int type = (Integer) request.getParams().get("type");
                    HashMap<Object, Object> map = RequestManager.getInstance().getPropList(type, context);
                    sendResult(request, map, 0);
                    break;
                }
                // admin_pid, uid and fuid are all required and are passed in that order.
                case 10084: {
                    int adminPid = (Integer) request.getParams().get("admin_pid");
                    int uid = (Integer) request.getParams().get("uid");
                    int fuid = (Integer) request.getParams().get("fuid");
                    HashMap<Object, Object> map = RequestManager.getInstance().useProp(adminPid, uid, fuid, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Prop purchase. roomId is passed before type, although type is read first.
                case 10085: {
                    int adminPid = (Integer) request.getParams().get("admin_pid");
                    int uid = (Integer) request.getParams().get("uid");
                    int fuid = (Integer) request.getParams().get("fuid");
                    int used = (Integer) request.getParams().get("used");
                    // type falls back to -1 only when the key is absent, so a null type throws at
                    // unboxing.
                    int type = request.getParams().containsKey("type")
                            ? ((Integer) request.getParams().get("type")).intValue() : -1;
                    // The null test covers both a missing key and a null value. For example,
                    // roomid null gives -1, while roomid 12 passes through as 12.
                    int roomId = (Integer) (request.getParams().get("roomid") == null
                            ? Integer.valueOf(-1) : request.getParams().get("roomid"));
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .buyProp(adminPid, uid, fuid, used, roomId, type, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Paging keys here are start_index and record_num, with underscores, unlike the
                // startindex spelling used in most other cases.
                case 10086: {
                    int adminPid = (Integer) request.getParams().get("admin_pid");
                    int startIndex = (Integer) request.getParams().get("start_index");
                    int recordNum = (Integer) request.getParams().get("record_num");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getPropUsageDetail(adminPid, startIndex, recordNum, context);
                    sendResult(request, map, 0);
                    break;
                }
                // rewardIds goes first to commitAward, ahead of fuid and day.
                case 10087: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int day = (Integer) request.getParams().get("day");
                    String rewardIds = (String) request.getParams().get("reward_ids");
                    HashMap<Object, Object> map = RequestManager.getInstance().commitAward(rewardIds, fuid, day, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Share callback. uid, anchorUid, type and shareSource are required camelCase
                // keys. content and dateline are Strings.
                case 10088: {
                    int uid = (Integer) request.getParams().get("uid");
                    int anchorUid = (Integer) request.getParams().get("anchorUid");
                    int type = (Integer) request.getParams().get("type");
                    int shareSource = (Integer) request.getParams().get("shareSource");
                    String content = (String) request.getParams().get("content");
                    String dateline = (String) request.getParams().get("dateline");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .reportShareCallback(uid, anchorUid, type, shareSource, content, dateline, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Needs no request parameters; only the context is passed.
                case 10089: {
                    HashMap<Object, Object> map = RequestManager.getInstance().getGridReward(context);
                    sendResult(request, map, 0);
                    break;
                }
                // Video upload. The path is read from the key mediopath as spelled. duration is
                // required here, unlike in case 1005.
                case 10096: {
                    int aid = (Integer) request.getParams().get("aid");
                    String tags = (String) request.getParams().get("tags");
                    String note = (String) request.getParams().get("note");
                    String mediaPath = (String) request.getParams().get("mediopath");
                    int duration = (Integer) request.getParams().get("duration");
                    String imagePath = (String) request.getParams().get("imagePath");
                    // vid stays "" when the key is missing or its value is null, so uploadVideo
                    // never receives null for it.
                    String vid = "";
                    if (request.getParams().get("vid") != null) {
                        vid = (String) request.getParams().get("vid");
                    }
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .uploadVideo(aid, tags, note, mediaPath, duration, imagePath, vid, context);
                    sendResult(request, map, 0);
                    break;
                }
                // gender is required here. Paging uses startindex and recordnum.
                case 10114: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int type = (Integer) request.getParams().get("type");
                    int gender = (Integer) request.getParams().get("gender");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .getUserAlbumPage(fuid, type, gender, startIndex, recordNum, context), 0);
                    break;
                }
                // Makes the same updateFriendship call as case 10052, with the result assigned to
                // a local first.
                case 10118: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int type = (Integer) request.getParams().get("type");
                    HashMap<Object, Object> map = RequestManager.getInstance().updateFriendship(fuid, type, context);
                    sendResult(request, map, 0);
                    break;
                }
                // sub_category and pushid default to 0 only when the key is absent.
                case 10121: {
                    int category = (Integer) request.getParams().get("category");
                    int subCategory = request.getParams().containsKey("sub_category")
                            ? ((Integer) request.getParams().get("sub_category")).intValue() : 0;
                    int pushId = request.getParams().containsKey("pushid")
                            ? ((Integer) request.getParams().get("pushid")).intValue() : 0;
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getSpecialNews(category, subCategory, pushId, context);
                    sendResult(request, map, 0);
                    break;
                }
                case 10124: {
                    // pid and roomid default to -1 only when absent. getShareContent takes no
                    // context.
                    HashMap<Object, Object> params = request.getParams();
                    int type = (Integer) params.get("type");
                    int subtype = (Integer) params.get("subtype");
                    int pid = params.containsKey("pid") ? ((Integer) params.get("pid")).intValue() : -1;
                    String target = (String) params.get("target");
                    String token = (String) params.get("token");
                    String anickname = (String) params.get("anickname");
                    String bnickname = (String) params.get("bnickname");
                    String actName = (String) params.get("act_name");
                    int roomId = params.containsKey("roomid") ? ((Integer) params.get("roomid")).intValue() : -1;
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getShareContent(type, subtype, pid, target, token, anickname, bnickname, actName, roomId);
                    sendResult(request, map, 0);
                    break;
                }
                // All three keys are required. withBanner must be a Boolean, and a missing value
                // throws at unboxing.
                case 20005: {
                    int roomId = (Integer) request.getParams().get("roomid");
                    String ver = (String) request.getParams().get("ver");
                    boolean withBanner = (Boolean) request.getParams().get("withBanner");
                    HashMap<Object, Object> map = RequestManager.getInstance().getRoomPosters(roomId, ver, withBanner, context);
                    sendResult(request, map, 0);
                    break;
                }
                // The Integer is handed to this getPropList overload as it is, with no local
                // unboxing and no context.
                case 20007: {
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getPropList((Integer) request.getParams().get("anchor_uid"));
                    sendResult(request, map, 0);
                    break;
                }
                // Keys startIndex and recordNum are camelCase here, unlike the lowercase forms
                // used by most other cases.
                case 20009: {
                    HashMap<Object, Object> params = request.getParams();
                    String ver = (String) params.get("ver");
                    // tagId stays an Integer, so a missing tag_id reaches getHomepageRooms as
                    // null.
                    Integer tagId = (Integer) params.get("tag_id");
                    int startIndex = (Integer) params.get("startIndex");
                    int recordNum = (Integer) params.get("recordNum");
                    // Same refresh_type echo as task 999: "" when absent, and not passed to
                    // getHomepageRooms.
                    Object refreshType = request.getParams().containsKey("refresh_type")
                            ? (String) request.getParams().get("refresh_type") : "";
                    HashMap<Object, Object> map = RequestManager.getInstance().getHomepageRooms(ver, tagId, startIndex, recordNum);
                    map.put("refresh_type", refreshType);
                    sendResult(request, map, 0);
                    break;
                }
                // Room search. type, startindex and recordnum fall back to -1 when missing or
                // null, and keyword falls back to "".
                case 20010: {
                    HashMap<Object, Object> params = request.getParams();
                    int type = (Integer) (params.get("type") == null ? Integer.valueOf(-1) : params.get("type"));
                    String keyword = (String) (params.get("keyword") != null ? params.get("keyword") : "");
                    int startIndex = (Integer) (params.get("startindex") == null
                            ? Integer.valueOf(-1) : params.get("startindex"));
                    int recordNum = (Integer) (params.get("recordnum") == null
                            ? Integer.valueOf(-1) : params.get("recordnum"));
                    // search has no default. It must be a non-null Boolean, or this case ends in
                    // the error map.
                    boolean search = (Boolean) params.get("search");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .searchShowRooms(type, keyword, startIndex, recordNum, search);
                    sendResult(request, map, 0);
                    break;
                }
                // Display users for a room. roomid, startindex and recordnum are all required.
                case 20012: {
                    int roomId = (Integer) request.getParams().get("roomid");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getDisplayUsers(roomId, startIndex, recordNum, context);
                    sendResult(request, map, 0);
                    break;
                }
                // recordNum is read before startIndex, but getDynamicGiftNotices receives
                // startIndex first.
                case 20014: {
                    HashMap<Object, Object> params = request.getParams();
                    int roomId = (Integer) params.get("roomid");
                    int recordNum = (Integer) params.get("recordNum");
                    int startIndex = (Integer) params.get("startIndex");
                    HashMap<Object, Object> map = RequestManager.getInstance().getDynamicGiftNotices(roomId, startIndex, recordNum);
                    sendResult(request, map, 0);
                    break;
                }
                // Only fuid is read, and no context is passed.
                case 20016: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getCardAchievement(fuid);
                    sendResult(request, map, 0);
                    break;
                }
                // Uses the same key set and the same argument order as case 20014, but calls
                // getStaticGiftNotices.
                case 20017: {
                    HashMap<Object, Object> params = request.getParams();
                    int roomId = (Integer) params.get("roomid");
                    int recordNum = (Integer) params.get("recordNum");
                    int startIndex = (Integer) params.get("startIndex");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getStaticGiftNotices(roomId, startIndex, recordNum);
                    sendResult(request, map, 0);
                    break;
                }
                // themeId stays an Integer, so a missing theme_id is passed as null.
                case 20018: {
                    HashMap<Object, Object> params = request.getParams();
                    String ver = (String) params.get("ver");
                    Integer themeId = (Integer) params.get("theme_id");
                    int startIndex = (Integer) params.get("startIndex");
                    int recordNum = (Integer) params.get("recordNum");
                    // The argument order is startIndex, recordNum, themeId, ver, which differs
                    // from the order in which they are read.
                    HashMap<Object, Object> map = RequestManager.getInstance().getThemeRoomList(startIndex, recordNum, themeId, ver);
                    sendResult(request, map, 0);
                    break;
                }
                // Army list. getArmyList takes type first, then recordNum before startIndex.
                case 20020: {
                    HashMap<Object, Object> params = request.getParams();
                    int startIndex = (Integer) params.get("startindex");
                    int recordNum = (Integer) params.get("recordnum");
                    int type = (Integer) params.get("type");
                    int uid = (Integer) params.get("uid");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getArmyList(type, recordNum, startIndex, uid);
                    // Echoes the requested type into the result so the receiver can tell which
                    // list this is. A null map makes this put throw.
                    map.put("type", type);
                    sendResult(request, map, 0);
                    break;
                }
                // Each value is turned into text with String.valueOf. An Integer 20 becomes "20",
                // and a missing key becomes the four-letter text "null" rather than an exception.
                case 20023: {
                    HashMap<Object, Object> params = request.getParams();
                    String armyGroupId = String.valueOf(params.get("armyGroupId"));
                    String startIndex = String.valueOf(params.get("startindex"));
                    String recordNum = String.valueOf(params.get("recordnum"));
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getArmyContribution(armyGroupId, startIndex, recordNum);
                    sendResult(request, map, 0);
                    break;
                }
                // getArmyPosters takes no arguments.
                case 20024: {
                    request.getParams();
                    HashMap<Object, Object> map = RequestManager.getInstance().getArmyPosters();
                    sendResult(request, map, 0);
                    break;
                }
                // No parameters are read; getFloatWindow is called with no arguments.
                case 20025: {
                    HashMap<Object, Object> map = RequestManager.getInstance().getFloatWindow();
                    sendResult(request, map, 0);
                    break;
                }
                // packetType is the only input to getRedPacketSettings.
                case 20101: {
                    int packetType = (Integer) request.getParams().get("packetType");
                    HashMap<Object, Object> map = RequestManager.getInstance().getRedPacketSettings(packetType);
                    sendResult(request, map, 0);
                    break;
                }
                // uid, coinAmount, copies, roomId and packetType are all required camelCase keys,
                // passed in that order.
                case 20102: {
                    HashMap<Object, Object> params = request.getParams();
                    int uid = (Integer) params.get("uid");
                    int coinAmount = (Integer) params.get("coinAmount");
                    int copies = (Integer) params.get("copies");
                    int roomId = (Integer) params.get("roomId");
                    int packetType = (Integer) params.get("packetType");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getRedPacketGames(uid, coinAmount, copies, roomId, packetType);
                    sendResult(request, map, 0);
                    break;
                }
                // Same camelCase key style as case 20102, with gameId added and no coinAmount or
                // copies.
                case 20105: {
                    HashMap<Object, Object> params = request.getParams();
                    int uid = (Integer) params.get("uid");
                    int roomId = (Integer) params.get("roomId");
                    int gameId = (Integer) params.get("gameId");
                    int packetType = (Integer) params.get("packetType");
                    HashMap<Object, Object> map = RequestManager.getInstance().getRedPacketAchievement(uid, roomId, gameId, packetType);
                    sendResult(request, map, 0);
                    break;
                }
                // The keys mix styles: recordnum and startindex are lowercase, while roomId is
                // camelCase.
                case 20106: {
                    HashMap<Object, Object> params = request.getParams();
                    int recordNum = (Integer) params.get("recordnum");
                    int roomId = (Integer) params.get("roomId");
                    int startIndex = (Integer) params.get("startindex");
                    int type = (Integer) params.get("type");
                    // recordNum is passed before startIndex here, as in getArmyList.
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getRoomPkGames(roomId, recordNum, startIndex, type);
                    sendResult(request, map, 0);
                    break;
                }
                // Reads roomid in lowercase, unlike roomId in the red-packet cases.
                case 20107: {
                    int roomId = (Integer) request.getParams().get("roomid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getRoomStatus(roomId);
                    sendResult(request, map, 0);
                    break;
                }
                // On success nothing is posted. If reading the keys or joinRedPacketGame throws,
                // the catch block still posts the error map under task id 20108.
                case 20108: {
                    HashMap<Object, Object> params = request.getParams();
                    int uid = (Integer) params.get("uid");
                    int roomId = (Integer) params.get("roomId");
                    int gameId = (Integer) params.get("gameId");
                    // 此任务不回传结果
                    RequestManager.getInstance().joinRedPacketGame(uid, roomId, gameId);
                    break;
                }
                // Upload an image for uid. The path is read from imagePath.
                case 20112: {
                    int uid = (Integer) request.getParams().get("uid");
                    String imagePath = (String) request.getParams().get("imagePath");
                    sendResult(request, RequestManager.getInstance().uploadImage(uid, imagePath, context), 0);
                    break;
                }
                // Only imagePath is read; uploadProfileImage also gets the context.
                case 20113: {
                    String imagePath = (String) request.getParams().get("imagePath");
                    sendResult(request, RequestManager.getInstance().uploadProfileImage(imagePath, context), 0);
                    break;
                }
                // A single key/value pair, both Strings, is passed to updateProfileForUser.
                case 20202: {
                    String key = (String) request.getParams().get("key");
                    String value = (String) request.getParams().get("value");
                    sendResult(request, RequestManager.getInstance().updateProfileForUser(key, value, context), 0);
                    break;
                }
                // pkId stays an Integer and giftid is a String, so both may reach punishGift as
                // null.
                case 20209: {
                    HashMap<Object, Object> params = request.getParams();
                    Integer pkId = (Integer) params.get("pkid");
                    String giftId = (String) params.get("giftid");
                    HashMap<Object, Object> map = RequestManager.getInstance().punishGift(pkId, giftId);
                    sendResult(request, map, 0);
                    break;
                }
                // Same keys as case 30001, but calls getSongList2 instead of getSongList.
                case 30000: {
                    int roomId = (Integer) request.getParams().get("roomid");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .getSongList2(roomId, startIndex, recordNum, context), 0);
                    break;
                }
                // Paged song list for a room, read with lowercase keys.
                case 30001: {
                    int roomId = (Integer) request.getParams().get("roomid");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .getSongList(roomId, startIndex, recordNum, context), 0);
                    break;
                }
                // Song request. nickname may be null, while pointName and songId have defaults.
                case 30002: {
                    int roomId = (Integer) request.getParams().get("roomid");
                    int uid = (Integer) request.getParams().get("uid");
                    String nickname = (String) request.getParams().get("nickname");
                    String pointName = "";
                    // pointName stays "" only when the key is absent. A key present with a null
                    // value passes null on.
                    if (request.getParams().containsKey("pointName")) {
                        pointName = (String) request.getParams().get("pointName");
                    }
                    int songId = request.getParams().containsKey("songId")
                            ? ((Integer) request.getParams().get("songId")).intValue() : -1;
                    sendResult(request, RequestManager.getInstance()
                            .userPointSong(roomId, uid, nickname, pointName, songId, context), 0);
                    break;
                }
                // getBoutique takes no arguments.
                case 30003: {
                    HashMap<Object, Object> map = RequestManager.getInstance().getBoutique();
                    sendResult(request, map, 0);
                    break;
                }
                // The only case written without a block, since it declares no locals. It reads no
                // parameters.
                case 100135:
                    sendResult(request, RequestManager.getInstance().getProductInfo(context), 0);
                    break;
                // uid is required and goes to getArmyGroupMemberInfo.
                case 200029: {
                    int uid = (Integer) request.getParams().get("uid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getArmyGroupMemberInfo(uid);
                    sendResult(request, map, 0);
                    break;
                }
                // Same input as case 200029, but calls getArmyMember.
                case 200030: {
                    int uid = (Integer) request.getParams().get("uid");
                    HashMap<Object, Object> map = RequestManager.getInstance().getArmyMember(uid);
                    sendResult(request, map, 0);
                    break;
                }
                // uid and roomId stay Integers, so a missing uid is passed as null and is not
                // unboxed here.
                case 200056: {
                    HashMap<Object, Object> params = request.getParams();
                    Integer uid = (Integer) params.get("uid");
                    Integer defaultRoomId = 0;
                    // defaultRoomId is used only when roomId is absent. A present null value is
                    // passed through as null.
                    Integer roomId = params.containsKey("roomId") ? (Integer) params.get("roomId") : defaultRoomId;
                    String saleKey = (String) params.get("saleKey");
                    HashMap<Object, Object> map = RequestManager.getInstance().getRechargeDialogState(uid, roomId, saleKey);
                    // trackerAction is not sent to the server. It is copied into the reply, with a
                    // null value when it is absent from the request.
                    map.put("trackerAction", params.get("trackerAction"));
                    sendResult(request, map, 0);
                    break;
                }
                // Same getProfile call as case 1004, so only msg.what tells the two apart.
                case 200057: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    sendResult(request, RequestManager.getInstance().getProfile(fuid, context), 0);
                    break;
                }
                // Differs from 200077 only in the fixed second argument to getResourceConfig.
                case 200069: {
                    String ver = (String) request.getParams().get("ver");
                    HashMap<Object, Object> map = RequestManager.getInstance().getResourceConfig(ver, 1);
                    sendResult(request, map, 0);
                    break;
                }
                // Flower gift. gids is an Integer here, while case 10057 reads gids as a String.
                case 200070: {
                    HashMap<Object, Object> params = request.getParams();
                    int roomId = (Integer) params.get("roomid");
                    int fuid = (Integer) params.get("fuid");
                    int gids = (Integer) params.get("gids");
                    int uid = (Integer) params.get("uid");
                    HashMap<Object, Object> map = RequestManager.getInstance().sendFlower(roomId, fuid, gids, uid);
                    sendResult(request, map, 0);
                    break;
                }
                // getUserDetail receives only roomid. The onlyGetFreeTimes flag is added to the
                // result afterwards.
                case 200071: {
                    HashMap<Object, Object> params = request.getParams();
                    int roomId = (Integer) params.get("roomid");
                    boolean onlyGetFreeTimes = params.containsKey("onlyGetFreeTimes")
                            ? ((Boolean) params.get("onlyGetFreeTimes")).booleanValue() : false;
                    HashMap<Object, Object> map = RequestManager.getInstance().getUserDetail(roomId);
                    // A missing flag becomes false, so the receiver always finds a Boolean under
                    // this key. A null map makes this put throw.
                    map.put("onlyGetFreeTimes", onlyGetFreeTimes);
                    sendResult(request, map, 0);
                    break;
                }
                // roomid and uid are required; text may be null.
                case 200072: {
                    HashMap<Object, Object> params = request.getParams();
                    int roomId = (Integer) params.get("roomid");
                    int uid = (Integer) params.get("uid");
                    String text = (String) params.get("text");
                    HashMap<Object, Object> map = RequestManager.getInstance().sendRoomMessage(roomId, uid, text);
                    sendResult(request, map, 0);
                    break;
                }
                // Every key has a default when it is missing or null: uid 0, imagePath null,
                // newHandle false, messageInfo null.
                case 200074: {
                    int uid = request.getParams().get("uid") != null
                            ? ((Integer) request.getParams().get("uid")).intValue() : 0;
                    String imagePath = request.getParams().get("imagePath") != null
                            ? (String) request.getParams().get("imagePath") : null;
                    boolean newHandle = request.getParams().get("newHandle") != null
                            ? ((Boolean) request.getParams().get("newHandle")).booleanValue() : false;
                    // messageInfo must be a MessageInfo instance when present, or the cast throws.
                    // This five-argument uploadPhoto overload is separate from the one used by
                    // case 1005.
                    MessageInfo info = request.getParams().get("messageInfo") != null
                            ? (MessageInfo) request.getParams().get("messageInfo") : null;
                    sendResult(request, RequestManager.getInstance()
                            .uploadPhoto(uid, imagePath, context, info, newHandle), 0);
                    break;
                }
                // Video upload through the four-argument uploadVideo overload. compressed defaults
                // to false and messageInfo to null.
                case 200075: {
                    String videoPath = request.getParams().get("videoPath") != null
                            ? (String) request.getParams().get("videoPath") : null;
                    boolean compressed = request.getParams().get("compressed") != null
                            ? ((Boolean) request.getParams().get("compressed")).booleanValue() : false;
                    MessageInfo info = request.getParams().get("messageInfo") != null
                            ? (MessageInfo) request.getParams().get("messageInfo") : null;
                    sendResult(request, RequestManager.getInstance()
                            .uploadVideo(videoPath, compressed, context, info), 0);
                    break;
                }
                // The same lookup as case 200069, with 2 as the second argument.
                case 200077: {
                    String ver = (String) request.getParams().get("ver");
                    HashMap<Object, Object> map = RequestManager.getInstance().getResourceConfig(ver, 2);
                    sendResult(request, map, 0);
                    break;
                }
                // Account registration. roomid and gender are required Integers, and birthday must
                // be a Date or null.
                case 10030: {
                    String account = (String) request.getParams().get("account");
                    String password = (String) request.getParams().get("password");
                    String type = (String) request.getParams().get("type");
                    String nickname = (String) request.getParams().get("nickname");
                    String avatar = (String) request.getParams().get("avatar");
                    Date birthday = (Date) request.getParams().get("birthday");
                    int roomId = (Integer) request.getParams().get("roomid");
                    int gender = (Integer) request.getParams().get("gender");
                    String location = (String) request.getParams().get("location");
                    // referee_showid falls back to "" only when the key is absent.
                    String refereeShowId = (String) (request.getParams().containsKey("referee_showid")
                            ? request.getParams().get("referee_showid") : "");
                    // gender is passed before birthday, and roomId comes just before the context,
                    // unlike the order in which they are read.
                    sendResult(request, RequestManager.getInstance()
                            .registerAccount(account, password, type, nickname, gender, birthday, avatar,
                                    location, refereeShowId, roomId, context), 0);
                    break;
                }
                // The app version comes from SystemInfo, not from the request. Only type and note
                // are read from the parameters.
                case 10031: {
                    int type = (Integer) request.getParams().get("type");
                    String appVersion = SystemInfo.getShareSystem().getAppVersion();
                    String note = (String) request.getParams().get("note");
                    HashMap<Object, Object> map = RequestManager.getInstance().feedBackAndCheckVersion(type, appVersion, note, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Calls the other feedBackAndCheckVersion overload, with nt and uid as ints and a
                // version string.
                case 10032: {
                    int nt = (Integer) request.getParams().get("nt");
                    int uid = (Integer) request.getParams().get("uid");
                    String versionStr = (String) request.getParams().get("version_str");
                    sendResult(request, RequestManager.getInstance().feedBackAndCheckVersion(nt, uid, versionStr, context), 0);
                    break;
                }
                // Reply to an activity comment. The a-side and b-side uid/nickname pairs are
                // passed in pairs, in the order they are read.
                case 10042: {
                    int aid = (Integer) request.getParams().get("aid");
                    int fuid = (Integer) request.getParams().get("fuid");
                    int auid = (Integer) request.getParams().get("auid");
                    String anickname = (String) request.getParams().get("anickname");
                    int buid = (Integer) request.getParams().get("buid");
                    String bnickname = (String) request.getParams().get("bnickname");
                    String note = (String) request.getParams().get("note");
                    sendResult(request, RequestManager.getInstance()
                            .replyActivityComment(aid, fuid, auid, anickname, buid, bnickname, note, context), 0);
                    break;
                }
                // aid and fuid come first, then the page bounds.
                case 10043: {
                    int aid = (Integer) request.getParams().get("aid");
                    int fuid = (Integer) request.getParams().get("fuid");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .getActivityComments(aid, fuid, startIndex, recordNum, context), 0);
                    break;
                }
                // type is read first but passed last to getActivityVoters.
                case 10044: {
                    int type = (Integer) request.getParams().get("type");
                    int aid = (Integer) request.getParams().get("aid");
                    int fuid = (Integer) request.getParams().get("fuid");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .getActivityVoters(aid, fuid, startIndex, recordNum, type, context), 0);
                    break;
                }
                // Photo upload into an activity. Optional fields use a null test, while aid and
                // duration must be present.
                case 10045: {
                    int aid = (Integer) request.getParams().get("aid");
                    String imagePath = (String) request.getParams().get("imagePath");
                    // The ternary returns null when the value is null, so audioPath behaves the
                    // same as a plain cast.
                    String audioPath = (String) request.getParams().get("audioPath") != null
                            ? (String) request.getParams().get("audioPath") : null;
                    int duration = (Integer) request.getParams().get("duration");
                    String tag = (String) request.getParams().get("mTag") != null
                            ? (String) request.getParams().get("mTag") : null;
                    String description = (String) request.getParams().get("et_picture_discrible") != null
                            ? (String) request.getParams().get("et_picture_discrible") : null;
                    // The description goes in the note slot and aid in the slot that case 1005
                    // fills with uid.
                    sendResult(request, RequestManager.getInstance()
                            .uploadPhoto(description, imagePath, aid, 0, tag, audioPath, duration, context), 0);
                    break;
                }
                // category defaults to 0 only when the key is absent.
                case 10048: {
                    int aid = (Integer) request.getParams().get("aid");
                    int category = request.getParams().containsKey("category")
                            ? ((Integer) request.getParams().get("category")).intValue() : 0;
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance()
                            .getActivityDiscussions(aid, category, startIndex, recordNum, context), 0);
                    break;
                }
                // category is optional, as in case 10048. note may be null.
                case 10049: {
                    int aid = (Integer) request.getParams().get("aid");
                    int category = request.getParams().containsKey("category")
                            ? ((Integer) request.getParams().get("category")).intValue() : 0;
                    String note = (String) request.getParams().get("note");
                    sendResult(request, RequestManager.getInstance().sendActivityDiscussMessage(aid, category, note, context), 0);
                    break;
                }
                // type is optional, and 0 when missing or null. It is passed first, before pid.
                case 10050: {
                    int pid = (Integer) request.getParams().get("pid");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    int type = request.getParams().get("type") != null
                            ? ((Integer) request.getParams().get("type")).intValue() : 0;
                    sendResult(request, RequestManager.getInstance()
                            .getPhotoComments(type, pid, startIndex, recordNum, context), 0);
                    break;
                }
                // type follows the same optional rule as in case 10050 and is passed first to
                // replyPhotoComment.
                case 10051: {
                    int pid = (Integer) request.getParams().get("pid");
                    int fuid = (Integer) request.getParams().get("fuid");
                    int auid = (Integer) request.getParams().get("auid");
                    String anickname = (String) request.getParams().get("anickname");
                    int buid = (Integer) request.getParams().get("buid");
                    String bnickname = (String) request.getParams().get("bnickname");
                    String note = (String) request.getParams().get("note");
                    int type = request.getParams().get("type") != null
                            ? ((Integer) request.getParams().get("type")).intValue() : 0;
                    sendResult(request, RequestManager.getInstance()
                            .replyPhotoComment(type, pid, fuid, auid, anickname, buid, bnickname, note, context), 0);
                    break;
                }
                // Same updateFriendship call as case 10118.
                case 10052: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int type = (Integer) request.getParams().get("type");
                    sendResult(request, RequestManager.getInstance().updateFriendship(fuid, type, context), 0);
                    break;
                }
                // Only paging values are read; getSystemGifts receives them in order.
                case 10053: {
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    sendResult(request, RequestManager.getInstance().getSystemGifts(startIndex, recordNum, context), 0);
                    break;
                }
                // Both value and type are Strings, passed in that order to checkAccountOnly.
                case 10054: {
                    String value = (String) request.getParams().get("value");
                    String type = (String) request.getParams().get("type");
                    sendResult(request, RequestManager.getInstance().checkAccountOnly(value, type, context), 0);
                    break;
                }
                // type is turned into text with toString, so any object type is accepted. A
                // missing or null type becomes null.
                case 10055: {
                    Object typeValue = request.getParams().get("type");
                    String type = typeValue == null ? null : typeValue.toString();
                    Object paramValue = request.getParams().get("param1");
                    // The text form is parsed, so param1 may be an Integer or numeric text. For
                    // example, 7 and "7" both give 7. Text such as "7a" throws
                    // NumberFormatException and ends in the error map.
                    int param = paramValue == null ? 0 : Integer.parseInt(paramValue.toString());
                    sendResult(request, RequestManager.getInstance().activate(type, param, context), 0);
                    break;
                }
                // This case uses camelCase startIndex and recordNum.
                case 10056: {
                    int type = (Integer) request.getParams().get("type");
                    int startIndex = (Integer) request.getParams().get("startIndex");
                    int recordNum = (Integer) request.getParams().get("recordNum");
                    // The casts need boxed Double values. An Integer coordinate, such as 120
                    // instead of 120.0, throws ClassCastException.
                    double longitude = (Double) request.getParams().get("longitude");
                    double latitude = (Double) request.getParams().get("latitude");
                    sendResult(request, RequestManager.getInstance()
                            .getNearByUsersWithType(type, startIndex, recordNum, longitude, latitude, context), 0);
                    break;
                }
                // gids is a String here. category defaults to 0 only when absent.
                case 10057: {
                    int fuid = (Integer) request.getParams().get("fuid");
                    int type = (Integer) request.getParams().get("type");
                    String gids = (String) request.getParams().get("gids");
                    String note = (String) request.getParams().get("note");
                    int category = request.getParams().containsKey("category")
                            ? ((Integer) request.getParams().get("category")).intValue() : 0;
                    // giveGiftWithFuid takes gids before type, and the context before category.
                    sendResult(request, RequestManager.getInstance()
                            .giveGiftWithFuid(fuid, gids, type, note, context, category), 0);
                    break;
                }
                // type, subtype, startindex and recordnum are all required.
                case 10062: {
                    int type = (Integer) request.getParams().get("type");
                    int subtype = (Integer) request.getParams().get("subtype");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getGloryList(type, subtype, startIndex, recordNum, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Paged attention list. All three keys are required.
                case 10063: {
                    int type = (Integer) request.getParams().get("type");
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    HashMap<Object, Object> map = RequestManager.getInstance()
                            .getMyAttention(type, startIndex, recordNum, context);
                    sendResult(request, map, 0);
                    break;
                }
                // Only paging values; both are required.
                case 10064: {
                    int startIndex = (Integer) request.getParams().get("startindex");
                    int recordNum = (Integer) request.getParams().get("recordnum");
                    HashMap<Object, Object> map = RequestManager.getInstance().getCommentList(startIndex, recordNum, context);
                    sendResult(request, map, 0);
                    break;
                }
                // type defaults to 0 when missing or null, and is passed before commentId.
                case 10065: {
                    int commentId = (Integer) request.getParams().get("comment_id");
                    int type = request.getParams().get("type") == null
                            ? 0 : ((Integer) request.getParams().get("type")).intValue();
                    HashMap<Object, Object> map = RequestManager.getInstance().deleteComment(type, commentId, context);
                    sendResult(request, map, 0);
                    break;
                }
                // No message is sent, so a caller waiting on an unlisted task id gets nothing.
                default:
                    break;
            }
        } catch (Exception e) {
            // A fresh map is built so the error reply does not depend on any partial result from
            // the failed case.
            HashMap<Object, Object> result = new HashMap<>();// 异常的情况
            // -1000 sits under the same status key that result maps use, so receivers can check
            // status codes the same way for both.
            result.put(ApiConfig.statusCodeKey, -1000);
            // 网络错误提示文字
            result.put(ApiConfig.messageKey, context.getString(2131822204));
            // Sent under the original task id, so the receiver matches the error reply to the
            // request that failed.
            sendResult(request, result, 0);
            // The stack trace is printed after the error reply is posted.
            e.printStackTrace();
        }
    }
}
