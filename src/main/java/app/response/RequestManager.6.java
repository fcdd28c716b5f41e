package app.response;

import android.content.Context;
import android.text.TextUtils;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import app.common.AppPreferences;
import app.common.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request wraps its fields in {"data": {...}} together with the common parameters, posts
 * them, parses the reply and passes the result through checkSession. A missing reply or a
 * JSONException makes the method return null or the checked result.
 */
public class RequestManager {
    private static RequestManager instance;

    public LoginResultInfo loginInfo;

    public HashMap<Object, Object> getArmyGroupMemberInfo(int uid) {
        HashMap<Object, Object> resultDic = null;
        try {
            // uid is put into the %s placeholder of the URL that buildSessionUrl returns.
            String resp = HttpUtils.get(String.format(buildSessionUrl("armyservice/armygroupmemberinfo/isArmyMember/%s"),""+uid));
            AppLog.logVerbose("getArmyContribution resp", resp);
            if (resp != null) {
                resultDic = JsonParser.parseUserStatus(resp);
            }
            resultDic =checkSession(resultDic, ShowSelfApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    /**
     * Builds a GET URL on the backup base URL. It has the form
     * base/url?skeyver=3&is_android=1&accessToken=T&l=tag, then &k=v for each entry in params.
     * params must not be null.
     */
    public String buildRequestUrl(String url, HashMap<Object, Object> params) {
        StringBuffer address_bf = new StringBuffer();
        address_bf.append(ServerConfig.getBackupBaseUrl());
        address_bf.append("/");
        if (url != null) {
            address_bf.append(url);
        }
        int sKeyVersion = AppPreferences.loadSystemInfo(ShowSelfApp.getInstance().getApplicationContext()).getsKeyVersion();
        String accessToken = AppPreferences.loadLoginInfo(ShowSelfApp.getInstance().getApplicationContext()).getSessionId();
        String localeStr = Utils.getLocaleTag();
        // Common query parameters go after any query the path already has
        if (address_bf.toString().contains("?")) {
            address_bf.append("&skeyver=" + sKeyVersion + "&is_android=1&accessToken=" + accessToken + "&l=" + localeStr);
        } else {
            address_bf.append("?skeyver=" + sKeyVersion + "&is_android=1&accessToken=" + accessToken + "&l=" + localeStr);
        }
        // Keys and values are appended as given, with no URL encoding. A value holding '&', '=' or
        // spaces changes the query. HashMap iteration order is not defined, so parameter order can
        // differ between calls.
        for (Map.Entry<Object, Object> entry : params.entrySet()) {
            address_bf.append("&" + entry.getKey() + "=" + entry.getValue());
        }
        appendVersion(address_bf);
        // The token is masked before logging, so the logged URL differs from the one returned.
        AppLog.logVerbose("hostaddress：", address_bf.toString().replace("accessToken=" + accessToken, "accessToken=***"));
        return address_bf.toString();
    }

    public HashMap<Object, Object> feedBackAndCheckVersion(int nt, int uid, String version_str, Context context){
        HashMap<Object, Object> params = new HashMap<>();
        params.put("nt", nt);
        params.put("uid", uid);
        params.put("version_str", version_str);
        String address = buildRequestUrl(ApiEndpoints.versionInfoApi,params);
        String responseString = HttpUtils.get(address);
        AppLog.logVerbose("feedBackAndCheckVersion:responseString",responseString);
        HashMap<Object, Object> resultDic = null;
        if (responseString != null) {
            resultDic = JsonParser.parseDataObject2(responseString);
        }
        resultDic = checkSession(resultDic, context);
        return resultDic;
    }


    /**
     * String fields pass 0 as the unused int, and numeric fields pass null as the unused string.
     * putParam also records field names in fieldList, and that list becomes the "field" value.
     */
    public HashMap<Object,Object> updateProfileWithUser(UserPageInfo uInfo, String pass, String old_pass, String photo, int avatar_type, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("avatar_type",avatar_type);
            List<String> fieldList = new ArrayList<String>();
            if (uInfo != null) {
                putParam(dataObject,fieldList,uInfo.getUsername(),0,"username");
                putParam(dataObject,fieldList,uInfo.getEmail(),0,"email");
                putParam(dataObject,fieldList,null,uInfo.getGender(),"gender");
                putParam(dataObject,fieldList,uInfo.getTags(),0,"tags");
                putParam(dataObject,fieldList,uInfo.getIntro(),0,"intro");
                putParam(dataObject,fieldList,uInfo.getInterest(),0,"interest");
                if (uInfo.getBirthday() != null) {
                    // The birthday is sent as whole seconds since the epoch, cut to int. For
                    // example, 1000000000000 ms becomes 1000000000. Instants past 2147483647
                    // seconds do not fit in the int.
                    putParam(dataObject,fieldList,null,(int)(uInfo.getBirthday().getTime()/1000),"birthday");
                }
                putParam(dataObject,fieldList,uInfo.getOccupation(),0,"occupation");
                putParam(dataObject,fieldList,uInfo.getAffectivestatus(),0,"affectivestatus");
                putParam(dataObject,fieldList,uInfo.getLocation(),0,"location");
                putParam(dataObject,fieldList,uInfo.getEducation(),0,"education");
                putParam(dataObject,fieldList,uInfo.getMeasurements(),0,"measurements");
                putParam(dataObject,fieldList,uInfo.getBloodtype(),0,"bloodtype");
                putParam(dataObject,fieldList,null, uInfo.getWeight(),"weight");
                putParam(dataObject,fieldList,uInfo.getCompany(),0,"company");
                putParam(dataObject,fieldList,uInfo.getSalary(),0,"salary");
                putParam(dataObject,fieldList,uInfo.getSchool(),0,"graduateschool");
                putParam(dataObject,fieldList,null, uInfo.getHeight(),"height");
            }
            // Passwords are added even when uInfo is null, so a password-only update still sends
            // them.
            putParam(dataObject,fieldList,pass,0,"pass");
            putParam(dataObject,fieldList,old_pass,0,"old_pass");
            // Every name is followed by a comma. The trailing comma is cut further down, and an
            // empty list gives "".
            StringBuffer fieldStringBuffer = new StringBuffer();
            if (fieldList.size() > 0) {
                for (int i = 0; i < fieldList.size(); i++){
                    fieldStringBuffer.append(fieldList.get(i));
                    fieldStringBuffer.append(",");
                }
            }
            File file = null;
            if (photo != null) {
                file = new File(photo);
                file.exists();
            }
            String fieldString = fieldStringBuffer.toString();
            // Comma-separated list of changed fields, without the trailing comma
            dataObject.put("field",(fieldString.length() > 0?fieldString.substring(0,fieldString.length() - 1):fieldString));
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("updateProfileWithUser:requestdate",requestString);
            String responseString = null;
            // The photo goes as a multipart "image" part only when a path is given and the file
            // exists. Otherwise the same JSON is posted as a form and no photo is sent.
            if (photo != null && file.exists()) {
                responseString = HttpUtils.postMultipartWithAudio(buildUrl(ApiEndpoints.updateProfileApi),file,
                        null,requestString,"image",context);
            } else {
                responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.updateProfileApi), requestString);
            }
            AppLog.logVerbose("updateProfileWithUser:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseAvatar(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> checkFamily (Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            jsonObject.put("data", dataObject);
            AppLog.logVerbose("checkFamily req", jsonObject.toString());
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.checkMyFamilyApi), jsonObject.toString());
            AppLog.logVerbose("checkFamily resp", responseString);
            // An empty response is skipped as well as a null one, so the parser never sees "".
            if (!TextUtils.isEmpty(responseString)) {
                resultDic = JsonParser.parseFamilyInfo2(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> getMasterHistoryMessages(int room_id, int starId, int recordNum, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("roomid", room_id);
            // starId is sent as msgid, the message id the history request starts from.
            dataObject.put("msgid", starId);
            dataObject.put("recordnum", recordNum);
            jsonObject.put("data", dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMasterHistoryMessages req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_getoldmsg_shall.php"),requestString);
            AppLog.logVerbose("getMasterHistoryMessages resp", responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseHistoryMessages(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }

    public HashMap<Object, Object> giveGiftWithFuid(int fuid, String gid, int giftType, String note, Context context, int gift_category) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("fuid",fuid);
            // A type or category of 0 is left out of the request.
            if (giftType != 0) {
                dataObject.put("type", giftType);
            }
            if (gift_category != 0) {
                dataObject.put("category",gift_category);
            }
            dataObject.put("gids",gid);
            dataObject.put("note",note);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("giveGiftWithFuid:requestdate",requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.giveGiftsApi), requestString);
            AppLog.logVerbose("giveGiftWithFuid:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseFollowInfo(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> updateProfile(UserPageInfo uInfo, String pass, String old_pass, String photo, Context context) {
        // avatar_type is fixed at 0 for this overload.
        return updateProfileWithUser(uInfo, pass, old_pass, photo, 0, context);

    }

    public HashMap<Object, Object> checkPin(String account, String mobile, String yz, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            // The last flag is false here, unlike most calls in this class.
            addCommonParams(dataObject, true, true, false, context);
            dataObject.put("mobile",mobile);
            dataObject.put("account",account);
            dataObject.put("yz",yz);
            jsonObject.put("data",dataObject);
            String requestPinString = jsonObject.toString();
            AppLog.logVerbose("checkping:requestString", requestPinString);
            String responseString =  HttpUtils.postForm(buildUrl(ApiEndpoints.checkCodeApi),requestPinString);
            AppLog.logVerbose("checkpin:responseString", responseString);
            // This result is returned without going through checkSession.
            if (responseString != null) {
                resultDic = JsonParser.parseFollowInfo(responseString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }

    public HashMap<Object, Object> getMedalInfo(int fuid, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("fuid",fuid);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMedalInfo:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.userMedalsApi), requestString);
            AppLog.logVerbose("getMedalInfo:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseMedals(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> goldExchangeVip(int product_id, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("product_id",product_id);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("goldExchangeVip:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.buyVipApi), requestString);
            AppLog.logVerbose("goldExchangeVip:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseTypeAndMessage(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> uploadImage(int type, String pathname, Context context) {
        HashMap<Object, Object> params = new HashMap<>();
        // platform 4 and fromApp are added as query parameters through buildRequestUrl.
        params.put("fromApp",true);
        params.put("platform",4);
        params.put("isCheckDisable",false);
        // type is formatted into the endpoint path. Only here is checkSession skipped when there
        // is no response, and it uses the application instance, not the context argument.
        String address = getInstance().buildRequestUrl(String.format(ApiEndpoints.uploadAvatarApi,type),params);
        File file = new File(pathname);
        String responseString = HttpUtils.postMultipartWithData(address,file,"image","");
        HashMap<Object,Object> resultDic = null;
        if (responseString != null) {
            resultDic = JsonParser.parseRawData(responseString);
            resultDic = checkSession(resultDic, ShowSelfApp.getInstance());
        }
        return resultDic;
    }

    public HashMap<Object, Object> checkPrivateCallState(int fuid, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("fuid",fuid);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("checkPrivateCallState:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.checkPpcallApi), requestString);
            AppLog.logVerbose("checkPrivateCallState:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parsePriceInfo(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }

    public HashMap<Object, Object> getMemberListWithUid(int fuid, String group_name, int start, int pageSize, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("startindex",start);
            dataObject.put("recordnum",pageSize);
            dataObject.put("type",group_name);
            dataObject.put("fuid",fuid);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMemberListWithUid:requestdate", requestString);
            String responseString =  HttpUtils.postForm(buildUrl(ApiEndpoints.interactUsersApi),requestString);
            AppLog.logVerbose("getMemberListWithUid:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseFriends(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }

    /**
     * This follows the same steps as handleLoginResult but also stores the account string on the
     * login info before it is saved.
     */
    public HashMap<Object, Object> handleLoginResultWithAccount(String responseString, int socketPort, String account, String ticket, String channel, String device_str, Context context) {
        HashMap<Object, Object> resultDic = null;
        if (responseString != null) {
            resultDic = JsonParser.parseLoginResult(responseString,context);
            // This expects an Integer under resultCodeKey. A missing value fails when it is
            // unboxed for the comparison with 0.
            if (resultDic != null && ((Integer)resultDic.get(ApiEndpoints.resultCodeKey)) == 0) {
                ShowSelfApp.setFlagY(false);
                // The field is set before the session id check, so it always holds the latest
                // successful parse, even one that is not saved.
                loginInfo = (LoginResultInfo)resultDic.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                if (loginInfo.getSessionId() != null) {
                    loginInfo.setAccountString(account);
                    // Values of 15 or less fall back to 15, so the timeout is never below 15
                    // seconds. For example, client_timeout 10 gives 15 and 40 gives 40.
                    if (loginInfo.getClient_timeout() > 15) {
                        systemInfo.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                    }else
                        systemInfo.setDefaultTimeOutSeconds(15);
                    // The retry count is at least 1, so zero or a negative value from the server
                    // becomes 1.
                    if (loginInfo.getClient_retry_times() >= 1) {
                        systemInfo.setRepeatRequestCount(loginInfo.getClient_retry_times());
                    }else
                        systemInfo.setRepeatRequestCount(1);
                    // The key string and its version are replaced together, and only when both are
                    // usable. Otherwise the stored pair is kept, and buildRequestUrl goes on
                    // reading the older skeyver from saved system info.
                    if ((loginInfo.getSkey() != null) && (loginInfo.getSkyVersion() > 0)) {
                        systemInfo.setsKeyString(loginInfo.getSkey());
                        systemInfo.setsKeyVersion(loginInfo.getSkyVersion());
                    }
                    // Both records are saved only when a session id came back. With code 0 but no
                    // session id, the map is still returned but nothing is saved.
                    AppPreferences.saveSystemInfo(context, systemInfo);
                    AppPreferences.saveLoginInfo(context, loginInfo);
                }

            }
        }
        return resultDic;
    }

    public HashMap<Object, Object> uploadMediaStatus(int status, String fail_descr, String mid, boolean toUploadVideoStatus,
                                                     Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object, Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            // A status of 0 leaves "status" out of the request.
            if (status != 0) {
                dataObject.put("status",status);
            }
            if (fail_descr != "") {
                dataObject.put("fail_descr",fail_descr);
            }
            // The same id is sent under "vid" for video status and under "mid" otherwise.
            if (toUploadVideoStatus) {
                dataObject.put("vid",mid);
            } else {
                dataObject.put("mid",mid);
            }
            jsonObject.put("data",dataObject);

            AppLog.logVerbose("uploadMediaStatus req", jsonObject.toString());
            String responseStr = HttpUtils.postForm(buildUrl(ApiEndpoints.reportUploadMediaStatusApi),jsonObject.toString());
            AppLog.logVerbose("uploadMediaStatus resp", responseStr);

            // An empty response is skipped as well as a null one.
            if (!TextUtils.isEmpty(responseStr)) {
                resultDic = JsonParser.parseStatusOnly(responseStr);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }


    public HashMap<Object, Object> getCardAchievement(int uid,int roomid,int packetgameid) {
        String sessionId = getSessionId2(ShowSelfApp.getInstance());
        HashMap<Object, Object> resultDic = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject dataObject = new JSONObject();
            dataObject.put("uid",uid);
            dataObject.put("sessionid",sessionId);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            // Only the uid is logged here, not the request body that carries the session id.
            AppLog.logVerbose("getCardAchivement req", "uid=" + uid);
            HashMap<Object,Object> params = new HashMap<>();
            // The session id goes both in the JSON body as sessionid and in the query as
            // accessToken.
            params.put("accessToken",sessionId);
            String url = buildServiceUrl(String.format("games/redpacket/rooms/%s/packetgames/%s/packetClose",roomid,packetgameid),params);
            String responseString = HttpUtils.postJson(url,requestString);
            AppLog.logVerbose("getCardAchivement resp", responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseStatus(responseString);
            }
            resultDic = checkSession(resultDic, ShowSelfApp.getInstance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> getMyAttention(int type, int startIndex, int num, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("type",type);
            dataObject.put("startindex",startIndex);
            dataObject.put("recordnum",num);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getMyAttention:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.userAttentionApi), requestString);
            AppLog.logVerbose("getMyAttention:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseAttentionUsers(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> handleLoginResult(String responseString, int socketPort, Context context) {
        HashMap<Object, Object> resultDic = null;
        if (responseString != null) {
            resultDic = JsonParser.parseLoginResult(responseString,context);
            if (resultDic != null && ((Integer)resultDic.get(ApiEndpoints.resultCodeKey)) == 0) {
                ShowSelfApp.setFlagY(false);
                loginInfo = (LoginResultInfo)resultDic.get("loginresult");
                SystemInfo systemInfo = SystemInfo.getShareSystem();
                if (loginInfo.getSessionId() != null) {
                    if (loginInfo.getClient_timeout() > 15) {
                        systemInfo.setDefaultTimeOutSeconds(loginInfo.getClient_timeout());
                    }else
                        systemInfo.setDefaultTimeOutSeconds(15);
                    if (loginInfo.getClient_retry_times() >= 1) {
                        systemInfo.setRepeatRequestCount(loginInfo.getClient_retry_times());
                    }else
                        systemInfo.setRepeatRequestCount(1);
                    if ((loginInfo.getSkey() != null) && (loginInfo.getSkyVersion() > 0)) {
                        systemInfo.setsKeyString(loginInfo.getSkey());
                        systemInfo.setsKeyVersion(loginInfo.getSkyVersion());
                    }
                    AppPreferences.saveSystemInfo(context, systemInfo);
                    AppPreferences.saveLoginInfo(context, loginInfo);
                }

            }
        }
        return resultDic;
    }

    public HashMap<Object, Object> uploadPhoto(String note, String filepath, int uid, int type, String tags, String audioPath,
                                               int audioTime, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            if (tags != null) {
                dataObject.put("tags",tags);
            }
            // duration is always sent, even when there is no audio path.
            dataObject.put("duration",audioTime);
            // A type of -1 leaves "type" out of the request. Any other value, 0 included, is sent.
            if (type != -1) {
                dataObject.put("type",type);
            }
            if (note != null) {
                dataObject.put("note",note);
            }

            // The audio file is only checked and logged. It is not attached to the upload.
            File file = new File(filepath);
            if (file.exists()) {
                AppLog.logVerbose("pic.isexit()------------>","true");
            }
            if (audioPath != null) {
                File  audio = new File(audioPath);
                if (audio.exists()) {
                    AppLog.logVerbose("audio.isexit()------------>","true" + audioPath);
                }
            }

            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("uploadPhoto:requestdate", requestString);
            HashMap<Object, Object> params = new HashMap<>();
            params.put("isCheckDisable", false);
            params.put("fromApp", true);
            params.put("platform", 4);
            String address = buildRequestUrl(ApiEndpoints.uploadPhotoApi, params);
            // uid is formatted into the URL after the common query was appended. The file is
            // posted whether or not the existence check above passed, because that check only
            // logs.
            String responseString = HttpUtils.postMultipartWithData(String.format(address,uid),file, "image",requestString);
            AppLog.logVerbose("uploadPhoto:responseString",responseString);
            AppLog.logVerbose("上传图片", responseString);
            if (responseString != null) {
                resultDic = JsonParser.parsePhotoInfo2(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> createOrUpdateFamily(int request_type,String family_name, String family_introduction,
                                                        Integer family_id, Integer image_type,Integer family_curr_class,
                                                        String family_notice, String poster, String medal, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("request_type",request_type);
            if (family_name != null) {
                dataObject.put("family_name",family_name);
            }
            if (family_introduction != null) {
                dataObject.put("family_introduction",family_introduction);
            }
            // Null Integer arguments leave their keys out, so an update changes only the fields
            // that were passed.
            if (family_id != null) {
                dataObject.put("family_id",family_id);
            }
            if (image_type != null) {
                dataObject.put("image_type",image_type);
            }
            if (family_curr_class != null) {
                dataObject.put("family_curr_class",family_curr_class);
            }
            if (family_notice != null) {
                dataObject.put("family_notice",family_notice);
            }
            File posterFile = null;
            File medalFile = null;
            // A null path leaves that file null, and postMultipartTwoFiles is called either way.
            if (poster != null) {
                posterFile = new File(poster);
            }
            if (medal != null) {
                medalFile = new File(medal);
            }
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("cmupFamily req", jsonObject.toString());
            String responseStr = HttpUtils.postMultipartTwoFiles(buildUrl(ApiEndpoints.editFamilyApi),posterFile,medalFile,
                    requestString,"poster", "medal");
            AppLog.logVerbose("cmupFamily resp",responseStr);
            // An empty response is skipped as well as a null one.
            if (!TextUtils.isEmpty(responseStr)) {
                resultDic = JsonParser.parseFamilyClass(responseStr);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> getNearByUsersWithType(int type, int startIndex, int pageSize, double longitude, double latitude, Context context) {
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            // The first two flags are false here, unlike most calls in this class.
            addCommonParams(dataObject, false, false, true, context);
            dataObject.put("longitude",longitude);
            dataObject.put("latitude",latitude);
            dataObject.put("type",type);
            dataObject.put("startindex",startIndex);
            dataObject.put("recordnum",pageSize);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("getNearByUsersWithType:requestdate", requestString);
            String responseString = HttpUtils.postForm(buildUrl(ApiEndpoints.nearbyApi), requestString);
            AppLog.logVerbose("getNearByUsersWithType:responseString",responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseNearbyUsers(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultDic;
    }

    public HashMap<Object, Object> handleDPRequest(int fuid, int trendid, int type, Context context){
        JSONObject jsonObject = new JSONObject();
        HashMap<Object,Object> resultDic = null;
        try {
            JSONObject dataObject = new JSONObject();
            addCommonParams(dataObject, true, true, true, context);
            dataObject.put("fuid",fuid);
            dataObject.put("trend_id",trendid);
            dataObject.put("type",type);
            jsonObject.put("data",dataObject);
            String requestString = jsonObject.toString();
            AppLog.logVerbose("handleDPRequest req", requestString);
            String responseString = HttpUtils.postForm(buildUrl("serv_dp_reply_request.php"),requestString);
            AppLog.logVerbose("handleDPRequest resp", responseString);
            if (responseString != null) {
                resultDic = JsonParser.parseFollowInfo(responseString);
            }
            resultDic = checkSession(resultDic, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultDic;
    }

}
