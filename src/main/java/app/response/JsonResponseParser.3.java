package app.response;

import android.content.Context;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.MedalInfo;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.NearByUser;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.ProductInfo;
import com.alsania.domain.TaskInfo;
import com.alsania.domain.UserInfo;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.show.bean.ArmyContributionBean;
import com.alsania.show.bean.ArmyCreateBean;
import com.alsania.show.bean.StageMessageBean;
import com.alsania.ui.ShowSelfApp;

import app.common.AppPreferences;
import app.common.LoginStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.TrackerFacade;

import org.json.JSONArray;
import org.json.JSONObject;

// Parsers that turn server JSON replies into maps of values.
public class JsonResponseParser {
    // Common key names that APIs return inside {status:{statuscode,message}, data: {...}}
    public static String statusKey = "status";
    /**
     * statusKey and dataKey are mutable statics read by every parser in this class. Reassigning
     * either changes how all responses are read.
     */
    public static String dataKey = "data";

    // Order response, the data holds orderid, istest and url_params.
    public static HashMap<Object, Object> parseOrder(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        // A null response throws NullPointerException here, because this check sits before the try
        // block. The literal "fail" means the request never got a reply, so the map holds only
        // connect=1, with no status code or message. Every parser in this class follows the same
        // rule.
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) {
                return null;
            }
            // A statuscode that is missing, empty or not an integer makes parseInt throw. The
            // catch below then returns a map holding only connect=0, so callers must not assume
            // the status key is present. A JSON number such as 0 reads back through optString as
            // "0" and parses.
            int status = Integer.parseInt(statusObject.optString("statuscode"));
            String message = statusObject.optString("message");
            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);

            if (status == 0) {
                JSONObject dataObject = jsonObject.getJSONObject(dataKey);
                // isNull is true both when orderid is absent and when it is JSON null. In either
                // case none of orderid, url_params or istest is put, even on status 0.
                if (!dataObject.isNull("orderid")) {
                    String orderid = dataObject.optString("orderid");
                    // istest is put only when the key exists, so callers must treat a missing
                    // istest separately from 0. getInt throws on a non-numeric value, and then
                    // orderid and url_params are lost as well.
                    if (dataObject.has("istest")) {
                        hashMap.put("istest", dataObject.getInt("istest"));
                    }
                    String param = dataObject.optString("url_params");
                    hashMap.put("url_params", param);
                    hashMap.put("orderid", orderid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * 商城商品、免费礼物列表及余额
     */
    public static HashMap<Object, Object> parseShopProducts(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }

            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);

            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // card_products is parsed first because the products and frees loops below splice
                // this list in wherever a type 101 entry appears. Parsing it later would splice in
                // an empty list.
                JSONArray jsonArray = buf.optJSONArray("card_products");
                List<ProductInfo> stars = new ArrayList<ProductInfo>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        ProductInfo posterInfo = ProductInfo
                                .jsonToPosterInfo(jsonArray.getJSONObject(i)
                                        .toString());
                        if (posterInfo != null) {
                            stars.add(posterInfo);
                        }
                    }
                }
                // merge stars: a type 101 entry is replaced by the card products, type 100 is skipped
                JSONArray array = buf.optJSONArray("products");
                if (array != null && array.length() > 0) {
                    List<ProductInfo> list = new ArrayList<ProductInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        ProductInfo posterInfo = ProductInfo
                                .jsonToPosterInfo(array.getJSONObject(i)
                                        .toString());
                        if (posterInfo != null) {
                            // With products [A type 1, X type 101, B type 100, C type 2] and card
                            // list [S1, S2], the result is [A, S1, S2, C]. Each type 101 entry
                            // adds the whole card list again, so two such entries duplicate it.
                            // Entries for which jsonToPosterInfo returns null are dropped.
                            if (posterInfo.getType() == 101) {
                                list.addAll(stars);
                            } else if (posterInfo.getType() != 100) {
                                list.add(posterInfo);
                            }
                        }
                    }

                    // The products key is put only when the array is present and non-empty,
                    // otherwise callers find no key at all. The same holds for frees below.
                    hashMap.put("products", list);
                }
                // 免费礼物列表
                JSONArray freeArray = buf.optJSONArray("frees");
                if (freeArray != null && freeArray.length() > 0) {
                    List<ProductInfo> list = new ArrayList<ProductInfo>();
                    for (int i = 0; i < freeArray.length(); i++) {
                        ProductInfo posterInfo = ProductInfo
                                .jsonToPosterInfo(freeArray.getJSONObject(i)
                                        .toString());
                        if (posterInfo != null) {
                            // Unlike products, frees keeps type 100 entries. Only type 101 is
                            // replaced by the card list.
                            if (posterInfo.getType() == 101) {
                                list.addAll(stars);
                            } else {
                                list.add(posterInfo);
                            }
                        }
                    }
                    hashMap.put("frees", list);
                }
                // optInt gives 0 for a missing or non-numeric value, so money and diamond are
                // always present on status 0. convert holds the raw JSONArray, or null when
                // absent.
                int money = buf.optInt("money");
                // The JSON key jsk_desc is read and stored under the same key. Only the local name
                // differs.
                String ijk_desc = buf.optString("jsk_desc");
                hashMap.put("money", money);
                hashMap.put("diamond", buf.optInt("diamond"));
                hashMap.put("convert", buf.optJSONArray("convert"));
                hashMap.put("jsk_desc", ijk_desc);
                hashMap.put("official_qq", buf.optString("official_qq"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * 相册与媒体列表
     */
    public static HashMap<Object, Object> parseAlbumAndMedia(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }

            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                if (!buf.isNull("album")) {
                    // getJSONArray throws if album is not an array. The catch then skips media as
                    // well, and the map keeps only connect, status and message.
                    JSONArray jsonArray = buf.getJSONArray("album");
                    List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PhotoInfo photoInfo = PhotoInfo.jsonToPhotoInfo(jsonArray.getJSONObject(i)
                                    .toString());
                            if (photoInfo != null) {
                                list.add(photoInfo);
                            }
                        }
                    }
                    hashMap.put("album", list);
                    // number is put only alongside album. With a null or missing album, neither
                    // key appears.
                    hashMap.put("number", buf.optInt("number"));
                }
                if (!buf.isNull("media")) {
                    JSONArray mediaArray = buf.getJSONArray("media");
                    List<MediaInfo> mediaList = null;
                    if (mediaArray != null) {
                        mediaList = new ArrayList<MediaInfo>();
                        int len = mediaArray.length();
                        for (int i = 0; i < len; ++i) {
                            MediaInfo bean = MediaInfo.josnToBean(mediaArray.getJSONObject(i)
                                    .toString());
                            if (null != bean)
                                mediaList.add(bean);
                        }
                    }
                    hashMap.put("media", mediaList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * 如果success给用户map添加loginResult
     */
    public static HashMap<Object, Object> parseLoginResult(String response, Context context) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                // The logged-in flag is set before the data object is read. It therefore stays set
                // even if any later step throws and loginresult is never put into the map.
                ShowSelfApp.getInstance().setLoggedIn(true);
                JSONObject loginBuf = dataBuf.getJSONObject(dataKey);
                LoginResultInfo loginResult = LoginResultInfo
                        .jsonToLoginInfo(loginBuf.toString());
                // Persisted state changes here, before the map is filled: tracker user id, md5
                // info, switches, login info and intervals. Callers get these side effects even
                // when they ignore the returned map.
                TrackerFacade.setUserId(loginResult.getUserId());
                Md5Info md5Info = Md5Info.jsonToBean(loginBuf.toString());
                if (null != md5Info)
                    AppPreferences.saveMd5Info(context, md5Info);

                // Missing switch keys are saved as empty strings by optString, and
                // global_game_status as 0 by optInt. A reply without them therefore overwrites
                // earlier stored values.
                AppPreferences.saveStoreSwitches(context, loginBuf.optString("shall_shop_switch"));
                AppPreferences.saveOtherSwitches(context, loginBuf.optString("shall_other_switch"));
                AppPreferences.saveFindSwitches(context, loginBuf.optString("shall_discovery_switch"));
                AppPreferences.saveAchievementSwitches(context, loginBuf.optString("shall_achievement_switch"));
                AppPreferences.saveHideGame(loginBuf.optInt("global_game_status"), context);

                LoginStore.getInstance().setAlterPwd(loginResult.getAlterpwd());
                AppPreferences.saveLoginInfo(context, loginResult);
                hashMap.put("loginresult", loginResult);
                LoginStore loginStore = LoginStore.getInstance();
                loginStore.setResourceNotifInterval(
                        loginBuf.optInt("resource_notifinterval"));
                loginStore.setAndroidNotifInterval(
                        loginBuf.optInt("android_notifinterval"));

                hashMap.put("title", loginBuf.optString("title"));
                hashMap.put("mail_title", loginBuf.optString("mail_title"));
                hashMap.put("mail_content", loginBuf.optString("mail_content"));
                hashMap.put("gift_title", loginBuf.optString("gift_title"));
                hashMap.put("gift_image", loginBuf.optString("gift_image"));
                hashMap.put("descr", loginBuf.optString("descr"));
                hashMap.put("gift_id", loginBuf.optInt("gift_id"));
                hashMap.put("access_token", loginBuf.optString("access_token"));
                hashMap.put("refresh_token", loginBuf.optString("refresh_token"));
                hashMap.put("union_id", loginBuf.optString("union_id"));
                hashMap.put("open_id", loginBuf.optString("open_id"));
                hashMap.put("wx_redirect", loginBuf.optInt("wx_redirect"));

                JSONArray userArray = loginBuf.optJSONArray("recommend_users");
                if (userArray != null && userArray.length() > 0) {
                    ArrayList<UserInfo> users = new ArrayList<UserInfo>();
                    for (int i = 0; i < userArray.length(); i++) {
                        // Each recommend_users entry must be a JSON object. A non-object gives
                        // null here, and the next line then throws, so the loop stops and
                        // recommend_users is never put.
                        JSONObject userJSONObject = userArray.optJSONObject(i);
                        UserInfo user = new UserInfo();
                        user.setUid(userJSONObject.optInt("uid"));
                        user.setAvatar(userJSONObject.optString("avatar"));
                        user.setUsername(userJSONObject.optString("nickname"));
                        user.setGender(userJSONObject.optInt("gender"));
                        users.add(user);
                    }
                    hashMap.put("recommend_users", users);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 状态详情：status_code、图标、标题与说明
     */
    public static HashMap<Object, Object> parseStatusDetail(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf
                    .getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf
                    .optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // status_code from the data object is separate from the envelope statuscode stored
                // under ApiEndpoints.statusCodeKey. It defaults to 0 when absent.
                hashMap.put("status_code", buf.optInt("status_code"));
                hashMap.put("icon", buf.optString("icon"));
                hashMap.put("title", buf.optString("title"));
                hashMap.put("detail", buf.optString("detail"));
                hashMap.put("detail_icon", buf.optString("detail_icon"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 创建军团
     */
    public static HashMap<Object, Object> parseArmyCreate(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            // getString is stricter than optString. A missing message throws here, and the map
            // keeps only connect=0. parseStatusOnly2, parseArmyApproveAdd and
            // parseArmyContribution read the status the same strict way.
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                // optJSONObject returns null for a missing or non-object data, and then armycreate
                // is simply not put. jsonToBean is applied twice, so the stored bean is a second
                // result, not the one that was null-checked.
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                if (buf != null) {
                    ArmyCreateBean armyCreateBean = new ArmyCreateBean();
                    armyCreateBean = ArmyCreateBean.jsonToBean(buf);
                    if (armyCreateBean != null)
                        hashMap.put("armycreate",
                                ArmyCreateBean.jsonToBean(buf));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 获取舞台的历史消息
     */
    public static HashMap<Object, Object> parseHistoryMessages(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        // This list is created before the fail check, but it is only put into the map on status 0.
        List<StageMessageBean> list = new ArrayList<StageMessageBean>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                // On status 0, history_msgs is always put, even when data or its message array is
                // absent. In that case it is an empty list. Entries are added in server order
                // without a null check.
                if (buf != null && buf.has("message")) {
                    JSONArray jsonArray = buf.getJSONArray("message");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            list.add(StageMessageBean.jsonToBean(jsonArray.optJSONObject(i)));
                        }
                    }
                }
                hashMap.put("history_msgs", list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 获取任务
     */
    public static HashMap<Object, Object> parseTasks(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject jsonobject = new JSONObject(response);
            JSONObject statusbuf = jsonobject.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);

            if (status == 0) {
                JSONObject buf = jsonobject.getJSONObject(dataKey);
                // getJSONArray throws when tasks is missing, so no tasks key is put. An empty
                // array also leaves tasks unset.
                JSONArray jsonArray = buf.getJSONArray("tasks");
                ArrayList<TaskInfo> tasklist = new ArrayList<TaskInfo>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TaskInfo task = new TaskInfo();
                        // Each tasks entry must be an object. Otherwise bufferObject is null, the
                        // next line throws, and no tasks key is put. Note that the JSON key reward
                        // maps to task.award and descr maps to task.desc.
                        JSONObject bufferObject = jsonArray.optJSONObject(i);
                        task.award = bufferObject.optString("reward");
                        task.desc = bufferObject.optString("descr");
                        task.help = bufferObject.optString("help");
                        task.task_type = bufferObject.optString("task_type");
                        task.status = bufferObject.optInt("status");
                        task.title = bufferObject.optString("title");
                        task.iconUrl = bufferObject.optString("icon");
                        task.task_id = bufferObject.optInt("task_id");
                        tasklist.add(task);
                    }
                    hashMap.put("tasks", tasklist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * 只读取状态码和消息
     */
    public static HashMap<Object, Object> parseStatusOnly2(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * 已获得及想要的勋章；想要的勋章也加入已获得列表
     */
    public static HashMap<Object, Object> parseMedals(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // Both rcv_medals and wanted_medals must be arrays. If either is missing,
                // getJSONArray throws and neither list is put.
                JSONArray jsonArray = buf.getJSONArray("rcv_medals");
                List<MedalInfo> receiveList = new ArrayList<MedalInfo>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MedalInfo medalInfo = MedalInfo
                                .jsonToMedalInfo(jsonArray.getJSONObject(i)
                                        .toString());
                        if (medalInfo != null)
                            receiveList.add(medalInfo);
                    }
                }
                JSONArray wantedArray = buf.getJSONArray("wanted_medals");
                if (wantedArray != null && wantedArray.length() > 0) {
                    List<MedalInfo> wantedList = new ArrayList<MedalInfo>();
                    for (int i = 0; i < wantedArray.length(); i++) {
                        MedalInfo wantedMedalInfo = MedalInfo
                                .jsonToMedalInfo(wantedArray.getJSONObject(i)
                                        .toString());
                        if (wantedMedalInfo != null) {
                            wantedList.add(wantedMedalInfo);
                            // Wanted medals are appended after the received ones. So rcv_medals
                            // with received [M1] and wanted [W1, W2] becomes [M1, W1, W2].
                            receiveList.add(wantedMedalInfo);
                        }
                    }
                    // Both keys are put only inside this branch. With an empty wanted_medals
                    // array, neither rcv_medals nor wanted_medals appears, even when medals were
                    // received.
                    hashMap.put("rcv_medals", receiveList);
                    hashMap.put("wanted_medals", wantedList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * 军团审批加入
     */
    public static HashMap<Object, Object> parseArmyApproveAdd(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                if (buf != null) {
                    // armyApproveAddList is never filled or returned. The map key armyapproveadd
                    // holds a single bean, built again from buf.
                    List<ArmyApproveAddBean> armyApproveAddList = new ArrayList<ArmyApproveAddBean>();
                    ArmyApproveAddBean armyApproveAddBean = ArmyApproveAddBean
                            .jsonToBean(buf);
                    if (armyApproveAddBean != null)
                        hashMap.put("armyapproveadd",
                                ArmyApproveAddBean.jsonToBean(buf));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 获得附近的人
     */
    public static HashMap<Object, Object> parseNearbyUsers(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf = dataBuf.getJSONObject(dataKey);
                // Only persons from the first element of nearby is read. An empty or missing
                // nearby array throws, and users is not put.
                JSONArray jsonArray = buf.getJSONArray("nearby")
                        .getJSONObject(0).getJSONArray("persons");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<NearByUser> users = new ArrayList<NearByUser>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NearByUser user = NearByUser.jsonToNearByUser(jsonArray
                                .getJSONObject(i).toString());
                        if (user != null) {
                            users.add(user);
                        }
                    }
                    hashMap.put("users", users);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 分享二维码地址及人员列表
     */
    public static HashMap<Object, Object> parseShareCode(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }

        hashMap.put("connect", 0);
        try {
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);
            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.optString("statuscode"));
            String message = statusbuf.optString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                JSONObject buf1 = dataBuf.getJSONObject(dataKey);
                // The JSON key share_2dcode_url is stored under the shorter key 2dcode_url.
                // optString gives "" when it is absent.
                hashMap.put("2dcode_url", buf1.optString("share_2dcode_url"));

                JSONArray array = buf1.optJSONArray("persons");
                if (array != null && array.length() > 0) {
                    // persons is stored as the raw JSONArray, not as parsed beans, and only when
                    // non-empty.
                    hashMap.put("persons", array);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * 军团贡献列表
     */
    public static HashMap<Object, Object> parseArmyContribution(String response) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        if (response.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        }
        hashMap.put("connect", 0);

        try {
            // 以下为接口返回数据的处理
            JSONObject dataBuf = new JSONObject(response);
            JSONObject statusbuf = dataBuf.getJSONObject(statusKey);

            if (statusbuf == null) {
                return null;
            }
            int status = Integer.parseInt(statusbuf.getString("statuscode"));
            String message = statusbuf.getString("message");

            hashMap.put(ApiEndpoints.statusCodeKey, status);
            hashMap.put(ApiEndpoints.messageKey, message);
            if (status == 0) {
                // data may be null here. It is passed through unchecked, so whether this succeeds
                // depends on jsonToContributionBean.
                JSONObject buf = dataBuf.optJSONObject(dataKey);
                ArrayList<ArmyContributionBean> armyContributionList = new ArrayList<ArmyContributionBean>();
                // The armyContribution key holds a new ArrayList filled from the returned
                // collection, so callers may modify it freely.
                armyContributionList.addAll(ArmyContributionBean
                        .jsonToContributionBean(buf));
                hashMap.put("armyContribution", armyContributionList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

}
