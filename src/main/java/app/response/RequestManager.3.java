package app.response;

import android.content.Context;
import android.text.TextUtils;
import app.common.AppLog;
import app.common.AppPreferences;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

// Request methods for display users, room members and posters, discover, SMS, family, search,
// share content, room messages and privilege requests.
public class RequestManager {
    private static RequestManager instance;

    /**
     * Reads the session id stored in preferences on each call, so the value is never cached in
     * this object.
     */
    public String getSessionId2(Context context) {
        return AppPreferences.getSessionInfo(context).getSessionId();
    }

    /**
     * Each -1 argument, and a null or empty key, leaves its field out so the server applies its
     * own default. isGroup only chooses which list in the response is parsed: "rooms" when true,
     * "recommend_rooms" otherwise.
     */
    public HashMap<Object, Object> searchShowRooms(int classifyId, String key, int startIndex, int recordNum, boolean isGroup) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
            if (startIndex != -1) {
                jSONObject2.put("startindex", startIndex);
            }
            if (recordNum != -1) {
                jSONObject2.put("recordnum", recordNum);
            }
            if (classifyId != -1) {
                jSONObject2.put("type", classifyId);
            }
            if (!TextUtils.isEmpty(key)) {
                jSONObject2.put("keyword", key);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("searchShowRooms req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_searchroom_shall.php"), req);
            AppLog.logVerbose("searchShowRooms resp", resp);
            String listKey = isGroup ? "rooms" : "recommend_rooms";
            if (resp != null) {
                map = JsonParser.parseRoomList(resp, listKey);
            }
            // Every successful path returns through checkSession with the parse result, which may
            // be null when the response was null.
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the form endpoints, the fields sit at the top level of the body, not under "data",
     * and the session URL is used. roomId fills both the "%" slot in the endpoint pattern and the
     * "roomid" field. Any Exception is caught and the map as it stood is returned, which is null
     * unless the failure came after parsing.
     */
    public HashMap<Object, Object> sendTargetedRoomMessage(int roomId, int uid, int receiverUid, int flag, String text) {
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject = new JSONObject();
            addCommonParams(jSONObject, true, true, true, ShowSelfApp.getInstance());
            jSONObject.put("roomid", roomId);
            jSONObject.put("uid", uid);
            jSONObject.put("tuid", receiverUid);
            jSONObject.put("flag", flag);
            jSONObject.put("text", text);
            String req = jSONObject.toString();
            String resp = HttpUtils.postForm(buildSessionUrl(String.format(ApiEndpoints.yroomWhisperApi, Integer.valueOf(roomId))), req);
            if (resp != null) {
                map = JsonParser.parseDataObject(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }

    /**
     * The -1 sentinels drop "pid" and "roomid". token and actName are turned into "" so their keys
     * are always sent. materialType and both nicknames are put as given, and a null value there
     * leaves that key out of the JSONObject.
     */
    public HashMap<Object, Object> getShareContent(int type, int materialId, int pid, String materialType, String token, String aNickname, String bNickname, String actName, int roomId) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance().getApplicationContext());
            jSONObject2.put("type", type);
            jSONObject2.put("subtype", materialId);
            if (pid != -1) {
                jSONObject2.put("pid", pid);
            }
            jSONObject2.put("target", materialType);
            jSONObject2.put("token", TextUtils.isEmpty(token) ? "" : token);
            jSONObject2.put("anickname", aNickname);
            jSONObject2.put("bnickname", bNickname);
            jSONObject2.put("act_name", !TextUtils.isEmpty(actName) ? actName : "");
            if (roomId != -1) {
                jSONObject2.put("roomid", roomId);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getShareContent req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_get_sharedetail.php"), req);
            AppLog.logVerbose("getShareContent resp", resp);
            if (resp != null) {
                map = JsonParser.parseShareData(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance().getApplicationContext());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<Object, Object> getDiscovers() {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getDiscovers req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_getdiscovers.php"), req);
            AppLog.logVerbose("getDiscovers resp", resp);
            if (resp != null) {
                map = JsonParser.parseDiscovers(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * operation is sent as "pid", flag as "opr_id" and shallId as "roomid".
     */
    public HashMap<Object, Object> getSmsValues(int operation, int flag, int shallId, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("pid", operation);
            jSONObject2.put("opr_id", flag);
            jSONObject2.put("roomid", shallId);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getSMSValues:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.smsPayRequestApi), req);
            AppLog.logVerbose("getSMSValues:requestdate", resp);
            if (resp != null) {
                map = JsonParser.parseSmsPayInfo(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * recordType is sent as "opr_id".
     */
    public HashMap<Object, Object> getSmsList(Context context, int recordType) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("opr_id", recordType);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getsmsLIST:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.smsPayProductsApi), req);
            AppLog.logVerbose("getsmsLIST:responseString", resp);
            if (resp != null) {
                map = JsonParser.parseRechargeList(resp, 1);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flat body, session URL and catch-all handling as sendTargetedRoomMessage, minus the
     * receiver and flag. A null message leaves "text" out of the body.
     */
    public HashMap<Object, Object> sendRoomMessage(int roomId, int uid, String message) {
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject = new JSONObject();
            addCommonParams(jSONObject, true, true, true, ShowSelfApp.getInstance());
            jSONObject.put("roomid", roomId);
            jSONObject.put("uid", uid);
            jSONObject.put("text", message);
            String req = jSONObject.toString();
            String resp = HttpUtils.postForm(buildSessionUrl(String.format(ApiEndpoints.alsaVanApi, Integer.valueOf(roomId))), req);
            if (resp != null) {
                map = JsonParser.parseDataObject(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return map;
        }
    }

    /**
     * Sent as a GET, with the parameters added by buildRequestUrl. pageType is sent as "roomid",
     * roomList as "ver" and typesAllRaw as "withBanner".
     */
    public HashMap<Object, Object> getRoomPosters(int pageType, String roomList, boolean typesAllRaw, Context context) {
        HashMap<Object, Object> requestParams = new HashMap<>();
        requestParams.put("roomid", Integer.valueOf(pageType));
        requestParams.put("ver", roomList);
        requestParams.put("withBanner", Boolean.valueOf(typesAllRaw));
        HashMap<Object, Object> map = null;
        try {
            String resp = HttpUtils.get(buildRequestUrl("v2/yrooms/posters", requestParams));
            AppLog.logVerbose("enterShowRoom resp", resp);
            if (resp != null) {
                AppLog.logError("enterShowRoom resp", resp);
                map = JsonParser.parseShowPosters(resp);
            }
            return checkSession(map, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Has no try block, so anything thrown by the HTTP call or the parser reaches the caller.
     * String.format with no arguments returns the path unchanged only while it holds no "%".
     */
    public HashMap<Object, Object> getFloatWindow() {
        String resp = HttpUtils.get(buildSessionUrl(String.format("v2/homepage/floatwindow", new Object[0])));
        return checkSession(resp != null ? JsonParser.parseFloatingWindow(resp) : null, ShowSelfApp.getInstance());
    }

    /**
     * deviceId is sent as "ver". themeId fills the path, for example 7 gives
     * "v2/homepage/rooms/theme/7".
     */
    public HashMap<Object, Object> getThemeRoomList(int startIndex, int recordNum, int themeId, String deviceId) {
        HashMap<Object, Object> requestParams = new HashMap<>();
        requestParams.put("ver", deviceId);
        requestParams.put("startIndex", Integer.valueOf(startIndex));
        requestParams.put("recordNum", Integer.valueOf(recordNum));
        HashMap<Object, Object> map = null;
        try {
            String resp = HttpUtils.get(buildRequestUrl(String.format("v2/homepage/rooms/theme/%s", new Object[]{Integer.valueOf(themeId)}), requestParams));
            AppLog.logVerbose("getShowRoomDetailList resp", resp);
            if (resp != null) {
                map = JsonParser.parseRoomEntities(resp);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * userid is sent as "anchor_uid".
     */
    public HashMap<Object, Object> getPropList(int userid) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
            jSONObject2.put("anchor_uid", userid);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getPropList req", req);
            String reponseString = HttpUtils.postForm(buildUrl("serv_getprop_shall.php"), req);
            if (reponseString != null) {
                map = JsonParser.parseProps(reponseString);
            }
            return checkSession(map, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * fileType 2 sends the file under the "audio" part with "duration" added. Every other type
     * sends it under "image" and ignores duration. A null filePath passes a null File to the
     * upload call.
     */
    public HashMap<Object, Object> uploadRoomFile(int roomId, int fileType, int duration, String filePath, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("roomid", roomId);
            jSONObject2.put("type", fileType);
            File file = null;
            if (filePath != null) {
                file = new File(filePath);
            }
            String fileKey = "image";
            if (fileType == 2) {
                jSONObject2.put("duration", duration);
                fileKey = "audio";
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("roomUploadFile req", req);
            String resp = HttpUtils.postMultipartWithAudio(buildUrl("serv_upload_shall.php"), file, null, req, fileKey, context);
            AppLog.logVerbose("roomUploadFile resp", resp);
            if (resp != null) {
                map = JsonParser.parseAudioUrls(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "%S" upper-cases the formatted value, which leaves a decimal integer unchanged. roomId 12
     * gives "v2/yrooms/12/displayusers".
     */
    public HashMap<Object, Object> getDisplayUsers(int roomId, int startIndex, int recordNum, Context context) {
        HashMap<Object, Object> requestParams = new HashMap<>();
        requestParams.put("startindex", Integer.valueOf(startIndex));
        requestParams.put("recordnum", Integer.valueOf(recordNum));
        HashMap<Object, Object> map = null;
        try {
            String resp = HttpUtils.get(buildRequestUrl(String.format("v2/yrooms/%S/displayusers", new Object[]{Integer.valueOf(roomId)}), requestParams));
            AppLog.logVerbose("enterShowRoom resp", resp);
            if (resp != null) {
                AppLog.logError("enterShowRoom resp", resp);
                map = JsonParser.parseRoomMembers(resp);
            }
            return checkSession(map, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The HTTP call and the parsing sit outside the try block, so only a failure building the JSON
     * is caught here. Anything else propagates.
     */
    public HashMap<Object, Object> getRoomMembers() {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        JSONObject jSONObject2 = new JSONObject();
        addCommonParams(jSONObject2, true, true, true, ShowSelfApp.getInstance());
        try {
            jSONObject.put("data", jSONObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String req = jSONObject.toString();
        String resp = HttpUtils.get("http://192.168.84.142:8087/v2/resource/27?version=0");
        AppLog.logVerbose("getRoomMember resp", resp);
        if (resp != null) {
            map = JsonParser.parseTakeTurnTime(resp);
        }
        return checkSession(map, ShowSelfApp.getInstance());
    }

    /**
     * msgType is sent as "act_id". parterId is sent as "category" only when it is non-zero.
     */
    public HashMap<Object, Object> sendActivityDiscussMessage(int msgType, int parterId, String message, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("act_id", msgType);
            if (parterId != 0) {
                jSONObject2.put("category", parterId);
            }
            jSONObject2.put("note", message);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("sendActivityDiscussMessage:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.commentHallApi), req);
            AppLog.logVerbose("sendActivityDiscussMessage:responseString", resp);
            if (resp != null) {
                map = JsonParser.parseJoinInfo(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * specialDiscuss is sent as "aid" and actionId as "category". An empty response is treated
     * like a missing one, so map stays null.
     */
    public HashMap<Object, Object> getFamilyDiscuss(int specialDiscuss, int fuid, int actionId, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("aid", specialDiscuss);
            jSONObject2.put("fuid", fuid);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject2.put("category", actionId);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyDiscuss req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.actCommentListApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyDiscuss resp", resp);
            // The family methods test with isEmpty, so a "" response is skipped. The other methods
            // only test for null and would pass "" to the parser.
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseComments2(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * myUserId is sent as "fuid". A startIndex or recordNum of -1 leaves that paging field out.
     */
    public HashMap<Object, Object> getDancerPartner(int myUserId, int myType, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("fuid", myUserId);
            jSONObject2.put("type", myType);
            if (startIndex != -1) {
                jSONObject2.put("startindex", startIndex);
            }
            if (recordNum != -1) {
                jSONObject2.put("recordnum", recordNum);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("getDancerPartner req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_dp_mine_get.php"), req);
            AppLog.logVerbose("getDancerPartner resp", resp);
            if (resp != null) {
                map = JsonParser.parseDancerPartners(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * limit and nums are the paging start and count. "type" is always 1 here and userType goes in
     * "subtype". A null userID leaves "keyword" out.
     */
    public HashMap<Object, Object> searchUsersByKeyword(String userID, int limit, int nums, int userType, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            if (userID != null) {
                jSONObject2.put("keyword", userID);
            }
            jSONObject2.put("startindex", limit);
            jSONObject2.put("recordnum", nums);
            jSONObject2.put("type", 1);
            jSONObject2.put("subtype", userType);
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logVerbose("seachUserWithKeyword:requestdate", req);
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.searchUserApi), req);
            AppLog.logVerbose("seachUserWithKeyword:responseString", resp);
            if (resp != null) {
                map = JsonParser.parseFriends(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * userId is sent as "family_id". An empty response leaves map null rather than being parsed.
     */
    public HashMap<Object, Object> getFamilyMembers(int userId, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("family_id", userId);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyMember req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyMembersApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyMember resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyMembers(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * preFamily and nextFamily are the paging start and count, not family ids.
     */
    public HashMap<Object, Object> getFamilyBoard(int rankType, int preFamily, int nextFamily, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("board_type", rankType);
            jSONObject2.put("startindex", preFamily);
            jSONObject2.put("recordnum", nextFamily);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyBoard req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyBoardApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyBoard resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyList(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The area, gender and city filters are fixed here, and callers cannot change them.
     */
    public HashMap<Object, Object> getFamilyPosters(Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("area_id", 0);
            jSONObject2.put("gender", 2);
            jSONObject2.put("city", 0);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyPosters req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyPostersApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyPosters resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyPosters(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null familyNumber leaves "keyword" out of the request.
     */
    public HashMap<Object, Object> searchFamily(String familyNumber, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("keyword", familyNumber);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("searchFamily req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.searchFamilyApi), jSONObject.toString());
            AppLog.logVerbose("searchFamily resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilies(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap<Object, Object> getFamilyDetail(int familyId, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("family_id", familyId);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyDetial req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyInfoApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyDetial resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyInfo(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * memberType is sent as "family_id", so callers must pass the family id in this slot.
     */
    public HashMap<Object, Object> getFamilyMessages(int memberType, int startIndex, int recordNum, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("family_id", memberType);
            jSONObject2.put("startindex", startIndex);
            jSONObject2.put("recordnum", recordNum);
            jSONObject.put("data", jSONObject2);
            AppLog.logVerbose("getFamilyMessage req", jSONObject.toString());
            String resp = HttpUtils.postForm(buildUrl(ApiEndpoints.familyApplyInfoApi), jSONObject.toString());
            AppLog.logVerbose("getFamilyMessage resp", resp);
            if (!TextUtils.isEmpty(resp)) {
                map = JsonParser.parseFamilyMessages(resp);
            }
            return checkSession(map, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parameter names do not match the keys they fill. actionFlag goes to "roomid", action to
     * "fuid", flag to "action", and fuid to "flag". Each optional key has its own sentinel: action
     * 0, desc null, seconds null, fuid -1, and troopId at or below 0 all leave the key out. flag
     * is also passed to the parser, so the same code picks both the server action and how the
     * reply is read.
     */
    public HashMap<Object, Object> sendPrivilegeRequest(int actionFlag, int action, int flag, String desc, String seconds, int fuid, int troopId, Context context) {
        JSONObject jSONObject = new JSONObject();
        HashMap<Object, Object> map = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            addCommonParams(jSONObject2, true, true, true, context);
            jSONObject2.put("roomid", actionFlag);
            if (action != 0) {
                jSONObject2.put("fuid", action);
            }
            jSONObject2.put("action", flag);
            if (desc != null) {
                jSONObject2.put("note", desc);
            }
            if (seconds != null) {
                jSONObject2.put("note1", seconds);
            }
            if (fuid != -1) {
                jSONObject2.put("flag", fuid);
            }
            if (troopId > 0) {
                jSONObject2.put("gameid", troopId);
            }
            jSONObject.put("data", jSONObject2);
            String req = jSONObject.toString();
            AppLog.logError("sendPrivilegeRequest req", req);
            String resp = HttpUtils.postForm(buildUrl("serv_interact_shall.php"), req);
            AppLog.logError("sendPrivilegeRequest resp", resp);
            // Unlike the other methods, checkSession runs only on a non-null parse result. A null
            // response, a null parse or a JSONException all return the null map unchecked.
            if (resp != null) {
                map = JsonParser.parseActionResponse(resp, flag);
                if (map != null) {
                    return checkSession(map, context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Builds an address on the base URL for the REST-style endpoints and adds the stored session
     * id as accessToken, so the id travels in the query string. Example: config
     * "v2/homepage/floatwindow" with key version 3 gives base +
     * "/v2/homepage/floatwindow?skeyver=3&is_android=1&accessToken=" + session id, and
     * appendVersion then adds more. The "?" test picks "&" when config already carries a query, so
     * callers may pass one.
     */
    public String buildSessionUrl(String config) {
        StringBuffer builder = new StringBuffer();
        builder.append(AbilityFlags.getBaseUrl());
        builder.append("/");
        if (config != null) {
            builder.append(config);
        }
        int keyVersion = AppPreferences.getKeyInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        String sessionId = AppPreferences.getSessionInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
        if (builder.toString().contains("?")) {
            builder.append("&skeyver=" + keyVersion + "&is_android=1&accessToken=" + sessionId);
        } else {
            builder.append("?skeyver=" + keyVersion + "&is_android=1&accessToken=" + sessionId);
        }
        appendVersion(builder);
        AppLog.logVerbose("hostaddress：", AbilityFlags.baseUrl);
        return builder.toString();
    }

    /**
     * Like buildSessionUrl, but starts from the API URL and never adds the session id. The callers
     * here put it in the form body through addCommonParams. Example: "serv_getdiscovers.php" with
     * key version 3 gives api URL + "/serv_getdiscovers.php?skeyver=3&is_android=1" before
     * appendVersion.
     */
    public String buildUrl(String uri) {
        StringBuffer builder = new StringBuffer();
        builder.append(AbilityFlags.getApiUrl());
        builder.append("/");
        if (uri != null) {
            builder.append(uri);
        }
        int keyVersion = AppPreferences.getKeyInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        if (builder.toString().contains("?")) {
            builder.append("&skeyver=" + keyVersion + "&is_android=1");
        } else {
            builder.append("?skeyver=" + keyVersion + "&is_android=1");
        }
        appendVersion(builder);
        AppLog.logVerbose("hostaddress：", AbilityFlags.baseUrl);
        return builder.toString();
    }
}
