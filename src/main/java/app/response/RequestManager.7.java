package app.response;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.VipLimitInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.common.AppLog;
import app.common.AppPreferences;
import app.common.LoginStore;
import app.db.AppConfig;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call wraps its fields, together with the common params, in a {"data": {...}} envelope. It
 * posts the envelope, parses the reply into a HashMap and runs checkSession on it. Most calls
 * return null when no response arrives or when building the JSON throws.
 */
public class RequestManager {
    private static RequestManager instance;
    /**
     * This is the cached login. checkSession sets it to null on a session-expired reply, and
     * syncNotifications reloads it from preferences when it is null.
     */
    public LoginResultInfo loginInfo;

    public HashMap<Object, Object> uploadAudio(int aid, String tags, String type, String fileUrl, int duration, Context context) {
        JSONObject json1 = new JSONObject();
        JSONObject json2;
        try {
            json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("aid", aid);
            json2.put("tags", tags);
            // The media type is fixed at 1 for audio. The type argument is not the media type: it
            // goes into "note" below.
            json2.put("type", 1);
            if (type != null) {
                json2.put("note", type);
            }
            json2.put("duration", duration);
            File audio = new File(fileUrl);
            // Existence only affects logging. The file is passed to the upload either way.
            if (audio.exists()) {
                AppLog.logVerbose("audio.isexit()------------>", audio.toString());
            }
            json1.put("data", json2);
            AppLog.logVerbose("uploadingAudio req", json1.toString());
            String responseString = HttpUtils.postMultipartWithAudio(buildUrl(ApiEndpoints.uploadMediaApi), audio, null, json1.toString(), "media", context);
            AppLog.logVerbose("uploadingAudio resp", responseString);
            HashMap<Object, Object> map = null;
            if (!TextUtils.isEmpty(responseString)) {
                map = JsonResponseParser.parseMediaInfo(responseString);
            }
            map = checkSession(map, context);
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HashMap<Object, Object> commitAward(String rewardlids, int fuid, int time, Context context) {
        HashMap<Object, Object> map = null;
        JSONObject json = new JSONObject();
        try {
            JSONObject json1 = new JSONObject();
            addCommonParams(json1, true, true, true, context);
            json1.put("fuid", fuid);
            json1.put("rewardids", rewardlids);
            // The time argument is sent as "days" and rewardlids as "rewardids".
            json1.put("days", time);
            json.put("data", json1);
            String requestString = json.toString();
            AppLog.logVerbose("commitAward req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_rewardhalltaskext.php"), requestString);
            AppLog.logVerbose("commitAward resp", responseString);
            if (responseString != null) {
                map = JsonResponseParser.parseFollowInfo(responseString);
            }
            map = checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public HashMap<Object, Object> uploadVideo(int aid, String type, String note, String fileUrl, int duration, String imageUrl, String videoId, Context context) {
        JSONObject json1 = new JSONObject();
        JSONObject json2;
        try {
            json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("aid", aid);
            // The type argument is sent as "tags". The separate note argument fills "note".
            json2.put("tags", type);
            // Type 2 marks a video on the shared media endpoint. uploadAudio sends 1 to the same
            // endpoint.
            json2.put("type", 2);
            if (note != null) {
                json2.put("note", note);
            }
            json2.put("duration", duration);
            if (!TextUtils.isEmpty(videoId)) {
                json2.put("vid", videoId);
            }
            File videoFile = null;
            if (fileUrl != null) {
                videoFile = new File(fileUrl);
            }
            File imageFile = null;
            if (imageUrl != null) {
                imageFile = new File(imageUrl);
            }

            // This check only logs. The video file is handed to the upload even when it is null or
            // missing.
            if (videoFile != null && videoFile.exists()) {
                AppLog.logVerbose("audio.isexit()------------>", videoFile.toString());
            }

            // "data" is attached only when a cover image file exists or a video id is given.
            // Otherwise the text part of the upload is the bare "{}", without the common params.
            if ((imageFile != null && imageFile.exists()) || !TextUtils.isEmpty(videoId)) {
                json1.put("data", json2);
            }

            AppLog.logVerbose("uploadingVideo req", json1.toString());
            // Either file may be null here, depending on whether fileUrl and imageUrl were
            // supplied.
            String responseString = HttpUtils.postMultipartTwoFiles(buildUrl(ApiEndpoints.uploadMediaApi), videoFile, imageFile, json1.toString(), "media", "image");
            AppLog.logVerbose("uploadingVideo resp", responseString);
            HashMap<Object, Object> map = null;
            if (!TextUtils.isEmpty(responseString)) {
                map = JsonResponseParser.parseMediaInfo(responseString);
            }
            map = checkSession(map, context);
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HashMap<Object, Object> convertCoin(int diamonds) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            // This uses the application instance rather than a caller context, so checkSession
            // below can still broadcast without a context from the caller.
            addCommonParams(json2, true, true, true, ShowSelfApp.getInstance());
            json2.put("diamond", diamonds);
            json.put("data", json2);
            String postData = json.toString();
            AppLog.logVerbose("convertCoin req", postData);
            String responseString = HttpUtils.postForm(buildUrl("serv_exchangediamond.php"), postData);
            AppLog.logVerbose("convertCoin resp", responseString);
            if (responseString != null) {
                // A literal "fail" body is flagged as connect = 1. Any other body is parsed as
                // JSON with connect = 0.
                if (responseString.equals("fail")) {
                    map.put("connect", 1);
                } else {
                    map.put("connect", 0);
                    JSONObject statusJSON = new JSONObject(responseString);
                    JSONObject responesJSON = statusJSON.optJSONObject(JsonResponseParser.statusKey);
                    JSONObject dateJSON = statusJSON.optJSONObject(JsonResponseParser.dataKey);
                    // 如果解释json为空
                    if (responesJSON == null) {
                        // A body without the status object returns null, and the connect flag
                        // already put is lost with the map.
                        return null;
                    }
                    // The status code arrives as a string and is parsed to an int here.
                    int statusCode = Integer.parseInt(responesJSON.getString("statuscode"));
                    String message = responesJSON.optString("message");
                    map.put(ApiEndpoints.statusCodeKey, statusCode);
                    map.put(ApiEndpoints.messageKey, message);
                    // money and diamonds are read only on success. Other codes leave just the
                    // status and message.
                    if (statusCode == 0) {
                        int money = dateJSON.optInt("money");
                        int diamond = dateJSON.optInt("diamonds");
                        map.put("money", money);
                        map.put("diamonds", diamond);
                    }
                }
            }
            map = checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public HashMap<Object, Object> getNotifBoxDp(int fuid, int startindex, int recordnum, Context context) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("fuid", fuid);
            // startindex and recordnum page through the results.
            json2.put("startindex", startindex);
            json2.put("recordnum", recordnum);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getNotifBoxDP req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_dp_trend_get.php"), requestString);
            AppLog.logVerbose("getNotifBoxDP resp", responseString);
            HashMap<Object, Object> resultMap = null;
            if (responseString != null) {
                resultMap = JsonResponseParser.parseDancerTrends(responseString);
            }
            resultMap = checkSession(resultMap, context);
            return resultMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every request method passes its parsed map through here. A null map comes back as null, so
     * callers read null as "no usable response". A non-null map must hold an int under the
     * status-code key.
     */
    public HashMap<Object, Object> checkSession(HashMap<Object, Object> result, Context context) {
        //	检查并通知session是否过期
        if (result == null) {
            return null;
        }
        int statusCode = (int) result.get(ApiEndpoints.statusCodeKey);
        // Only the expired code drops the cached loginInfo. The invalid code below sends the same
        // broadcast but keeps loginInfo, so syncNotifications goes on reusing it instead of
        // reloading it from preferences.
        if (statusCode == ApiEndpoints.sessionExpiredCode) {//清除存储的session
            loginInfo = null;
            if (context != null) {
                Intent intent = new Intent();
                // Setting the package limits the broadcast to receivers inside this app. Both
                // branches send the same extras, so a receiver cannot tell expiry from invalidity
                // by the intent alone.
                intent.setPackage(Utils.getPackageInfoSafe(context).packageName);
                intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                intent.putExtra("message", (String) result.get(ApiEndpoints.messageKey));
                intent.putExtra("skip_to_page", 1);
                intent.putExtra("error_session", "error_session");
                // The broadcast goes through the application context, so it does not depend on the
                // lifetime of the caller's context.
                context.getApplicationContext().sendBroadcast(intent);
            }
        } else if (statusCode == ApiEndpoints.sessionInvalidCode) {
            if (context != null) {
                Intent intent = new Intent();
                intent.setPackage(Utils.getPackageInfoSafe(context).packageName);
                intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                intent.putExtra("message", (String) result.get(ApiEndpoints.messageKey));
                intent.putExtra("skip_to_page", 1);
                intent.putExtra("error_session", "error_session");
                context.getApplicationContext().sendBroadcast(intent);
            }
        }

        return result;
    }

    public HashMap<Object, Object> useProp(int adminpid, int vipType, int vipLevel, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("admin_pid", adminpid);
            // vipType goes out under "uid" and vipLevel under "fuid".
            dataObject.put("uid", vipType);
            dataObject.put("fuid", vipLevel);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("useProp:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.applyPropApi), requestString);
            AppLog.logVerbose("useProp:responseString", responseString);

            if (responseString != null) {
                result = JsonResponseParser.parseLocation(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> deleteComment(int activeid, int commentid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // An activeid of 0 leaves "type" out of the request.
            if (activeid != 0) {
                dataObject.put("type", activeid);
            }
            dataObject.put("comment_id", commentid);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("deleteCommentById:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.deleteUserCommentApi), requestString);
            AppLog.logVerbose("deleteCommentById:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseMedals(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void syncNotifications(Date date, HashMap<Object, Object> map, Context context, Handler mHandler, boolean isNewLogin) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            LoginStore loginStore = LoginStore.getInstance();
            long lastCheckTime = loginStore.getDateline();
            AppConfig appConfig = AppConfig.getInstance();
            if (loginInfo == null) {
                // loginInfo is reloaded from preferences whenever it is null. checkSession leaves
                // it null after a session-expired reply. The getUserId calls below need it
                // non-null.
                loginInfo = AppPreferences.loadLoginInfo(context);
            }
            // The fox id and the VIP limit list below are both looked up per user id, from the
            // same AppConfig instance.
            int foxId = appConfig.getFoxId(loginInfo.getUserId());
            json2.put("dateline", (int) lastCheckTime);
            json2.put("last_sync_time", loginStore.getSyncTime());
            json2.put("vip_current", loginStore.getVip());
            // This is seconds, not milliseconds: 1,700,000,123,456 ms becomes 1,700,000,123.
            json2.put("c_dateline", System.currentTimeMillis() / 1000);
            json2.put("resource_version", loginStore.getSysreplyVersion());
            json2.put("foxid", foxId);
            json2.put("pushid", 0);

            List<VipLimitInfo> vipLimitList = appConfig.getVipLimitList(loginInfo.getUserId());
            JSONObject subJson = null;
            JSONArray jsonArray = new JSONArray();
            // There is one entry per stored VIP limit, in list order. An empty list still sends
            // "change" as an empty array.
            for (int i = 0; i < vipLimitList.size(); i++) {
                subJson = new JSONObject();
                VipLimitInfo vipLimitInfo = vipLimitList.get(i);
                subJson.put("fuid", vipLimitInfo.getBuid());
                subJson.put("type", vipLimitInfo.getType());
                subJson.put("num", vipLimitInfo.getNum());
                jsonArray.put(i, subJson);
            }
            json2.put("change", jsonArray);
            json.put("data", json2);
            String postData = json.toString();
            AppLog.logVerbose("getNotifications:requestdate", postData);

            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.notifApi), postData);
            AppLog.logVerbose("getNotifications:responseString", responseString);
            HashMap<Object, Object> result = null;
            if (responseString != null) {
                result = JsonResponseParser.parseSyncData(responseString, context, mHandler, isNewLogin);
            }
            // The parsed result goes to notifyStateChanged instead of checkSession. It is null
            // when no response came back, and nothing is returned to the caller.
            notifyStateChanged(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HashMap<Object, Object> interactWithObject(int objectId, String type, String content, int pricetype, int fuid, int productid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("objectid", objectId);
            dataObject.put("type", type);
            if (content != null) {
                dataObject.put("note", content);
            }
            // fuid is sent only when positive, and productid only when non-zero. A null content
            // leaves "note" out.
            if (fuid > 0) {
                dataObject.put("fuid", fuid);
            }
            if (productid != 0) {
                dataObject.put("productid", productid);
            }
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("interactWithObjectid:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.interactApi), requestString);
            AppLog.logVerbose("interactWithObjectid:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseFollowInfo(responseString);
            }

            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> userPointSong(int roomID, int userID, String anchorType, String songName, int songID, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("roomid", roomID);
            json2.put("uid", userID);
            // anchorType is sent under the key "nickname".
            json2.put("nickname", anchorType);

            // A songID of -1 means the song is picked by name. Then only "pointName" is sent;
            // otherwise only "songId" is sent.
            if (songID == -1) {
                json2.put("pointName", songName);
            } else {
                json2.put("songId", songID);
            }
            json.put("data", json2);
            String requestString = json.toString();
            // These request and response logs use the error level, unlike the verbose logs
            // elsewhere.
            AppLog.logError("userPointSong:requestdate", requestString);
            // This endpoint uses the session URL builder, while most calls here use buildUrl.
            String responseString = HttpUtils.postForm(buildSessionUrl("lehaicoreservice/custAnchorSong/song/custPointSong.do"), requestString);
            AppLog.logError("userPointSong:responseString", responseString);
            if (responseString != null) {
                resultMap = JsonResponseParser.parseStatusResponse(responseString, context);
            }
            resultMap = checkSession(resultMap, context);
            return resultMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HashMap<Object, Object> deleteFamilyMessage(int familyid, int type, int messageid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("family_id", familyid);
            dataObject.put("type", type);
            // A messageid of 0 leaves "id" out of the request.
            if (messageid != 0) {
                dataObject.put("id", messageid);
            }
            jsonObject.put("data", dataObject);
            AppLog.logVerbose("deleteFamilyMessage req", jsonObject.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.deleteFamilyApplyInfoApi), jsonObject.toString());
            AppLog.logVerbose("deleteFamilyMessage resp", responseString);
            // An empty body is treated like no body here, while most calls in this class test only
            // for null.
            if (!TextUtils.isEmpty(responseString)) {
                result = JsonResponseParser.parseFollowInfo(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getPhotoComments(int activeid, int mediaid, int startindex, int recordnum, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // mediaid is sent as "rid" and activeid as "type".
            dataObject.put("rid", mediaid);
            dataObject.put("type", activeid);
            dataObject.put("startindex", startindex);
            dataObject.put("recordnum", recordnum);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getPhotoComments:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.albumCommentApi), requestString);
            AppLog.logVerbose("getPhotoComments:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseMediaAndMessages(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> joinFamily(int type, int familyid, int messageid, String note, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("type", type);
            dataObject.put("family_id", familyid);
            // A messageid of 0 leaves "id" out, and a null note leaves "note" out.
            if (messageid != 0) {
                dataObject.put("id", messageid);
            }
            if (note != null) {
                dataObject.put("note", note);
            }
            jsonObject.put("data", dataObject);
            AppLog.logVerbose("joinFamily req", jsonObject.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.joinFamilyApi), jsonObject.toString());
            AppLog.logVerbose("joinFamily resp", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                result = JsonResponseParser.parseFamilyDetail(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> exchangeVipGold(int vipLevel, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("vip", vipLevel);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("vipExchangeGold:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.vipExchangeGoldApi), requestString);
            AppLog.logVerbose("vipExchangeGold:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseFollowInfo(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> enterShowRoom(int roomId, int type, Context context) {
        JSONObject json = new JSONObject();
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("roomid", roomId);
            // A type of 0 leaves "type" out of the request.
            if (type != 0) {
                json2.put("type", type);
            }
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("enterShowRoom req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_enterroom_shall.php"), requestString);

            AppLog.logVerbose("enterShowRoom resp", responseString);
            HashMap<Object, Object> map = null;
            if (responseString != null) {
                AppLog.logError("enterShowRoom resp", responseString);
                map = JsonResponseParser.parseRoomInfo(responseString);
            }
            map = checkSession(map, context);
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public HashMap<Object, Object> getPrivateCallDetail(Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getPrivateCallDetial:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.ppcallUserDetailApi), requestString);
            AppLog.logVerbose("getPrivateCallDetial:responseString", responseString);
            if (responseString != null) {
                // The reply is parsed as a rate status. It goes through checkSession like the
                // other calls.
                resultMap = JsonResponseParser.parseRateStatus(responseString);
            }
            resultMap = checkSession(resultMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    public HashMap<Object, Object> loginWithAccountInRoom(String str, String pwd, int roomID, Context context) {
        // The ability flags are switched to LOGIN_FLAGS before any request data is built.
        AbilityFlags.update(AbilityFlags.LOGIN_FLAGS);
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            // The fourth flag is false for account login, unlike every other request here,
            // including loginWithRapid.
            addCommonParams(json2, true, true, false, context);
            json2.put("account", str);
            json2.put("pass", pwd);
            json2.put("roomid", roomID);
            json.put("data", json2);
            String requestString = json.toString();
            // the password is masked before the request is logged
            JSONObject logJson = new JSONObject(requestString);
            logJson.getJSONObject("data").put("pass", "***");
            AppLog.logVerbose("loginWithAccount:requestString", logJson.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.loginApi), requestString);
            AppLog.logVerbose("loginWithAccount:responseString", responseString);
            // The login reply does not go through checkSession. It is handled by
            // handleLoginResultWithAccount, with 0 and two nulls for the remaining arguments.
            resultMap = handleLoginResultWithAccount(responseString, 0, str, pwd, null, null, context);
            // The plain password is copied into the result for the caller.
            resultMap.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    public HashMap<Object, Object> punishGift(int familyRoomID, String miniappID) {
        Context context = ShowSelfApp.getInstance();
        // This call sends the session as an accessToken query parameter rather than in a JSON
        // body. The body is the empty object "{}".
        String session = getSessionId2(context);
        JSONObject jsonObject = new JSONObject();
        String requestString = jsonObject.toString();
        HashMap<Object,Object> wrapMap = new HashMap<Object, Object>();
        wrapMap.put("accessToken", session);
        // For familyRoomID 12 and miniappID "abc", the path is "games/pkgame/12/punishGift/abc".
        String url = String.format("games/pkgame/%s/punishGift/%s", Integer.valueOf(familyRoomID), miniappID);
        String resultString = HttpUtils.postJson(buildUrlWithParams(url, wrapMap), requestString);
        HashMap<Object, Object> result = null;
        if(resultString != null){
            result = JsonResponseParser.parseStatusOrDefault(resultString);
        }
        // This uses the application instance, as convertCoin does, so a session-expired reply
        // still broadcasts.
        result = checkSession(result, context);
        return result;
    }

    public HashMap<Object, Object> feedBackAndCheckVersion(int type, String version, String note, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("type", type);
            json2.put("currver", version);
            // With org.json, putting a null value removes the key, so a null note is simply absent
            // from the request.
            json2.put("note", note);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("feedBackAndCheckVersion:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.sysSetupApi), requestString);

            AppLog.logVerbose("feedBackAndCheckVersion:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseAppVersion(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getPrivateCallRecords(int startIndex, int recordNum, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("startindex", startIndex);
            json2.put("recordnum", recordNum);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getPrivateCallRecords:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.ppcallUserListApi), requestString);
            AppLog.logVerbose("getPrivateCallRecords:responseString", responseString);

            if (responseString != null) {
                resultMap = JsonResponseParser.parseCallRecords(responseString);
            }
            resultMap = checkSession(resultMap, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    public HashMap<Object, Object> loginWithAccount(String str, String pwd, Context context) {
        AbilityFlags.update(AbilityFlags.LOGIN_FLAGS);
        JSONObject json = new JSONObject();
        HashMap<Object, Object> resultMap = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, false, context);
            json2.put("account", str);
            json2.put("pass", pwd);
            json2.put("roomid", 0);
            json.put("data", json2);
            String requestString = json.toString();
            // the password is masked before the request is logged
            JSONObject logJson = new JSONObject(requestString);
            logJson.getJSONObject("data").put("pass", "***");
            AppLog.logVerbose("loginWithAccount:requestString", logJson.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.loginApi), requestString);
            AppLog.logVerbose("loginWithAccount:responseString", responseString);
            resultMap = handleLoginResultWithAccount(responseString, 0, str, pwd, null, null, context);
            resultMap.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    public HashMap<Object, Object> getActivityDetailInfo(int activeid, int startindex, int recordnum, int fuid, Context context) {
        JSONObject json = new JSONObject();
        HashMap<Object, Object> result = null;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("fuid", fuid);
            json2.put("aid", activeid);
            json2.put("startindex", startindex);
            json2.put("recordnum", recordnum);
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("getActivityDetailInfo:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.actDetailApi), requestString);
            AppLog.logVerbose("getActivityDetailInfo:responseString", responseString);
            if (responseString != null) {
                result = JsonResponseParser.parseActivity(responseString);
            }
            result = checkSession(result, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public HashMap<Object, Object> getProductInfo(Context context) {
        HashMap<Object, Object> result = new HashMap<>();
        // Product info is fetched with GET on a session URL, with no JSON body and no common
        // params.
        String responseString = HttpUtils.get(buildSessionUrl(ApiEndpoints.newAppProductApi));
        AppLog.logVerbose("getProductInfo resp", responseString);
        HashMap<Object, Object> resultMap = null;
        if (responseString != null) {
            resultMap = JsonResponseParser.parseVariableProducts(responseString);
        }
        return checkSession(resultMap, context);
    }

    public HashMap<Object, Object> loginWithRapid(int type, String sex, String nickname, String address, Context context) {
        AbilityFlags.update(AbilityFlags.LOGIN_FLAGS);
        JSONObject json = new JSONObject();
        HashMap<Object, Object> result;
        try {
            JSONObject json2 = new JSONObject();
            addCommonParams(json2, true, true, true, context);
            json2.put("type", type);
            // Only type 2 sends the profile fields. The type != 1 test adds nothing, because type
            // 2 already excludes 1.
            if (type != 1 && type == 2) {
                json2.put("location_full_str", address);
                json2.put("gender", sex);
                json2.put("nickname", nickname);
            }
            json.put("data", json2);
            String requestString = json.toString();
            AppLog.logVerbose("loginWithRapid", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.rapidLoginApi), requestString);
            AppLog.logVerbose("loginWithRapid", responseString);
            // The rapid-login reply is parsed directly, without checkSession. A null response is
            // passed on to the parser.
            result = JsonResponseParser.parseRapidLogin(responseString, context);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }




}
