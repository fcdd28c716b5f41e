/*
 * Runs one queued API request on the calling thread and posts its result back through an Android
 * Handler. The constructor stores the request, the handler and the application context. run()
 * switches on the request's what code, reads that code's parameters from the request's data map,
 * calls one RequestManager method (or HttpUtils.postJson for one code) and passes the returned
 * object to dispatchResult. dispatchResult treats that object as a HashMap, adds the request's
 * activityName to it, sends it as a Message under the same what code, then calls
 * MessageCenter.removeTask. Any exception inside run() is turned into an error map with code -1000
 * and a localized message, which is dispatched the same way.
 */
package app.request.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alsania.domain.MessageInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserPageInfo;

import app.response.ApiEndpoints;
import app.response.HttpUtils;
import app.response.RequestManager;

import app.common.AppLog;

import app.message.Token;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.HashMap;

/**
 * 子线程中请求网络数据
 */
public class ApiRequestTask implements Runnable {
    /**
     * The queued request. Its what code picks the branch in run(), and its data map supplies every
     * parameter. dispatchResult passes it to MessageCenter.removeTask after the result has been
     * sent.
     */
    private MessageTask request;
    /**
     * Receives the result Message. When it is null, dispatchResult sends nothing and also skips
     * the MessageCenter.removeTask call, so every result of this task is dropped.
     */
    private Handler handler;
    /**
     * Application-level Context. It is passed to most RequestManager calls and is used in the
     * catch block of run() to load the error text.
     */
    private Context context;

    /**
     * The caller's Context is used only to obtain its application context, so a null context
     * throws here and no task is created. The handler may be null, which silences all output of
     * this task.
     */
    public ApiRequestTask(Context context, Handler handler, MessageTask request) {
        this.request = request;
        this.handler = handler;
        // Storing the application context instead of the given one means the running task keeps no
        // reference to a short-lived component, such as an Activity, that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Wraps a result map in a Message keyed by the request's what code and queues it on the
     * handler. The method is synchronized on this task instance, so it only orders calls made on
     * the same ApiRequestTask object, not calls across separate tasks. arg1 passes through
     * unchanged, and every call in run() gives 0.
     */
    public synchronized void dispatchResult(final MessageTask request, Object obj, int arg1) {
        // A null handler skips the whole block, including the MessageCenter.removeTask call at its
        // end.
        if (handler != null) {
            Message msg = new Message();
            // The reply reuses the request's code, so the receiver tells results apart by the
            // number the request was queued with. For example, a 10000 login request comes back as
            // a Message whose what is 10000.
            msg.what = request.getWhat();
            // The result must be a HashMap. A null obj makes the put below throw
            // NullPointerException, and any other type throws ClassCastException. When the call
            // comes from run(), either exception lands in its catch block, which then dispatches
            // an error map instead.
            HashMap<Object, Object> map = (HashMap<Object, Object>) obj;
            // Copies the request's activityName entry into the result map in place. If the request
            // has no such entry, the key is still added, with a null value.
            map.put("activityName", request.getData().get("activityName"));
            msg.obj = map;
            msg.arg1 = arg1;
            // The Message is queued before removal, so the handler already holds the reply when
            // MessageCenter.removeTask runs for this request.
            handler.sendMessage(msg);
            MessageCenter.removeTask(request);
        }
    }

    /**
     * Calls the RequestManager or HttpUtils methods synchronously and uses their return values
     * directly, so the calling thread waits on each call. Codes not listed below fall to default
     * and produce no message at all.
     */
    @Override
    public void run() {
        // A single try covers reading parameters, the call and the dispatch. A missing key, a
        // value with the wrong boxed type, a failing call or a null result all end in the one
        // catch block at the bottom.
        try {
            // Holds the raw return value of the chosen call. dispatchResult later casts it to a
            // HashMap.
            Object obj = null;
            // Codes must match exactly, and data keys are case-sensitive strings. For example,
            // startindex and startIndex are different keys, so each case reads only the spelling
            // its caller has to use.
            switch (request.getWhat()) {
                // -1001: takes the JSON text stored under appver, posts it to a fixed endpoint
                // with HttpUtils.postJson, and dispatches whatever that call returns.
                case -1001: {
                    String payJson = (String) request.getData().get("appver");
                    // The whole JSON payload is logged at verbose level under the liveapp tag
                    // before it is sent.
                    AppLog.logVerbose("liveapp", "payjsonStr=========" + payJson);
                    obj = HttpUtils.postJson("http://aaa.com", payJson);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10000: plain login with account and password. Both are cast to String, and null
                // values are passed on to loginWithAccount unchanged.
                case 10000: {
                    String account = (String) request.getData().get("account");
                    String password = (String) request.getData().get("password");
                    obj = RequestManager.getInstance().loginWithAccount(account, password, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1000: the same login as 10000 plus a room id. roomid must be a boxed Integer: a
                // missing key unboxes null and throws NullPointerException, which the catch
                // reports as error -1000.
                case 1000: {
                    String account = (String) request.getData().get("account");
                    String password = (String) request.getData().get("password");
                    int roomId = (Integer) request.getData().get("roomid");

                    obj = RequestManager.getInstance().loginWithAccountInRoom(account, password, roomId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10003: third-party login. expiretime must be stored as a Long. A value boxed as
                // Integer fails the cast, so a caller that stores 3600 instead of 3600L gets the
                // error map.
                case 10003: {
                    int type = (Integer) request.getData().get("type");
                    String account = (String) request.getData().get("account");
                    String accessToken = (String) request.getData().get("accesstoken");
                    long expireTime = (Long) request.getData().get("expiretime");

                    obj = RequestManager.getInstance().loginWithThirdParty(type, account, accessToken, expireTime, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10013: profile update from a UserPageInfo, the new and old passwords and an
                // image path. This code accepts null for any of them and passes it on.
                case 10013: {
                    UserPageInfo user = (UserPageInfo) request.getData().get("userInfo");
                    String password = (String) request.getData().get("password");
                    String oldPassword = (String) request.getData().get("old_password");
                    String imagePath = (String) request.getData().get("imagePath");
                    obj = RequestManager.getInstance().updateProfile(user, password, oldPassword, imagePath, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10014: reads fuid, and reads category, which is passed as the type argument of
                // getProfileValues.
                case 10014: {
                    int userId = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("category");

                    obj = RequestManager.getInstance().getProfileValues(userId, type, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1004: fetches a profile by fuid. Case 200057 makes the same call.
                case 1004: {
                    int userId = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().getProfile(userId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10015: following list for fuid with a type chosen by the caller, paged by
                // startindex and recordnum.
                case 10015: {
                    int userId = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");
                    // refresh_type is optional and defaults to an empty string. If the key is
                    // present with a null value, the result is null rather than the empty string.
                    String requestType = "";
                    if(request.getData().containsKey("refresh_type")){
                          requestType = (String) request.getData().get("refresh_type");
                    }

                    // After the call, the result is cast to a raw HashMap so that refresh_type can
                    // be copied into it under the same key. A null result throws at that put, and
                    // the catch sends the error map instead.
                    obj = RequestManager.getInstance().getFollowingFriends(userId, type, start, size, context);
                    ((HashMap) obj).put("refresh_type", requestType);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10016: the same service as 10015, but the type argument is fixed at 2 and
                // refresh_type is not copied back.
                case 10016: {
                    int userId = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getFollowingFriends(userId, 2, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10017: list of gift senders for fuid, with type, startindex and recordnum all
                // required as Integer.
                case 10017: {
                    int userId = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getGiftPersonsWithUid(userId, type, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10018: member list whose type is a String chosen by the caller. Cases 10022 to
                // 10026 call the same method with fixed type strings.
                case 10018: {
                    int userId = (Integer) request.getData().get("fuid");
                    String typeString = (String) request.getData().get("type");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMemberListWithUid(userId, typeString, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10019: system news. getSystemNews takes start and size before the String type,
                // which differs from the order in which they are read here.
                case 10019: {
                    int userId = (Integer) request.getData().get("fuid");
                    String typeString = (String) request.getData().get("type");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getSystemNews(userId, start, size, typeString, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10020: received gifts. The int type is passed last, after start and size.
                case 10020: {
                    int userId = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getReceivedGifts(userId, start, size, type, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10021: general interaction on the object whose id is stored under pid, with the
                // action string under type and a note. The fourth argument is always 0 in this
                // case.
                case 10021: {
                    int userId = (Integer) request.getData().get("pid");
                    String typeString = (String) request.getData().get("type");
                    String note = (String) request.getData().get("note");
                    // position and proid are checked with containsKey, so a key that is present
                    // but holds null throws on unboxing. fuid is checked with a null test instead,
                    // so a missing key and a null value both give 0.
                    int position = 0;
                    if(request.getData().containsKey("position")){
                        position = (Integer) request.getData().get("position");
                    }
                    int fuid = 0;
                    if(request.getData().get("fuid")  != null){
                        fuid = (Integer) request.getData().get("fuid");
                    }
                    int actid = 0;
                    if(request.getData().containsKey("proid")){
                        actid = (Integer) request.getData().get("proid");
                    }
                    obj = RequestManager.getInstance().interactWithObject(userId, typeString, note, 0, fuid, actid, context);
                    // position is added only to a non-null result. With a null result,
                    // dispatchResult itself throws, and the catch sends the error map.
                    if (obj != null) {
                        ((HashMap<Object, Object>) obj).put("position", position);
                    }
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10022: list of type showoff. Cases 10022 to 10026 differ only in the fixed type
                // string passed to getMemberListWithUid; fuid, startindex and recordnum are
                // required in each.
                case 10022: {
                    int userId = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMemberListWithUid(userId, "showoff", start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10023: the same member list with the fixed type praisephoto.
                case 10023: {
                    int userId = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMemberListWithUid(userId, "praisephoto", start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10024: the same member list with the fixed type visit.
                case 10024: {
                    int userId = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMemberListWithUid(userId, "visit", start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10025: the same member list with the fixed type love.
                case 10025: {
                    int userId = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMemberListWithUid(userId, "love", start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10026: the same member list with the fixed type showoff4act.
                case 10026: {
                    int userId = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMemberListWithUid(userId, "showoff4act", start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10027: deleteimage interaction on pid, with no note and zero for each remaining
                // numeric argument.
                case 10027: {
                    int pid = (Integer) request.getData().get("pid");

                    obj = RequestManager.getInstance().interactWithObject(pid, "deleteimage", null, 0, 0, 0, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10028: reportimage interaction on pid that carries the caller's note as the
                // reason text.
                case 10028: {
                    int pid = (Integer) request.getData().get("pid");
                    String note = (String) request.getData().get("note");

                    obj = RequestManager.getInstance().interactWithObject(pid, "reportimage", note, 0, 0, 0, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10029: album page for fuid with type and gender both fixed at 0. Case 1011 makes
                // the same call with those two values taken from the request.
                case 10029: {
                    int userId = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getUserAlbumWithUid(userId, 0, 0, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10030: account registration. type is read as a String here, roomid and gender
                // must be Integer, and birthday must be a java.util.Date. Only referee_showid is
                // optional; it defaults to an empty string.
                case 10030: {
                    String name = (String) request.getData().get("account");
                    String password = (String) request.getData().get("password");
                    String type_id = (String) request.getData().get("type");
                    String alias = (String) request.getData().get("nickname");
                    String thumb = (String) request.getData().get("avatar");
                    Date birthday = (Date) request.getData().get("birthday");
                    int roomId = (Integer) request.getData().get("roomid");
                    int gender = (Integer) request.getData().get("gender");
                    String location = (String) request.getData().get("location");
                    String refereeInfomation = "";
                    if(request.getData().containsKey("referee_showid")){
                        refereeInfomation = (String) request.getData().get("referee_showid");
                    }
                    obj = RequestManager.getInstance().registerAccount(name, password, type_id, alias, gender, birthday, thumb, location, refereeInfomation, roomId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10031: feedback call. The version comes from the shared SystemInfo instance, not
                // from the request; note carries the feedback text and type its kind.
                case 10031: {
                    int feedbackMessageType = (Integer) request.getData().get("type");
                    String version = SystemInfo.getShareSystem().getAppVersion();
                    String feedbackMessage = (String) request.getData().get("note");

                    obj = RequestManager.getInstance().feedBackAndCheckVersion(feedbackMessageType, version, feedbackMessage, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10032: the overload of feedBackAndCheckVersion that takes the network type nt,
                // uid and version_str from the request.
                case 10032: {
                    int netType = (Integer) request.getData().get("nt");
                    int uid = (Integer) request.getData().get("uid");
                    String version = (String) request.getData().get("version_str");

                    obj = RequestManager.getInstance().feedBackAndCheckVersion(netType, uid, version, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10033: password-only change through updateProfile, with a null user and a null
                // image path.
                case 10033: {
                    String password = (String) request.getData().get("password");
                    String oldPassword = (String) request.getData().get("old_password");

                    obj = RequestManager.getInstance().updateProfile(null, password, oldPassword, null, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10034: requests an identifying code. The method takes mobile first, then the way
                // code read from type, then account.
                case 10034: {
                    int way = (Integer) request.getData().get("type");
                    String mobile = (String) request.getData().get("mobile");
                    String account = (String) request.getData().get("account");

                    obj = RequestManager.getInstance().getIdentifyingCode(mobile, way, account, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10035: submits the code stored under yz, together with the same mobile, type and
                // account keys as 10034.
                case 10035: {
                    int way = (Integer) request.getData().get("type");
                    String result = (String) request.getData().get("yz");
                    String mobile = (String) request.getData().get("mobile");
                    String account = (String) request.getData().get("account");

                    obj = RequestManager.getInstance().submitIdentifyingCode(mobile, way, account, result, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10036: activity detail for aid and fuid, with start and size fixed at 0.
                case 10036: {
                    int actid = (Integer) request.getData().get("aid");
                    int fuid = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().getActivityDetailInfo(actid, 0, 0, fuid, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10037: paged activity detail for aid and fuid, using startindex and recordnum.
                case 10037: {
                    int actid = (Integer) request.getData().get("aid");
                    int fuid = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getActivityDetailInfo(actid, start, size, fuid, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10038: reads the same keys as 10037 and makes the same call.
                case 10038: {
                    int actid = (Integer) request.getData().get("aid");
                    int fuid = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getActivityDetailInfo(actid, start, size, fuid, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10039: user info within activity aid for fuid.
                case 10039: {
                    int actid = (Integer) request.getData().get("aid");
                    int fuid = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().getActivityUserInfo(actid, fuid, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10040: activity list of a type given by the caller. Case 10041 fixes the type at
                // 2.
                case 10040: {
                    int type = (Integer) request.getData().get("type");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getActivityList(type, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10041: {
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getActivityList(2, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10042: reply to an activity comment. auid with anickname and buid with bnickname
                // are two id-and-name pairs, passed in that order with the note last. All three
                // ids must be present as Integer.
                case 10042: {
                    int actid = (Integer) request.getData().get("aid");
                    int fuid = (Integer) request.getData().get("fuid");
                    int auid = (Integer) request.getData().get("auid");
                    String anickname = (String) request.getData().get("anickname");
                    int buid = (Integer) request.getData().get("buid");
                    String bnickname = (String) request.getData().get("bnickname");
                    String note = (String) request.getData().get("note");

                    obj = RequestManager.getInstance().replyActivityComment(actid, fuid, auid, anickname, buid, bnickname, note, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10043: paged activity comments for aid and fuid.
                case 10043: {
                    int actid = (Integer) request.getData().get("aid");
                    int fuid = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getActivityComments(actid, fuid, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10044: activity voters. type is read first but passed last to getActivityVoters.
                case 10044: {
                    int type = (Integer) request.getData().get("type");
                    int actid = (Integer) request.getData().get("aid");
                    int fuid = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getActivityVoters(actid, fuid, start, size, type, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10045: uploads an activity photo for aid. audioPath, mTag and
                // et_picture_discrible are optional and stay null when missing or null, but
                // duration is required as an Integer. The fourth argument of uploadPhoto is fixed
                // at 0.
                case 10045: {
                    int actid = (Integer) request.getData().get("aid");
                    String imagePath = (String) request.getData().get("imagePath");
                    String audioPath = null;
                    if(request.getData().get("audioPath") != null){
                         audioPath = (String) request.getData().get("audioPath");
                    }
                    int druation = (Integer) request.getData().get("duration");
                    String mTagString = null;
                    if(request.getData().get("mTag") != null){
                       mTagString = (String) request.getData().get("mTag");
                    }
                    String note = null;
                    if(request.getData().get("et_picture_discrible") != null){
                       note = (String) request.getData().get("et_picture_discrible");
                    }
                    obj = RequestManager.getInstance().uploadPhoto(note, imagePath, actid, 0, mTagString, audioPath, druation, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10046: delete_act_image interaction on pid, with fuid as the fifth argument.
                case 10046: {
                    int pid = (Integer) request.getData().get("pid");
                    int fuid = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().interactWithObject(pid, "delete_act_image", null, 0, fuid, 0, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10047: join request for activity aid. The strings under pids, mids and
                // declaration are passed as given.
                case 10047: {
                    int actid = (Integer) request.getData().get("aid");
                    String pics = (String) request.getData().get("pids");
                    String moviesPics = (String) request.getData().get("mids");
                    String discme = (String) request.getData().get("declaration");

                    obj = RequestManager.getInstance().applyJoinActivity(actid, pics, moviesPics, discme, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10048: activity discussions. category is optional and becomes fromPage,
                // defaulting to 0.
                case 10048: {
                    int actid = (Integer) request.getData().get("aid");
                    int fromPage = 0;
                    if(request.getData().containsKey("category")){
                         fromPage = (Integer) request.getData().get("category");
                    }
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getActivityDiscussions(actid, fromPage, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10049: posts a discussion note to activity aid. The optional category becomes
                // the original argument, 0 by default.
                case 10049: {
                    int actid = (Integer) request.getData().get("aid");
                    int original = 0;
                    if(request.getData().containsKey("category")){
                        original = (Integer) request.getData().get("category");
                    }

                    String note = (String) request.getData().get("note");

                    obj = RequestManager.getInstance().sendActivityDiscussMessage(actid, original, note, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10050: photo comments for pid. type is checked with a null test, so a missing
                // key and a null value both mean comment type 0, and it is passed as the first
                // argument.
                case 10050: {
                    int paid = (Integer) request.getData().get("pid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");
                    int com_type = 0;
                    if(request.getData().get("type")  != null){
                        com_type = (Integer) request.getData().get("type");
                    }
                    obj = RequestManager.getInstance().getPhotoComments(com_type, paid, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10051: reply to a photo comment, with the same user-pair layout as 10042. The
                // optional type defaults to 0 and is passed first.
                case 10051: {
                    int paid = (Integer) request.getData().get("pid");
                    int fuid = (Integer) request.getData().get("fuid");
                    int auid = (Integer) request.getData().get("auid");
                    String anickname = (String) request.getData().get("anickname");
                    int buid = (Integer) request.getData().get("buid");
                    String bnickname = (String) request.getData().get("bnickname");
                    String note = (String) request.getData().get("note");
                    int tpye_star_comment = 0;
                    if(request.getData().get("type") != null){
                        tpye_star_comment = (Integer) request.getData().get("type");
                    }
                    obj = RequestManager.getInstance().replyPhotoComment(tpye_star_comment, paid, fuid, auid, anickname, buid, bnickname, note, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10052: friendship update for fuid with the action type. Case 10118 makes the
                // identical call.
                case 10052: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");

                    obj = RequestManager.getInstance().updateFriendship(fuid, type, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10053: page of the system gift catalogue.
                case 10053: {
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getSystemGifts(start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10054: account uniqueness check. The value to check comes from value and its
                // kind from type, both read as Strings.
                case 10054: {
                    String typeString = (String) request.getData().get("value");
                    String type_id = (String) request.getData().get("type");

                    obj = RequestManager.getInstance().checkAccountOnly(typeString, type_id, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10055: both inputs go through toString, so they may be stored as any type. An
                // Integer 3 under type becomes "3", and param1 given as "5" or as Integer 5 parses
                // to 5. A param1 such as "5a" throws NumberFormatException, which ends in the
                // error map. Missing values give null and 0.
                case 10055: {
                    Object re = request.getData().get("type");
                    String typeString = null;
                    if (re != null) {
                        typeString = re.toString();
                    }
                    Object param1 = request.getData().get("param1");
                    int n = 0;
                    if (param1 != null) {
                        n = Integer.parseInt(param1.toString());
                    }
                    obj = RequestManager.getInstance().activate(typeString, n, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10056: nearby users. This case uses the camel-case keys startIndex and
                // recordNum. longitude and latitude must be stored as Double; a Float or Integer
                // fails the cast.
                case 10056: {
                    int type = (Integer) request.getData().get("type");
                    int start = (Integer) request.getData().get("startIndex");
                    int size = (Integer) request.getData().get("recordNum");
                    double longitude = (Double) request.getData().get("longitude");
                    double latitude = (Double) request.getData().get("latitude");

                    obj = RequestManager.getInstance().getNearByUsersWithType(type, start, size, longitude, latitude, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10057: gives gifts to fuid. gids is a String, and the optional category becomes
                // fromType, which is passed after context.
                case 10057: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");
                    String giftId = (String) request.getData().get("gids");
                    String note = (String) request.getData().get("note");
                    int fromType = 0;
                    if(request.getData().containsKey("category")){
                        fromType = (Integer) request.getData().get("category");
                    }

                    obj = RequestManager.getInstance().giveGiftWithFuid(fuid, giftId, type, note, context, fromType);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10058: page of the block list, again with the camel-case keys startIndex and
                // recordNum.
                case 10058: {
                    int start = (Integer) request.getData().get("startIndex");
                    int size = (Integer) request.getData().get("recordNum");

                    obj = RequestManager.getInstance().getBlockUserInfo(start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10059: sets the block state for fuid to type.
                case 10059: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");

                    obj = RequestManager.getInstance().setBlockState(fuid, type, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10060: replaces the declaration text for activity aid. The second argument is
                // fixed at 0.
                case 10060: {
                    int actid = (Integer) request.getData().get("aid");
                    String note = (String) request.getData().get("declaration");

                    obj = RequestManager.getInstance().changeActivityDeclaration(actid, 0, note, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20112: image upload for uid from imagePath.
                case 20112: {
                    int userId = (Integer) request.getData().get("uid");
                    String imagePath = (String) request.getData().get("imagePath");

                    obj = RequestManager.getInstance().uploadImage(userId, imagePath, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20113: profile image upload that needs only imagePath.
                case 20113: {
                    String imagePath = (String) request.getData().get("imagePath");

                    obj = RequestManager.getInstance().uploadProfileImage(imagePath, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20202: updates one profile field. key names the field and value carries its new
                // text.
                case 20202: {
                    String argument = (String) request.getData().get("key");
                    String name = (String) request.getData().get("value");

                    obj = RequestManager.getInstance().updateProfileForUser(argument, name, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20209: pkid is kept as an Integer object and giftid as a String. No unboxing
                // happens here, and punishGift receives no Context.
                case 20209: {
                    HashMap<Object, Object> data20209 = request.getData();
                    Integer num = (Integer) data20209.get("pkid");
                    String value = (String) data20209.get("giftid");
                    obj = RequestManager.getInstance().punishGift(num, value);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 30000: song list through getSongList2. Case 30001 reads the same roomid,
                // startindex and recordnum keys but calls getSongList.
                case 30000: {
                    int roomId = (Integer) request.getData().get("roomid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getSongList2(roomId, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 30001: {
                    int roomId = (Integer) request.getData().get("roomid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getSongList(roomId, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 30002: song request in a room. pointName defaults to an empty song name and
                // songId to -1 when those keys are absent; roomid, uid and nickname are required.
                case 30002: {
                    int roomId = (Integer) request.getData().get("roomid");
                    int userId = (Integer) request.getData().get("uid");
                    String alias = (String) request.getData().get("nickname");
                    String song_name = "";
                    if(request.getData().containsKey("pointName")){
                        song_name = (String) request.getData().get("pointName");
                    }
                    int songid = -1;
                    if(request.getData().containsKey("songId")){
                        songid = (Integer) request.getData().get("songId");
                    }

                    obj = RequestManager.getInstance().userPointSong(roomId, userId, alias, song_name, songid, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 30003: fetched with no parameters and no context.
                case 30003: {
                    obj = RequestManager.getInstance().getBoutique();
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200035: settings fetched with no parameters.
                case 200035: {
                    obj = RequestManager.getInstance().getSettings();
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200056: recharge dialog state. The key here is camel-case roomId, defaulting to
                // 0 when absent. After the call, the request's trackerAction value, null if
                // absent, is copied into the result.
                case 200056: {
                    HashMap<Object, Object> map200056 = request.getData();
                    Integer uid200056 = (Integer) map200056.get("uid");
                    Integer roomid200056 = 0;
                    if(map200056.containsKey("roomId")){
                        roomid200056 = (Integer) map200056.get("roomId");
                    }
                    String saleid200056 = (String) map200056.get("saleKey");
                    obj = RequestManager.getInstance().getRechargeDialogState(uid200056, roomid200056, saleid200056);
                    ((HashMap<Object, Object>) obj).put("trackerAction", map200056.get("trackerAction"));
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200057: the same getProfile call as 1004, keyed by fuid.
                case 200057: {
                    int fuid = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().getProfile(fuid, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 200068: {
                    obj = RequestManager.getInstance().getHomeConfig();
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200069: passes ver to getResourceConfig with 1 as the second argument. Case
                // 200077 passes 2.
                case 200069: {
                    String versionId = (String) request.getData().get("ver");

                    obj = RequestManager.getInstance().getResourceConfig(versionId, 1);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200070: sends a flower in room roomid from uid to fuid. gids here must be an
                // Integer, unlike the String gids read in 10057.
                case 200070: {
                    HashMap<Object, Object> data = request.getData();
                    int roomId = (Integer) data.get("roomid");
                    int fuid = (Integer) data.get("fuid");
                    int giftId = (Integer) data.get("gids");
                    int uid = (Integer) data.get("uid");

                    obj = RequestManager.getInstance().sendFlower(roomId, fuid, giftId, uid);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200071: user detail for a room. onlyGetFreeTimes defaults to false and is copied
                // into the result after the call, so the reply carries the same flag the request
                // had.
                case 200071: {
                    HashMap<Object, Object> data = request.getData();
                    int roomId = (Integer) data.get("roomid");
                    boolean onlyGetFreeTimes = false;
                    if(data.containsKey("onlyGetFreeTimes")){
                        onlyGetFreeTimes = (Boolean) data.get("onlyGetFreeTimes");
                    }

                    obj = RequestManager.getInstance().getUserDetail(roomId);
                    ((HashMap<Object, Object>) obj).put("onlyGetFreeTimes", onlyGetFreeTimes);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200072: room message from uid with the text given.
                case 200072: {
                    HashMap<Object, Object> data = request.getData();
                    int roomId = (Integer) data.get("roomid");
                    int uid = (Integer) data.get("uid");
                    String text = (String) data.get("text");

                    obj = RequestManager.getInstance().sendRoomMessage(roomId, uid, text);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200073: targeted room message. tuid and flag are both required as Integer.
                case 200073: {
                    HashMap<Object, Object> data = request.getData();
                    int roomId = (Integer) data.get("roomid");
                    int uid = (Integer) data.get("uid");
                    int targetUid = (Integer) data.get("tuid");
                    int flag = (Integer) data.get("flag");
                    String text = (String) data.get("text");

                    obj = RequestManager.getInstance().sendTargetedRoomMessage(roomId, uid, targetUid, flag, text);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200074: chat photo upload where every key is optional through null tests.
                // Defaults are uid 0, imagePath null, newHandle false and messageInfo null.
                case 200074: {
                    int uid = 0;
                    if(request.getData().get("uid") != null){
                        uid = (Integer) request.getData().get("uid");
                    }
                    String imagePath = null;
                    if(request.getData().get("imagePath") != null){
                        imagePath = (String) request.getData().get("imagePath");
                    }
                    boolean newHandle = false;
                    if(request.getData().get("newHandle") != null){
                        newHandle = (Boolean) request.getData().get("newHandle");
                    }
                    MessageInfo messageInfo = null;
                    if(request.getData().get("messageInfo") != null){
                        messageInfo = (MessageInfo) request.getData().get("messageInfo");
                    }

                    obj = RequestManager.getInstance().uploadPhoto(uid, imagePath, context, messageInfo, newHandle);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200075: video upload. Defaults are videoPath null and compressed false, with an
                // optional MessageInfo.
                case 200075: {
                    String videoPath = null;
                    if(request.getData().get("videoPath") != null){
                        videoPath = (String) request.getData().get("videoPath");
                    }
                    boolean compressed = false;
                    if(request.getData().get("compressed") != null){
                        compressed = (Boolean) request.getData().get("compressed");
                    }
                    MessageInfo messageInfo = null;
                    if(request.getData().get("messageInfo") != null){
                        messageInfo = (MessageInfo) request.getData().get("messageInfo");
                    }

                    obj = RequestManager.getInstance().uploadVideo(videoPath, compressed, context, messageInfo);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 200077: {
                    String versionId = (String) request.getData().get("ver");

                    obj = RequestManager.getInstance().getResourceConfig(versionId, 2);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 999: board page. category, subcategory, startindex and recordnum are required,
                // and ver is passed as the param string. refresh_type is copied into the result,
                // as in 10015.
                case 999: {
                    int fromPage = (Integer) request.getData().get("category");
                    int subCategory = (Integer) request.getData().get("subcategory");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");
                    String param = (String) request.getData().get("ver");
                    String requestTypeString = "";
                    if(request.getData().containsKey("refresh_type")){
                        requestTypeString = (String) request.getData().get("refresh_type");
                    }

                    obj = RequestManager.getInstance().getSingleBoard(start, size, fromPage, subCategory, param, context);
                    ((HashMap) obj).put("refresh_type", requestTypeString);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1001: board by area_id and gender. Case 10111 makes the same call.
                case 1001: {
                    int fromPage = (Integer) request.getData().get("area_id");
                    int sex = (Integer) request.getData().get("gender");

                    obj = RequestManager.getInstance().getBoardWithGender(fromPage, sex, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1002: board page. Case 1012 reads the same keys and makes the same
                // getSingleBoard call. subcategory, gender and area_id default to 0 when absent;
                // category, type and city are required.
                case 1002: {
                    int subCategory = 0;
                    if(request.getData().containsKey("subcategory")){
                        subCategory = (Integer) request.getData().get("subcategory") ;
                    }
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");
                    int sex = 0;
                    if(request.getData().containsKey("gender")){
                        sex = (Integer) request.getData().get("gender");
                    }
                    int fromPage = (Integer) request.getData().get("category");
                    int type = (Integer) request.getData().get("type");
                    int areaId = 0;
                    if(request.getData().containsKey("area_id")){
                        areaId = (Integer) request.getData().get("area_id");
                    }
                    int cityId = (Integer) request.getData().get("city");

                    obj = RequestManager.getInstance().getSingleBoard(start, size, sex, fromPage, subCategory, type, areaId, cityId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1003: third-party login with profile data. nickname, gender and figureurl_2 are
                // read only when type equals 2 and stay null otherwise; gender is a String here.
                // accesstoken is passed as the third argument, and expiretime must be a Long, as
                // in 10003.
                case 1003: {
                    int type = (Integer) request.getData().get("type");
                    int roomId = (Integer) request.getData().get("roomid");
                    String alias1 = null;
                    String sex1 = null;
                    Object avatar = null;
                    if (type == 2) {
                        alias1 = (String) request.getData().get("nickname");
                        sex1 = (String) request.getData().get("gender");
                        avatar = (String) request.getData().get("figureurl_2");
                    }
                    String name = (String) request.getData().get("account");
                    String type_id = (String) request.getData().get("accesstoken");
                    long expireTime = (Long) request.getData().get("expiretime");

                    obj = RequestManager.getInstance().loginWithThirdPartyProfile(type, name, type_id, expireTime, alias1, sex1, (String) avatar, roomId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 1005: {
                    if(request.getData().get("aid") != null){
                        int aid = (Integer) request.getData().get("aid");
                    }
                    // 1005: photo upload for uid (default -1) under the proid read from type
                    // (default -1). tags, duration and audiopath become privilege, twitterId and
                    // twitterUrl. Each optional key uses a null test; imagePath is read without
                    // one.
                    int uid = -1;
                    if(request.getData().get("uid") != null){
                        uid = (Integer) request.getData().get("uid");
                    }
                    int proid = -1;
                    if(request.getData().get("type") != null){
                        proid = (Integer) request.getData().get("type");
                    }
                    String privilege = null;
                    if(request.getData().get("tags") != null){
                        privilege = (String) request.getData().get("tags");
                    }
                    int twitterId = 0;
                    if(request.getData().get("duration") != null){
                        twitterId = (Integer) request.getData().get("duration");
                    }
                    String twitterUrl = null;
                    if(request.getData().get("audiopath") != null){
                        twitterUrl = (String) request.getData().get("audiopath");
                    }
                    String note = null;
                    if(request.getData().get("note") != null){
                        note = (String) request.getData().get("note");
                    }
                    String imagePath = (String) request.getData().get("imagePath");

                    obj = RequestManager.getInstance().uploadPhoto(note, imagePath, uid, proid, privilege, twitterUrl, twitterId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1006: profile update like 10013, plus avatar_type, which is 0 when absent.
                case 1006: {
                    UserPageInfo user = (UserPageInfo) request.getData().get("userInfo");
                    String password = (String) request.getData().get("password");
                    String oldPassword = (String) request.getData().get("old_password");
                    String imagePath = (String) request.getData().get("imagePath");
                    int avatarType = 0;
                    if(request.getData().containsKey("avatar_type")){
                        avatarType = (Integer) request.getData().get("avatar_type");
                    }
                    obj = RequestManager.getInstance().updateProfileWithUser(user, password, oldPassword, imagePath, avatarType, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1007: user search by keyword, paged. The fourth argument is fixed at 0.
                case 1007: {
                    String param = (String) request.getData().get("keyword");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().searchUsersByKeyword(param, start, size, 0, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1008: product list. type and subcategory are Strings; act_id and roomid default
                // to -1 when absent.
                case 1008: {
                    String type = (String) request.getData().get("type");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");
                    String sub = (String) request.getData().get("subcategory");
                    int aid1 = -1;
                    if(request.getData().containsKey("act_id")){
                        aid1 = (Integer) request.getData().get("act_id");
                    }
                    int roomId = -1;
                    if(request.getData().containsKey("roomid")){
                        roomId = (Integer) request.getData().get("roomid");
                    }

                    obj = RequestManager.getInstance().getSystemProducts(type, start, size, sub, aid1, roomId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1010: orders product pid. fuid and actid stay null Integers when absent, so the
                // call receives null rather than 0. money defaults to 0.
                case 1010: {
                    int pid = (Integer) request.getData().get("pid");
                    Integer anchorId = null;
                    if(request.getData().containsKey("fuid")){
                        anchorId = (Integer) request.getData().get("fuid");
                    }
                    Integer actId = null;
                    if(request.getData().containsKey("actid")){
                        actId = (Integer) request.getData().get("actid");
                    }
                    int diamond = 0;
                    if(request.getData().containsKey("money")){
                        diamond = (Integer) request.getData().get("money");
                    }

                    obj = RequestManager.getInstance().orderProduct(pid, anchorId, actId, diamond, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1011: album page like 10029, but type and gender are taken from the request.
                case 1011: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");
                    int sex = (Integer) request.getData().get("gender");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getUserAlbumWithUid(fuid, type, sex, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 1012: {
                    int start = (Integer) request.getData().get("startindex");
                    int subCategory = 0;
                    if(request.getData().containsKey("subcategory")){
                        subCategory = (Integer) request.getData().get("subcategory");
                    }
                    int size = (Integer) request.getData().get("recordnum");
                    int sex = 0;
                    if(request.getData().containsKey("gender")){
                        sex = (Integer) request.getData().get("gender");
                    }
                    int fromPage = (Integer) request.getData().get("category");
                    int type = (Integer) request.getData().get("type");
                    int areaId = 0;
                    if(request.getData().containsKey("area_id")){
                        areaId = (Integer) request.getData().get("area_id");
                    }
                    int cityId = (Integer) request.getData().get("city");

                    obj = RequestManager.getInstance().getSingleBoard(start, size, sex, fromPage, subCategory, type, areaId, cityId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20011: converts the amount stored under diamond.
                case 20011: {
                    int diamond = (Integer) request.getData().get("diamond");

                    obj = RequestManager.getInstance().convertCoin(diamond);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20012: paged list of a room's display users.
                case 20012: {
                    int roomId = (Integer) request.getData().get("roomid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getDisplayUsers(roomId, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20001: enters room roomid. The optional type becomes role, 0 by default.
                case 20001: {
                    int roomId = (Integer) request.getData().get("roomid");
                    int role = 0;
                    if(request.getData().containsKey("type")){
                        role = (Integer) request.getData().get("type");
                    }

                    obj = RequestManager.getInstance().enterShowRoom(roomId, role, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20002: uploads a room file. filepath, type and duration are all required, and
                // duration is passed before the path.
                case 20002: {
                    int roomId = (Integer) request.getData().get("roomid");
                    int videoType = (Integer) request.getData().get("type");
                    String videoFilePath = (String) request.getData().get("filepath");
                    int videoDuration = (Integer) request.getData().get("duration");

                    obj = RequestManager.getInstance().uploadRoomFile(roomId, videoType, videoDuration, videoFilePath, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20003: history messages for roomid, starting from msgid and limited to recordnum
                // entries.
                case 20003: {
                    int roomId = (Integer) request.getData().get("roomid");
                    int messageId = (Integer) request.getData().get("msgid");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMasterHistoryMessages(roomId, messageId, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20004: privilege request. roomid falls back to 0 through a null test, while fuid
                // and action are required. note, note1 and type use containsKey, so keys that are
                // present may still hold null.
                case 20004: {
                    int roomId = 0;
                    if(request.getData().get("roomid") != null){
                        roomId = (Integer) request.getData().get("roomid");
                    }
                    int fuid = (Integer) request.getData().get("fuid");
                    int role = (Integer) request.getData().get("action");
                    String note = null;
                    if(request.getData().containsKey("note")) {
                        note = (String) request.getData().get("note");
                    }
                    String param = null;
                    if(request.getData().containsKey("note1")){
                       param = (String) request.getData().get("note1");
                    }
                    String type = null;
                    if(request.getData().containsKey("type")) {
                        type = (String) request.getData().get("type");
                    }
                    // flag and gameid are guarded twice, so a missing key and a key holding null
                    // both give -1. For example, {flag=null} yields -1 and {flag=3} yields 3.
                    int flag = -1;
                    if(request.getData().containsKey("flag")) {
                        flag = request.getData().get("flag") == null ? -1 : (Integer) request.getData().get("flag");
                    }
                    int gameType = -1;
                    if(request.getData().containsKey("gameid")) {
                        gameType = request.getData().get("gameid") == null ? -1 : (Integer) request.getData().get("gameid");
                    }

                    // After the call, type, isBackpackGift and giftId from the request are copied
                    // into the result, the last two even when absent, as null. giftIdToBeSelected
                    // is copied only when its key exists.
                    obj = RequestManager.getInstance().sendPrivilegeRequest(roomId, fuid, role, note, param, flag, gameType, context);
                    ((HashMap<Object, Object>) obj).put("type", type);
                    ((HashMap<Object, Object>) obj).put("isBackpackGift", request.getData().get("isBackpackGift"));
                    ((HashMap<Object, Object>) obj).put("giftId", request.getData().get("giftId"));
                    if(request.getData().containsKey("giftIdToBeSelected")){
                        ((HashMap<Object, Object>) obj).put("giftIdToBeSelected", request.getData().get("giftIdToBeSelected"));
                    }
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20005: room posters for roomid with ver. withBanner must be present as a
                // Boolean, since unboxing a missing value throws.
                case 20005: {
                    int roomId = (Integer) request.getData().get("roomid");
                    String attr = (String) request.getData().get("ver");
                    boolean withBanner = (Boolean) request.getData().get("withBanner");

                    obj = RequestManager.getInstance().getRoomPosters(roomId, attr, withBanner, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20006: sends a gift. category is a String param, and send_num and giftcount
                // default to -1 when absent. roomid, fuid, giftid and gifttpl_id are required;
                // fuid is held in the local named uid.
                case 20006: {
                    HashMap<Object, Object> data = request.getData();
                    int role = (Integer) data.get("type");
                    String param = null;
                    if(data.containsKey("category")){
                        param = (String) data.get("category");
                    }
                    int sendNum = -1;
                    if(data.containsKey("send_num")){
                        sendNum = (Integer) data.get("send_num");
                    }
                    int giftCount = -1;
                    if(data.containsKey("giftcount")){
                        giftCount = (Integer) data.get("giftcount");
                    }
                    int roomId = (Integer) data.get("roomid");
                    int uid = (Integer) data.get("fuid");
                    int giftId = (Integer) data.get("giftid");
                    int giftTplId = (Integer) data.get("gifttpl_id");

                    obj = RequestManager.getInstance().sendGift(role, roomId, uid, sendNum, giftCount, giftId, giftTplId, param);
                    // When the result has no giftid, the id of the gift just sent is added, so
                    // sending gift 12 leaves giftid=12 in such a reply. A giftid already in the
                    // result is kept.
                    if(!((HashMap<Object, Object>) obj).containsKey("giftid"))
                        ((HashMap<Object, Object>) obj).put("giftid", giftId);
                    // giftcount is filled from the request only when the result lacks it and the
                    // request has it. A failure there is logged and swallowed, so the remaining
                    // puts and the dispatch still run.
                    if(!((HashMap<Object, Object>) obj).containsKey("giftcount") && data.containsKey("giftcount")){
                        try {
                            ((HashMap<Object, Object>) obj).put("giftcount", (Integer) data.get("giftcount"));
                        } catch (Exception e) {
                            AppLog.logVerbose("liveapp", "Can't convert value of 'giftcount' to an integer. Exception details: " + "   " + e.getMessage());
                        }
                    }
                    ((HashMap<Object, Object>) obj).put("isBackpackGift", data.get("isBackpackGift"));
                    ((HashMap<Object, Object>) obj).put("giftId", giftId);
                    // isBackpackGift and giftId (capital I) are always written, replacing any
                    // values the result held. giftId therefore matches the request's id even if
                    // giftid came from the server.
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20007: prop list for anchor_uid, kept as an Integer. Case 10083 uses the other
                // getPropList overload, the one that takes a type and a context.
                case 20007: {
                    Integer uid = (Integer) request.getData().get("anchor_uid");

                    obj = RequestManager.getInstance().getPropList(uid);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20009: homepage rooms with the camel-case keys startIndex and recordNum. tag_id
                // stays an Integer, and refresh_type is copied into the result as in 10015.
                case 20009: {
                    HashMap<Object, Object> data = request.getData();
                    String versionId = (String) data.get("ver");
                    Integer fuidval = (Integer) data.get("tag_id");
                    int start = (Integer) data.get("startIndex");
                    int size = (Integer) data.get("recordNum");
                    String field = "";
                    if(request.getData().containsKey("refresh_type")){
                         field = (String) request.getData().get("refresh_type");
                    }

                    obj = RequestManager.getInstance().getHomepageRooms(versionId, fuidval, start, size);
                    ((HashMap<Object, Object>) obj).put("refresh_type", field);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20010: room search. type, startindex and recordnum fall back to -1, and keyword
                // to an empty string, when missing or null. search must be present as a Boolean.
                case 20010: {
                    HashMap<Object, Object> data = request.getData();
                    int searchType = data.get("type") == null ? -1 : (Integer) data.get("type");
                    String keyword = data.get("keyword") == null ? "" : (String) data.get("keyword");
                    int start = data.get("startindex") == null ? -1 : (Integer) data.get("startindex");
                    int size = data.get("recordnum") == null ? -1 : (Integer) data.get("recordnum");
                    boolean search = (Boolean) data.get("search");

                    obj = RequestManager.getInstance().searchShowRooms(searchType, keyword, start, size, search);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20014: dynamic gift notices. Like 20017, it reads roomid with camel-case paging
                // keys, reads size before start, and passes start first.
                case 20014: {
                    HashMap<Object, Object> data = request.getData();
                    int roomId = (Integer) data.get("roomid");
                    int size = (Integer) data.get("recordNum");
                    int start = (Integer) data.get("startIndex");

                    obj = RequestManager.getInstance().getDynamicGiftNotices(roomId, start, size);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20017: static gift notices, with the same keys and argument order as 20014.
                case 20017: {
                    HashMap<Object, Object> data = request.getData();
                    int roomId = (Integer) data.get("roomid");
                    int size = (Integer) data.get("recordNum");
                    int start = (Integer) data.get("startIndex");

                    obj = RequestManager.getInstance().getStaticGiftNotices(roomId, start, size);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20018: theme room list. The call takes start and size first, then theme_id, with
                // the version string last.
                case 20018: {
                    HashMap<Object, Object> data = request.getData();
                    String versionId = (String) data.get("ver");
                    Integer tagid = (Integer) data.get("theme_id");
                    int start = (Integer) data.get("startIndex");
                    int size = (Integer) data.get("recordNum");

                    obj = RequestManager.getInstance().getThemeRoomList(start, size,tagid,versionId);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20015: visitor login that needs only the context.
                case 20015: {
                    obj = RequestManager.getInstance().loginAsVisitor(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20016: card achievement for fuid, called without a context.
                case 20016: {
                    int fuid = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().getCardAchievement(fuid);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20019: checks the code stored under yz. checkPin takes account before mobile.
                case 20019: {
                    String mobile = (String) request.getData().get("mobile");
                    String account = (String) request.getData().get("account");
                    String value20019 = (String) request.getData().get("yz");

                    obj = RequestManager.getInstance().checkPin(account, mobile, value20019, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20020: army list. getArmyList takes the type first and size before start. The
                // type is then stored in the result under type, so a request of type 1 comes back
                // with type=1.
                case 20020: {
                    HashMap<Object, Object> map = request.getData();
                    int start = (Integer) map.get("startindex");
                    int size = (Integer) map.get("recordnum");
                    int requestType = (Integer) map.get("type");
                    int uid = (Integer) map.get("uid");
                    Object requestResult = RequestManager.getInstance().getArmyList(requestType, size, start, uid);
                    ((HashMap<Object, Object>) requestResult).put("type", requestType);
                    dispatchResult(request, requestResult, 0);
                    break;
                }
                // 10062: glory list by type and subtype, paged.
                case 10062: {
                    int type = (Integer) request.getData().get("type");
                    int subType = (Integer) request.getData().get("subtype");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getGloryList(type, subType, start, size,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10063: followed list. From here on, most cases keep values as Integer objects
                // and do no unboxing, so a missing key is not caught at this point; what a null
                // then does depends on the method called.
                case 10063: {
                    Integer int10063 = (Integer) request.getData().get("type");
                    Integer start1 = (Integer) request.getData().get("startindex");
                    Integer limit10063 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getMyAttention(int10063, start1, limit10063, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10064: comment list, with startindex passed before recordnum.
                case 10064: {
                    Integer int10064 = (Integer) request.getData().get("startindex");
                    Integer limit10064 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getCommentList(int10064, limit10064, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10065: deletes comment_id. type defaults to 0 and is passed before the comment
                // id.
                case 10065: {
                    Integer interger10065 = (Integer) request.getData().get("comment_id");
                    Integer int2 = 0;
                    if(request.getData().get("type") != null ) {
                        int2 = (Integer) request.getData().get("type");
                    }

                    obj = RequestManager.getInstance().deleteComment(int2, interger10065, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10066: medal info for fuid.
                case 10066: {
                    Integer int10066 = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().getMedalInfo(int10066, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10067: rank info for fuid by type and gender.
                case 10067: {
                    Integer int10067 = (Integer) request.getData().get("fuid");
                    Integer int1 = (Integer) request.getData().get("type");
                    Integer int3 = (Integer) request.getData().get("gender");

                    obj = RequestManager.getInstance().getRankInfo(int10067, int1, int3, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10068: private call connection. from and to are Strings, and max_time is an
                // Integer.
                case 10068: {
                    Integer int10068_1 = (Integer) request.getData().get("type");
                    Integer int10068_2 = (Integer) request.getData().get("fuid");
                    String string10068_3 = (String) request.getData().get("from");
                    String string10068_4 = (String) request.getData().get("to");
                    Integer int10068_5 = (Integer) request.getData().get("max_time");

                    obj = RequestManager.getInstance().getPrivateCallConnection(int10068_1, int10068_2, string10068_3,
                            string10068_4, int10068_5, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10069: private call state for fuid.
                case 10069: {
                    Integer int10069 = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().checkPrivateCallState(int10069, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10070: private call detail, needing only the context.
                case 10070: {
                    obj = RequestManager.getInstance().getPrivateCallDetail(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10071: changes the private call detail to the given status and rateid.
                case 10071: {
                    Integer int10071_1 = (Integer) request.getData().get("status");
                    Integer int10071_2 = (Integer) request.getData().get("rateid");

                    obj = RequestManager.getInstance().changePrivateCallDetail(int10071_1, int10071_2, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10072: private call records, paged.
                case 10072: {
                    Integer int10072_1 = (Integer) request.getData().get("startindex");
                    Integer int10072_2 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getPrivateCallRecords(int10072_1, int10072_2, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10073: reports a message statistic with type, pushid and foxid.
                case 10073: {
                    Integer int10073_1 = (Integer) request.getData().get("type");
                    Integer int10073_2 = (Integer) request.getData().get("pushid");
                    Integer int10073_3 = (Integer) request.getData().get("foxid");

                    obj = RequestManager.getInstance().statisticsMessage(int10073_1, int10073_2, int10073_3, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10074: gift package for pid.
                case 10074: {
                    Integer int10074 = (Integer) request.getData().get("pid");

                    obj = RequestManager.getInstance().getGiftPackage(int10074, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10075: recharge values for the given type.
                case 10075: {
                    Integer int10075 = (Integer) request.getData().get("type");

                    obj = RequestManager.getInstance().getRechargeValues(int10075, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10076: recharge. vip_productid and roomid default to 0, and weixin to -1, when
                // absent. The call order is fuid, type, category, product_id, cardnum, password,
                // VIP product, room, weixin; category comes before product_id.
                case 10076: {
                    Integer int10076_1 = (Integer) request.getData().get("fuid");
                    Integer int10076_2 = (Integer) request.getData().get("type");
                    Integer int10076_3 = (Integer) request.getData().get("product_id");
                    Integer int10076_4 = (Integer) request.getData().get("category");
                    Integer int10076_5 = 0;
                    if(request.getData().containsKey("vip_productid")){
                         int10076_5 = (Integer) request.getData().get("vip_productid");
                    }
                    String string10076_6 = (String) request.getData().get("cardnum");
                    String string10076_7 = (String) request.getData().get("password");
                    Integer int10076_8 = 0;
                    if(request.getData().containsKey("roomid")){
                         int10076_8 = (Integer) request.getData().get("roomid");
                    }
                    Integer int10076_9 = -1;
                    if(request.getData().containsKey("weixin")){
                         int10076_9 = (Integer) request.getData().get("weixin");
                    }

                    obj = RequestManager.getInstance().recharge(int10076_1, int10076_2, int10076_4, int10076_3,
                           string10076_6, string10076_7, int10076_5, int10076_8, int10076_9, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10077: looks up a recharge result by orderid.
                case 10077: {
                    String string10077 = (String) request.getData().get("orderid");

                    obj = RequestManager.getInstance().getRechargeResult(string10077, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10078: VIP detail for the given gender.
                case 10078: {
                    Integer int10078 = (Integer) request.getData().get("gender");

                    obj = RequestManager.getInstance().getVipDetail(int10078, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10079: VIP exchange keyed by vid. Case 10080 is the reverse exchange, keyed by
                // product_id.
                case 10079: {
                    Integer int10079 = (Integer) request.getData().get("vid");

                    obj = RequestManager.getInstance().exchangeVipGold(int10079, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10080: {
                    Integer int10080 = (Integer) request.getData().get("product_id");

                    obj = RequestManager.getInstance().goldExchangeVip(int10080, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10081: task list for fuid. Case 10082 claims the award for task_id.
                case 10081: {
                    Integer int10081 = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().getTaskList(int10081, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10082: {
                    Integer int10082_1 = (Integer) request.getData().get("fuid");
                    Integer int10082_2 = (Integer) request.getData().get("task_id");

                    obj = RequestManager.getInstance().getTaskAward(int10082_1, int10082_2, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10083: prop list by type, using the getPropList overload that takes a context.
                case 10083: {
                    Integer int10083 = (Integer) request.getData().get("type");

                    obj = RequestManager.getInstance().getPropList(int10083, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10084: uses prop admin_pid from uid on fuid.
                case 10084: {
                    Integer int10084_1 = (Integer) request.getData().get("admin_pid");
                    Integer int10084_2 = (Integer) request.getData().get("uid");
                    Integer int10084_3 = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().useProp(int10084_1, int10084_2, int10084_3, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10085: buys a prop. type defaults to -1 through containsKey, and roomid defaults
                // to -1 when missing or null. The call passes roomid before type.
                case 10085: {
                    Integer int10085_1 = (Integer) request.getData().get("admin_pid");
                    Integer int10085_2 = (Integer) request.getData().get("uid");
                    Integer int10085_3 = (Integer) request.getData().get("fuid");
                    Integer int10085_4 = (Integer) request.getData().get("used");
                    Integer int10085_5 = -1;
                    if(request.getData().containsKey("type")){
                        int10085_5 = (Integer) request.getData().get("type");
                    }
                    Integer int10085_6 = request.getData().get("roomid") == null ? -1 : (Integer) request.getData()
                            .get("roomid");

                    obj = RequestManager.getInstance().buyProp(int10085_1, int10085_2, int10085_3, int10085_4,
                            int10085_6, int10085_5, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10086: prop usage detail. This case spells its paging keys start_index and
                // record_num.
                case 10086: {
                    Integer int10086_1 = (Integer) request.getData().get("admin_pid");
                    Integer int10086_2 = (Integer) request.getData().get("start_index");
                    Integer int10086_3 = (Integer) request.getData().get("record_num");

                    obj = RequestManager.getInstance().getPropUsageDetail(int10086_1, int10086_2, int10086_3, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10087: commits rewards. The reward_ids string goes first, then fuid and day.
                case 10087: {
                    Integer int10087_1 = (Integer) request.getData().get("fuid");
                    Integer int10087_2 = (Integer) request.getData().get("day");
                    String string10087 = (String) request.getData().get("reward_ids");

                    obj = RequestManager.getInstance().commitAward(string10087, int10087_1, int10087_2, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10088: share callback report. dateline is read as a String, and content as text.
                case 10088: {
                    Integer int10088_1 = (Integer) request.getData().get("uid");
                    Integer int10088_2 = (Integer) request.getData().get("anchorUid");
                    Integer int10088_3 = (Integer) request.getData().get("type");
                    Integer int10088_4 = (Integer) request.getData().get("shareSource");
                    String string10088_5 = (String) request.getData().get("content");
                    String string10088_6 = (String) request.getData().get("dateline");

                    obj = RequestManager.getInstance().reportShareCallback(int10088_1, int10088_2, int10088_3,
                            int10088_4, string10088_5, string10088_6, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10089: grid reward. Cases 10089 to 10092 read no request data and pass only the
                // context.
                case 10089: {
                    obj = RequestManager.getInstance().getGridReward(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10090: {
                    obj = RequestManager.getInstance().getPropCategories(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10091: {
                    obj = RequestManager.getInstance().getHobbies(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10092: {
                    obj = RequestManager.getInstance().getIntegralWall(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10093: auction info for fuid and gid. Case 10094 bids money with addrate on the
                // same pair.
                case 10093: {
                    Integer int10093_1 = (Integer) request.getData().get("fuid");
                    Integer int10093_2 = (Integer) request.getData().get("gid");

                    obj = RequestManager.getInstance().getAuctionInfo(int10093_1, int10093_2, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10094: {
                    Integer int10094_1 = (Integer) request.getData().get("fuid");
                    Integer int10094_2 = (Integer) request.getData().get("gid");
                    Integer int10094_3 = (Integer) request.getData().get("money");
                    Integer int10094_4 = (Integer) request.getData().get("addrate");

                    obj = RequestManager.getInstance().auctionGift(int10094_1, int10094_2, int10094_3, int10094_4,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10095: audio upload for aid with tags, note, file path and duration.
                case 10095: {
                    Integer int10095_1 = (Integer) request.getData().get("aid");
                    String string10095_2 = (String) request.getData().get("tags");
                    String string10095_3 = (String) request.getData().get("note");
                    String string10095_4 = (String) request.getData().get("path");
                    Integer int10095_5 = (Integer) request.getData().get("duration");

                    obj = RequestManager.getInstance().uploadAudio(int10095_1, string10095_2, string10095_3,
                            string10095_4, int10095_5, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10096: video upload. The media path is read from mediopath, and vid defaults to
                // an empty string when missing or null.
                case 10096: {
                    Integer int10096_1 = (Integer) request.getData().get("aid");
                    String string10096_2 = (String) request.getData().get("tags");
                    String string10096_3 = (String) request.getData().get("note");
                    String string10096_4 = (String) request.getData().get("mediopath");
                    Integer int10096_5 = (Integer) request.getData().get("duration");
                    String string10096_6 = (String) request.getData().get("imagePath");
                    String string10096_7 = "";
                    if(request.getData().get("vid") != null){
                        string10096_7 = (String) request.getData().get("vid");
                    }

                    obj = RequestManager.getInstance().uploadVideo(int10096_1, string10096_2, string10096_3,
                            string10096_4, int10096_5, string10096_6, string10096_7, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20023: String.valueOf turns each value into text, so a missing key becomes the
                // string "null" rather than failing. For example, armyGroupId 42 becomes "42".
                case 20023: {
                    HashMap<Object, Object> data = request.getData();
                    String groupId = String.valueOf(data.get("armyGroupId"));
                    String startindex = String.valueOf(data.get("startindex"));
                    String recordnum = String.valueOf(data.get("recordnum"));

                    obj = RequestManager.getInstance().getArmyContribution(groupId, startindex, recordnum);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20024: army posters, fetched with no arguments.
                case 20024: {
                    request.getData();
                    obj = RequestManager.getInstance().getArmyPosters();
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 1009: the same keys and updateProfile call as 10013.
                case 1009: {
                    UserPageInfo user = (UserPageInfo) request.getData().get("userInfo");
                    String password = (String) request.getData().get("password");
                    String oldPassword = (String) request.getData().get("old_password");
                    String imagePath = (String) request.getData().get("imagePath");
                    obj = RequestManager.getInstance().updateProfile(user, password, oldPassword, imagePath,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20025: float window config, fetched with no arguments.
                case 20025: {
                    obj = RequestManager.getInstance().getFloatWindow();
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 200029: takes uid and passes the raw result to dispatchResult unchanged, as
                // 200030 does.
                case 200029: {
                    HashMap<Object, Object> map = request.getData();
                    int uid = (Integer) map.get("uid");
                    Object requestResult = RequestManager.getInstance().getArmyGroupMemberInfo(uid);
                    dispatchResult(request, requestResult, 0);
                    break;
                }
                case 200030: {
                    HashMap<Object, Object> map = request.getData();
                    int uid = (Integer) map.get("uid");
                    Object requestResult = RequestManager.getInstance().getArmyMember(uid);
                    dispatchResult(request, requestResult, 0);
                    break;
                }
                // 10117: media upload. type and duration default to 0, and imagePath to null, when
                // missing or null.
                case 10117: {
                    int type = 0;
                    if(request.getData().get("type") != null){
                        type = (Integer) request.getData().get("type");
                    }
                    int duration = 0;
                    if(request.getData().get("duration") != null){
                        duration = (Integer) request.getData().get("duration");
                    }
                    String imagePath = null;
                    if(request.getData().get("imagePath") != null){
                        imagePath = (String) request.getData().get("imagePath");
                    }

                    obj = RequestManager.getInstance().uploadMedia(imagePath, type, duration, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10118: the same call as 10052.
                case 10118: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");

                    obj = RequestManager.getInstance().updateFriendship(fuid, type, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10119: user summary, needing only the context.
                case 10119: {
                    obj = RequestManager.getInstance().getUserSummary(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10120: dance partner list. startindex and recordnum default to -1 through
                // containsKey, so keys that are present must not hold null.
                case 10120: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int type = (Integer) request.getData().get("type");
                    int start = -1;
                    if(request.getData().containsKey("startindex")){
                        start = (Integer) request.getData().get("startindex");
                    }
                    int size = -1;
                    if(request.getData().containsKey("recordnum")){
                        size = (Integer) request.getData().get("recordnum");
                    }

                    obj = RequestManager.getInstance().getDancerPartner(fuid, type, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10121: special news for category. sub_category and pushid default to 0.
                case 10121: {
                    int category = (Integer) request.getData().get("category");
                    int subCategory = 0;
                    if(request.getData().containsKey("sub_category")){
                        subCategory = (Integer) request.getData().get("sub_category");
                    }
                    int pushId = 0;
                    if(request.getData().containsKey("pushid")){
                        pushId = (Integer) request.getData().get("pushid");
                    }

                    obj = RequestManager.getInstance().getSpecialNews(category, subCategory, pushId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10122: notification box page for fuid.
                case 10122: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int start = (Integer) request.getData().get("startindex");
                    int size = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getNotifBoxDp(fuid, start, size, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10123: handles trend_id for fuid with the given type.
                case 10123: {
                    int fuid = (Integer) request.getData().get("fuid");
                    int trendId = (Integer) request.getData().get("trend_id");
                    int type = (Integer) request.getData().get("type");

                    obj = RequestManager.getInstance().handleDPRequest(fuid, trendId, type, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10124: share content. pid and roomid default to -1. target, token, anickname,
                // bnickname and act_name are Strings passed in that order, and no context is
                // passed.
                case 10124: {
                    HashMap<Object, Object> data = request.getData();
                    int type = (Integer) data.get("type");
                    int subType = (Integer) data.get("subtype");
                    int pid = -1;
                    if(data.containsKey("pid")){
                        pid = (Integer) data.get("pid");
                    }
                    String target = (String) data.get("target");
                    String token = (String) data.get("token");
                    String anickname = (String) data.get("anickname");
                    String bnickname = (String) data.get("bnickname");
                    String actName = (String) data.get("act_name");
                    int roomId = -1;
                    if(data.containsKey("roomid")){
                        roomId = (Integer) data.get("roomid");
                    }

                    obj = RequestManager.getInstance().getShareContent(type, subType, pid, target, token, anickname,
                            bnickname, actName, roomId);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10125: game info by type and game_id.
                case 10125: {
                    int type = (Integer) request.getData().get("type");
                    int gameId = (Integer) request.getData().get("game_id");

                    obj = RequestManager.getInstance().getGameInfo(type, gameId, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10126: reports status and fail_descr for vid, with true as the fourth argument.
                // Case 10127 reports mid with status 0, an empty description and false.
                case 10126: {
                    Integer int10126_1 = (Integer) request.getData().get("status");
                    String string10126_2 = (String) request.getData().get("fail_descr");
                    String string10126_3 = (String) request.getData().get("vid");

                    obj = RequestManager.getInstance().uploadMediaStatus(int10126_1, string10126_2, string10126_3,
                            true, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10127: {
                    String string10127 = (String) request.getData().get("mid");

                    obj = RequestManager.getInstance().uploadMediaStatus(0, "", string10127, false, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10128: logout. The login_out Token is posted on the default EventBus only after
                // the result is queued. If logout or the dispatch throws, the event is not posted
                // and the catch sends the error map.
                case 10128: {
                    obj = RequestManager.getInstance().logout(context);
                    dispatchResult(request, obj, 0);
                    EventBus.getDefault().post(new Token("login_out"));
                    break;
                }
                // 10129: discover data, fetched with no arguments.
                case 10129: {
                    obj = RequestManager.getInstance().getDiscovers();
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10130: rapid login. type must be present, because comparing the Integer with 2
                // unboxes it. Only for type 2 are location_full_str, gender and nickname read;
                // they are passed as gender, nickname, location.
                case 10130: {
                    Integer thirdPartyType = (Integer) request.getData().get("type");
                    String string10130_2 = null;
                    String string10130_3 = null;
                    String string10130_4 = null;
                    if (thirdPartyType == 2) {
                        string10130_4 = (String) request.getData().get("location_full_str");
                        string10130_2 = (String) request.getData().get("gender");
                        string10130_3 = (String) request.getData().get("nickname");
                    }

                    obj = RequestManager.getInstance().loginWithRapid(thirdPartyType, string10130_2, string10130_3,
                            string10130_4, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10131: login with account, password and token.
                case 10131: {
                    String account = (String) request.getData().get("account");
                    String password = (String) request.getData().get("password");
                    String token = (String) request.getData().get("token");

                    obj = RequestManager.getInstance().loginWithToken(account, password, token, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 100132: Tencent recharge for type, product_id and roomid, all kept as Integer.
                case 100132: {
                    Integer int100132_1 = (Integer) request.getData().get("type");
                    Integer int100132_2 = (Integer) request.getData().get("product_id");
                    Integer int100132_3 = (Integer) request.getData().get("roomid");

                    obj = RequestManager.getInstance().tencentRecharge(int100132_1, int100132_2, int100132_3, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 100133: deduction call whose argument order differs from the read order: fuid,
                // orderid, retcode, sessionId, flag, sessionType, openid, openkey, pf, pfkey,
                // paytoken, amt, product_id, Isqquser, then context.
                case 100133: {
                    Integer int100133_1 = (Integer) request.getData().get("fuid");
                    Integer int100133_2 = (Integer) request.getData().get("retcode");
                    String string100133_3 = (String) request.getData().get("orderid");
                    String string100133_4 = (String) request.getData().get("sessionId");
                    String string100133_5 = (String) request.getData().get("sessionType");
                    String string100133_6 = (String) request.getData().get("openid");
                    String string100133_7 = (String) request.getData().get("openkey");
                    String string100133_8 = (String) request.getData().get("pf");
                    String string100133_9 = (String) request.getData().get("pfkey");
                    String string100133_10 = (String) request.getData().get("paytoken");
                    Integer int100133_11 = (Integer) request.getData().get("flag");
                    Integer int100133_12 = (Integer) request.getData().get("amt");
                    Integer int100133_13 = (Integer) request.getData().get("Isqquser");
                    Integer int100133_14 = (Integer) request.getData().get("product_id");

                    obj = RequestManager.getInstance().tencentDeduct(int100133_1, string100133_3, int100133_2,
                            string100133_4, int100133_11, string100133_5, string100133_6, string100133_7,
                            string100133_8, string100133_9, string100133_10, int100133_12, int100133_14,
                            int100133_13, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 100134: recharge by type and product_id for the given openid.
                case 100134: {
                    Integer int100134_1 = (Integer) request.getData().get("type");
                    Integer int100134_2 = (Integer) request.getData().get("product_id");
                    String string100134_3 = (String) request.getData().get("openid");

                    obj = RequestManager.getInstance().rechargeByTencent(int100134_1, int100134_2, string100134_3,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 100135: product info, needing only the context.
                case 100135: {
                    obj = RequestManager.getInstance().getProductInfo(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10098: family posters, needing only the context.
                case 10098: {
                    obj = RequestManager.getInstance().getFamilyPosters(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10099: family join request. id defaults to 0 and note to null when those keys
                // are absent.
                case 10099: {
                    Integer int10099_1 = (Integer) request.getData().get("type");
                    Integer int10099_2 = (Integer) request.getData().get("family_id");
                    Integer int10099_3 = 0;
                    if(request.getData().containsKey("id")){
                        int10099_3 = (Integer) request.getData().get("id");
                    }
                    String string10099_4 = null;
                    if(request.getData().containsKey("note")){
                         string10099_4 = (String) request.getData().get("note");
                    }

                    obj = RequestManager.getInstance().joinFamily(int10099_1, int10099_2, int10099_3, string10099_4,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10100: creates or updates a family. Every field except type is optional and
                // stays null when absent. The call passes family_id before image_type.
                case 10100: {
                    Integer int10100_1 = (Integer) request.getData().get("type");
                    String string10100_2 = null;
                    if(request.getData().containsKey("family_name")){
                         string10100_2 = (String) request.getData().get("family_name");
                    }
                    String string10100_3 = null;
                    if(request.getData().containsKey("family_introduction")){
                        string10100_3 = (String) request.getData().get("family_introduction");
                    }
                    Integer int10100_4 = null;
                    if(request.getData().containsKey("image_type")){
                        int10100_4 = (Integer) request.getData().get("image_type");
                    }
                    Integer int10100_5 = null;
                    if(request.getData().containsKey("family_id")){
                        int10100_5 = (Integer) request.getData().get("family_id");
                    }
                    Integer int10100_6 = null;
                    if(request.getData().containsKey("family_curr_class")){
                        int10100_6 = (Integer) request.getData().get("family_curr_class");
                    }
                    String string10100_7 = null;
                    if(request.getData().containsKey("family_notice")){
                        string10100_7 = (String) request.getData().get("family_notice");
                    }
                    String string10100_8 = null;
                    if(request.getData().containsKey("poster_path")){
                        string10100_8 = (String) request.getData().get("poster_path");
                    }
                    String string10100_9 = null;
                    if(request.getData().containsKey("medal_path")){
                        string10100_9 = (String) request.getData().get("medal_path");
                    }

                    obj = RequestManager.getInstance().createOrUpdateFamily(int10100_1, string10100_2,
                            string10100_3, int10100_5, int10100_4, int10100_6, string10100_7, string10100_8,
                            string10100_9, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10101: family detail for family_id.
                case 10101: {
                    Integer int10101 = (Integer) request.getData().get("family_id");

                    obj = RequestManager.getInstance().getFamilyDetail(int10101, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10102: family members, paged.
                case 10102: {
                    Integer int10102_1 = (Integer) request.getData().get("family_id");
                    Integer int10102_2 = (Integer) request.getData().get("startindex");
                    Integer int10102_3 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getFamilyMembers(int10102_1, int10102_2, int10102_3,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10103: applies action type to member fuid of family_id.
                case 10103: {
                    Integer int10103_1 = (Integer) request.getData().get("type");
                    Integer int10103_2 = (Integer) request.getData().get("family_id");
                    Integer int10103_3 = (Integer) request.getData().get("fuid");

                    obj = RequestManager.getInstance().manageFamilyMember(int10103_1, int10103_2, int10103_3,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10104: family board by board_type, paged.
                case 10104: {
                    Integer int10104_1 = (Integer) request.getData().get("board_type");
                    Integer int10104_2 = (Integer) request.getData().get("startindex");
                    Integer int10104_3 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance()
                            .getFamilyBoard(int10104_1, int10104_2, int10104_3, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10105: family search by keyword, paged.
                case 10105: {
                    String string10105_1 = (String) request.getData().get("keyword");
                    Integer int10105_2 = (Integer) request.getData().get("startindex");
                    Integer int10105_3 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().searchFamily(string10105_1, int10105_2, int10105_3,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10106: family check, needing only the context.
                case 10106: {
                    obj = RequestManager.getInstance().checkFamily(context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10107: family messages. Case 10108 deletes one, with id defaulting to 0.
                case 10107: {
                    Integer int10107_1 = (Integer) request.getData().get("family_id");
                    Integer int10107_2 = (Integer) request.getData().get("startindex");
                    Integer int10107_3 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getFamilyMessages(int10107_1, int10107_2, int10107_3,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10108: {
                    Integer int10108_1 = (Integer) request.getData().get("family_id");
                    Integer int10108_2 = (Integer) request.getData().get("type");
                    Integer int10108_3 = 0;
                    if(request.getData().containsKey("id")){
                        int10108_3 = (Integer) request.getData().get("id");
                    }

                    obj = RequestManager.getInstance().deleteFamilyMessage(int10108_1, int10108_2, int10108_3,
                            context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10109: family discussion page. Case 10110 publishes a note with the same aid,
                // fuid and category.
                case 10109: {
                    Integer int10109_1 = (Integer) request.getData().get("aid");
                    Integer int10109_2 = (Integer) request.getData().get("fuid");
                    Integer int10109_3 = (Integer) request.getData().get("category");
                    Integer int10109_4 = (Integer) request.getData().get("startindex");
                    Integer int10109_5 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getFamilyDiscuss(int10109_1, int10109_2, int10109_3,
                            int10109_4, int10109_5, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 10110: {
                    Integer int10110_1 = (Integer) request.getData().get("aid");
                    Integer int10110_2 = (Integer) request.getData().get("fuid");
                    Integer int10110_3 = (Integer) request.getData().get("category");
                    String string10110_4 = (String) request.getData().get("note");

                    obj = RequestManager.getInstance().publishFamilyDiscuss(int10110_1, int10110_2, int10110_3,
                            string10110_4, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10111: the same call as 1001, with values kept as Integer.
                case 10111: {
                    Integer int10111_1 = (Integer) request.getData().get("area_id");
                    Integer int10111_2 = (Integer) request.getData().get("gender");

                    obj = RequestManager.getInstance().getBoardWithGender(int10111_1, int10111_2, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10112: SMS values for task_id, opr_id and roomid.
                case 10112: {
                    Integer int10112_1 = (Integer) request.getData().get("task_id");
                    Integer int10112_2 = (Integer) request.getData().get("opr_id");
                    Integer int10112_3 = (Integer) request.getData().get("roomid");

                    obj = RequestManager.getInstance().getSmsValues(int10112_1, int10112_2, int10112_3, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10113: SMS list. getSmsList takes the context first and opr_id second.
                case 10113: {
                    Integer int10113 = (Integer) request.getData().get("opr_id");

                    obj = RequestManager.getInstance().getSmsList(context, int10113);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 10114: album page by fuid, type, gender, startindex and recordnum.
                case 10114: {
                    Integer int10114_1 = (Integer) request.getData().get("fuid");
                    Integer int10114_2 = (Integer) request.getData().get("type");
                    Integer int10114_3 = (Integer) request.getData().get("gender");
                    Integer int10114_4 = (Integer) request.getData().get("startindex");
                    Integer int10114_5 = (Integer) request.getData().get("recordnum");

                    obj = RequestManager.getInstance().getUserAlbumPage(int10114_1, int10114_2, int10114_3,
                            int10114_4, int10114_5, context);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20103: room red packet games. Cases 20101 to 20108 use the camel-case keys
                // roomId, packetType and gameId, and this call passes recordnum before startindex.
                case 20103: {
                    HashMap<Object, Object> map20103 = request.getData();
                    Integer int20103_1 = (Integer) map20103.get("roomId");
                    Integer int20103_2 = (Integer) map20103.get("recordnum");
                    Integer int20103_3 = (Integer) map20103.get("startindex");
                    Integer int20103_4 = (Integer) map20103.get("packetType");

                    obj = RequestManager.getInstance().getRoomRedPacketGames(int20103_1, int20103_2, int20103_3, int20103_4);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20104: user red packets, again with recordnum before startindex in the call.
                case 20104: {
                    HashMap<Object, Object> map20104 = request.getData();
                    Integer int20104_1 = (Integer) map20104.get("uid");
                    Integer int20104_2 = (Integer) map20104.get("recordnum");
                    Integer int20104_3 = (Integer) map20104.get("startindex");
                    Integer int20104_4 = (Integer) map20104.get("type");

                    obj = RequestManager.getInstance().getUserRedPackets(int20104_1, int20104_2, int20104_3, int20104_4);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20105: red packet achievement for uid in roomId and gameId.
                case 20105: {
                    HashMap<Object, Object> map20105 = request.getData();
                    Integer int20105_1 = (Integer) map20105.get("uid");
                    Integer int20105_2 = (Integer) map20105.get("roomId");
                    Integer int20105_3 = (Integer) map20105.get("gameId");
                    Integer int20105_4 = (Integer) map20105.get("packetType");

                    obj = RequestManager.getInstance().getRedPacketAchievement(int20105_1, int20105_2, int20105_3, int20105_4);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20106: room PK games. The call reorders the values to roomId, recordnum,
                // startindex, type.
                case 20106: {
                    HashMap<Object, Object> map20106 = request.getData();
                    Integer int20106_1 = (Integer) map20106.get("recordnum");
                    Integer int20106_2 = (Integer) map20106.get("roomId");
                    Integer int20106_3 = (Integer) map20106.get("startindex");
                    Integer int20106_4 = (Integer) map20106.get("type");

                    obj = RequestManager.getInstance().getRoomPkGames(int20106_2, int20106_1, int20106_3, int20106_4);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20102: red packet games with uid, coinAmount, copies, roomId and packetType.
                case 20102: {
                    HashMap<Object, Object> map20102 = request.getData();
                    Integer int20102_1 = (Integer) map20102.get("uid");
                    Integer int20102_2 = (Integer) map20102.get("coinAmount");
                    Integer int20102_3 = (Integer) map20102.get("copies");
                    Integer int20102_4 = (Integer) map20102.get("roomId");
                    Integer int20102_5 = (Integer) map20102.get("packetType");

                    obj = RequestManager.getInstance().getRedPacketGames(int20102_1, int20102_2, int20102_3, int20102_4, int20102_5);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // 20107: room status for roomid.
                case 20107: {
                    Integer roomStatusRoomID = (Integer) request.getData().get("roomid");

                    obj = RequestManager.getInstance().getRoomStatus(roomStatusRoomID);
                    dispatchResult(request, obj, 0);
                    break;
                }
                case 20108: {
                    HashMap<Object, Object> map20108 = request.getData();
                    Integer int20108_1 = (Integer) map20108.get("uid");
                    Integer int20108_2 = (Integer) map20108.get("roomId");
                    Integer int20108_3 = (Integer) map20108.get("gameId");

                    // no result is sent back for this request
                    RequestManager.getInstance().joinRedPacketGame(int20108_1, int20108_2, int20108_3);
                    // Since dispatchResult is not called here, this class does not pass this
                    // request to MessageCenter.removeTask. If the call throws, the catch still
                    // dispatches an error.
                    break;
                }
                // 20101: red packet settings for packetType.
                case 20101: {
                    HashMap<Object, Object> map20101 = request.getData();
                    Integer int20101_1 = (Integer) map20101.get("packetType");

                    obj = RequestManager.getInstance().getRedPacketSettings(int20101_1);
                    dispatchResult(request, obj, 0);
                    break;
                }
                // Unknown codes do nothing: no message is sent and the request does not go through
                // dispatchResult.
                default:
                    break;
            }
        } catch (Exception e) {
            // The error reply is a new map holding only the error code -1000 and a message, plus
            // the activityName that dispatchResult adds.
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put(ApiEndpoints.errorCodeKey, -1000);
            // The message text comes from a string resource looked up by numeric id, so it follows
            // the app's resource configuration.
            map.put(ApiEndpoints.errorMessageKey, context.getString(2131821882));
            // The error is dispatched under the request's own what code, so failures arrive the
            // same way as results. An exception thrown after a case has already dispatched, such
            // as a failing EventBus post in 10128, also sends this error message.
            dispatchResult(request, map, 0);
            // The stack trace is printed only after the error reply has been queued.
            e.printStackTrace();
        }
    }

}
