/*
 * Turns JSON response text into HashMap<Object, Object> results, with one static method per kind
 * of payload. Most methods follow the same path: compare the text with the literal "fail" and
 * record "connect" as 1 or 0, parse the "status" envelope into a status code and message, and read
 * the "data" object into named entries only when that code is 0. The entries hold numbers,
 * strings, raw JSON or domain beans, built either by a bean class's conversion method or by
 * setting bean fields directly, and a conversion that returns null for an array element just skips
 * it. Exceptions during parsing are printed and swallowed, so a map keeps whatever was written
 * before a failure and callers must treat every payload key as optional. The key fields statusKey
 * and dataKey are mutable statics shared by nearly every method, and two methods pass their map to
 * app.response.JsonParser.parseDataObject.
 */
package response;
import app.response.ApiEndpoints;
import app.response.ApiUrls;
import com.alsania.domain.AreaInfo;
import com.alsania.domain.Board;
import com.alsania.domain.BoardPerson;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.FamilyInfo;
import com.alsania.domain.FriendInfo;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.PosterInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.show.bean.RoomPkBodyBean;
import com.alsania.show.bean.RoomPkHeadBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.alsania.domain.BlockUserInfo;
import com.alsania.domain.GiftInfo;
import com.alsania.domain.Hotshowmain;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.MineVIP;
import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.PrivateCallRecord;
import com.alsania.domain.RateInfo;
import com.alsania.domain.VIPDetial;
import org.json.JSONException;

public class JsonParser {

    /**
     * Key of the envelope object that carries "statuscode" and "message". It is public, static and
     * not final, so reassigning it changes the lookup in every method here that reads it, which is
     * all of them except parseDataObject, parseDataObject2 and parseTakeTurnTime.
     */
    public static String statusKey = "status";
    /**
     * Key of the payload object read once the status code is 0. parseDataObject and
     * parseDataObject2 also store the payload under this key, so changing it moves both the lookup
     * and the stored entry.
     */
    public static String dataKey = "data";

    /**
     * Builds one RoomPkHeadBean per element of data.pks, in array order, and stores the list under
     * "roomPkList". The map also carries "connect" and, once the status parses, the status code
     * and message under the ApiEndpoints key constants.
     */
    public static HashMap<Object, Object> parseRoomPkList(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // The literal "fail" is checked before any parsing; on a match the map holds only
        // connect=1. A null argument throws NullPointerException from equals, which is outside the
        // try and so reaches the caller.
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getJSONObject throws when the top level has no "status" object, and the catch
                // then returns the map holding only "connect".
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                // optString yields "" for a missing statuscode, and Integer.parseInt("") throws
                // NumberFormatException, so the map again ends up with only "connect". A JSON
                // number 0 becomes the text "0" and parses to 0, but "0.0" would throw.
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                // Any non-zero code stops here, so the status code and message are the only
                // entries beyond "connect"; callers must check the code before looking for
                // "roomPkList".
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject(dataKey);
                    if (data != null) {
                        JSONArray jsonArray = data.optJSONArray("pks");
                        // An absent or empty pks array leaves "roomPkList" unset rather than
                        // storing an empty list.
                        if (jsonArray != null && jsonArray.length() >= 1) {
                            List<RoomPkHeadBean> listBeans = new ArrayList<RoomPkHeadBean>();
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                // getJSONObject throws for an element that is not an object, which
                                // ends the loop before the list is stored.
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                RoomPkHeadBean bean = new RoomPkHeadBean();
                                bean.setNickname(jsonData.optString("nickname"));
                                bean.setAvatar(jsonData.optString("avatar"));
                                bean.setLevelDef(jsonData.optString("levelDef"));
                                bean.setDatelineStr(jsonData.optString("datelineStr"));
                                bean.setId(jsonData.optInt("id"));
                                bean.setUid(jsonData.optInt("uid"));
                                bean.setPkType(jsonData.optInt("pkType"));
                                bean.setGlobalPk(jsonData.optInt("globalPk"));
                                bean.setQuota(jsonData.optInt("quota"));
                                bean.setTime(jsonData.optInt("time"));
                                bean.setWin(jsonData.optInt("win"));
                                // getJSONArray throws when an element has no "contributes" array.
                                // Because the list is stored only after the loop, one such element
                                // drops the whole result: with three elements where the second
                                // lacks contributes, no "roomPkList" is stored at all.
                                bean.setRoomPkBodyList(RoomPkBodyBean.jsonPaser(jsonData.getJSONArray("contributes")));
                                listBeans.add(bean);
                            }
                            map.put("roomPkList", listBeans);
                        }
                    }
                }
            } catch (Exception e) {
                // The map is still returned after an exception, holding whatever was written
                // before it, so a missing key can mean either an absent field or a parse error.
                e.printStackTrace();
            }
        }
        return map;
    }

    // Stores the raw data object of the response under the data key.
    public static HashMap<Object, Object> parseDataObject(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // The same map is passed to the other class's parseDataObject, and the object it returns,
        // when non-null, is stored under dataKey; any entries that call writes into the map come
        // back to the caller alongside it.
        JSONObject data = app.response.JsonParser.parseDataObject(map, jsonString);
        if (data != null) {
            map.put(dataKey, data);
        }
        return map;
    }

    /**
     * Collects data.posters into ShowPosterInfo beans under "posters" and copies
     * data.take_turn_time under "take_turn_time".
     */
    public static HashMap<Object, Object> parseShowPosters(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject(dataKey);
                    if (data != null) {
                        // optInt gives 0 when take_turn_time is absent or not numeric. This entry
                        // is written before the posters are examined, so it survives even if
                        // poster parsing fails.
                        map.put("take_turn_time", data.optInt("take_turn_time"));
                        // The cast throws ClassCastException when "posters" holds something other
                        // than an array; the catch absorbs it and leaves take_turn_time as the
                        // only payload entry.
                        JSONArray jsonArray = (JSONArray) data.opt("posters");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<ShowPosterInfo> listPoster = new ArrayList<>();
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                // Each element is turned back into text and handed to
                                // ShowPosterInfo.jsonToBean; null results are dropped, so the
                                // stored list can be shorter than the array.
                                ShowPosterInfo posterInfo = ShowPosterInfo.jsonToBean(jsonArray.get(i)
                                        .toString());
                                if (posterInfo != null) {
                                    listPoster.add(posterInfo);
                                }
                            }
                            map.put("posters", listPoster);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads only the first element of data.games and flattens its fields into top-level entries
     * such as "game_id" and "download_url"; later elements are ignored.
     */
    public static HashMap<Object, Object> parseGameInfo(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    // getJSONObject throws when data is missing, so a success status with no
                    // payload yields a map with only connect, status code and message.
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    JSONArray jsonArray = data.optJSONArray("games");
                    // An absent or empty games array leaves all six game keys unset.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject game = jsonArray.getJSONObject(0);
                        // A missing game_id is written as 0, and the string fields below become ""
                        // when absent, so the presence of a key here doesn't mean the server sent
                        // that field.
                        map.put("game_id", game.optInt("game_id"));
                        map.put("prompt", game.optString("prompt"));
                        map.put("download_url", game.optString("download_url"));
                        map.put("package_name", game.optString("package_name"));
                        map.put("action", game.optString("action"));
                        map.put("category", game.optString("category"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Copies three URL strings from the data object into top-level entries; each becomes "" when
     * the server leaves it out, and none is written when data is missing or not an object.
     */
    public static HashMap<Object, Object> parseAudioUrls(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);

                if (statuscode == 0) {
                    JSONObject audiourls = jsonObject.optJSONObject(dataKey);
                    if (audiourls != null) {
                        map.put("audiourl", audiourls.optString("audiourl"));
                        map.put("thumburl", audiourls.optString("thumburl"));
                        map.put("bigurl", audiourls.optString("bigurl"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Parses four independent sections in order: the first poster group's content, the area board
     * posters, the boards and the areas. A failure in one section keeps the entries from earlier
     * sections and loses those from later ones.
     */
    public static HashMap<Object, Object> parseAreaBoards(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    // is_new_android is stored as text, "" when absent, and is not converted to a
                    // number.
                    String is_new_android = data.optString("is_new_android");
                    map.put("is_new_android", is_new_android);

                    JSONArray posters = data.optJSONArray("posters");
                    if (posters != null && posters.length() > 0) {
                        // Only the first element of posters is used, and its "content" array must
                        // exist; otherwise getJSONArray throws, which also skips
                        // area_board_poster, boards and areas.
                        JSONObject poster = posters.getJSONObject(0);
                        JSONArray contents = poster.getJSONArray("content");
                        List<PosterInfo> listPoster = new ArrayList<>();
                        for (int i = 0; i < contents.length(); i++) {
                            PosterInfo posterInfo = PosterInfo.jsonToPosterInfo(contents
                                    .getJSONObject(i).toString());
                            if (posterInfo != null) {
                                listPoster.add(posterInfo);
                            }
                        }
                        map.put("posters", listPoster);
                    }

                    JSONArray areaBoardPosters = data.optJSONArray("area_board_poster");
                    // Unlike posters, every element of area_board_poster is converted, each
                    // directly rather than through a nested content array.
                    if (areaBoardPosters != null && areaBoardPosters.length() > 0) {
                        List<PosterInfo> listAreaBoardPoster = new ArrayList<>();
                        for (int i = 0; i < areaBoardPosters.length(); i++) {
                            PosterInfo posterInfo = PosterInfo.jsonToPosterInfo(areaBoardPosters
                                    .getJSONObject(i).toString());
                            if (posterInfo != null) {
                                listAreaBoardPoster.add(posterInfo);
                            }
                        }
                        map.put("area_board_poster", listAreaBoardPoster);
                    }

                    JSONArray boards = data.optJSONArray("boards");
                    if (boards != null && boards.length() > 0) {
                        List<Board> listBoard = new ArrayList<>();
                        for (int i = 0; i < boards.length(); i++) {
                            // The loop index is passed to Board.jsonToBoard together with the
                            // element text. A board dropped as null still uses up its index: if
                            // element 1 yields null, the board from element 2 sits at list
                            // position 1 but was built with index 2.
                            Board board = Board.jsonToBoard(boards.getJSONObject(i).toString(), i);
                            if (board != null) {
                                listBoard.add(board);
                            }
                        }
                        map.put("boards", listBoard);
                    }

                    JSONArray areas = data.optJSONArray("areas");
                    if (areas != null && areas.length() > 0) {
                        JSONObject area = areas.getJSONObject(0);
                        String home_area = area.optString("home_area");
                        // default_area is parsed before either area entry is written, so a missing
                        // value ("" from optString) throws and neither home_area nor default_area
                        // is stored; a value of "3" becomes the int 3.
                        int default_area = Integer.parseInt(area.optString("default_area"));
                        map.put("home_area", home_area);
                        map.put("default_area", default_area);
                        // area_lists is required inside the first area element; when it is
                        // missing, home_area and default_area stay in the map but "areas" does
                        // not.
                        JSONArray areaLists = area.getJSONArray("area_lists");
                        List<AreaInfo> listArea = new ArrayList<>();
                        for (int i = 0; i < areaLists.length(); i++) {
                            AreaInfo areaInfo = AreaInfo.jsonToAreaInfo(areaLists.getJSONObject(i)
                                    .toString());
                            if (areaInfo != null) {
                                listArea.add(areaInfo);
                            }
                        }
                        map.put("areas", listArea);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;

    }

    /**
     * Reads no status envelope, unlike the others. It looks for a top-level "dataLists" object and
     * copies take_turn_time from it, so the result never has status code or message entries.
     */
    public static HashMap<Object, Object> parseTakeTurnTime(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject dataLists = jsonObject.optJSONObject("dataLists");
                if (dataLists != null) {
                    // optInt writes 0 when take_turn_time is absent or non-numeric, so a 0 here
                    // can't be told apart from a missing value.
                    map.put("take_turn_time", dataLists.optInt("take_turn_time"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Builds a UserPageInfo from the whole data object and also copies selected fields beside it:
     * vip status, mobile details, beauty_propid and the supported show types.
     */
    public static HashMap<Object, Object> parseUserPage(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    // The full data object is passed as text, so UserPageInfo sees every field,
                    // including those also copied individually below.
                    UserPageInfo userPageInfo = UserPageInfo.jsonToUserPage(data.toString());
                    if (userPageInfo != null) {
                        map.put("user", userPageInfo);
                    }
                    String official_qq = data.optString("official_qq");
                    map.put("official_qq", official_qq);
                    // The "0" fallback applies only when vip is absent. A present but non-numeric
                    // vip throws here and drops v_url, the mobile fields, beauty_propid and
                    // supportedShowTypes, since those are written later.
                    int vip_status = Integer.parseInt(data.optString("vip", "0"));
                    map.put("vip_status", vip_status);
                    String v_url = data.optString("v_url");
                    map.put("v_url", v_url);

                    String mobilestatus = data.optString("mobilestatus");
                    map.put("mobilestatus", mobilestatus);
                    String mobile = data.optString("mobile");
                    map.put("mobile", mobile);

                    // optInt gives 0 when beauty_propid is absent or not numeric.
                    int beauty_propid = data.optInt("beauty_propid");
                    map.put("beauty_propid", beauty_propid);

                    JSONArray shwoTypes = data.optJSONArray("supportedShowTypes");
                    List<Integer> listTypes = new ArrayList<>();
                    if (shwoTypes != null && shwoTypes.length() > 0) {
                        int size = shwoTypes.length();
                        for (int i = 0; i < size; i++) {
                            // optInt(i) turns a non-numeric element into 0 instead of failing, so
                            // an array like [1,"x",3] yields the list 1, 0, 3.
                            listTypes.add(shwoTypes.optInt(i));
                        }
                        // The list is stored only when the array is non-empty; an empty or absent
                        // array leaves "supportedShowTypes" unset rather than empty.
                        map.put("supportedShowTypes", listTypes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Converts the whole data object into one PhotoInfo and stores it under "smsMedia" when the
     * conversion returns non-null.
     */
    public static HashMap<Object, Object> parsePhotoInfo(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    PhotoInfo photoInfo = PhotoInfo.jsonToPhotoInfo(data.toString());
                    if (photoInfo != null) {
                        map.put("smsMedia", photoInfo);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Builds a GetRedPacketEnterBean for each element of data.packets, setting fields one by one,
     * and stores the list under "packets".
     */
    public static HashMap<Object, Object> parseRedPackets2(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.optJSONObject(dataKey);
                    if (data != null) {
                        // getJSONArray throws when packets is missing, and the catch absorbs it;
                        // an empty array leaves "packets" unset.
                        JSONArray jsonArray = data.getJSONArray("packets");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<GetRedPacketEnterBean> listBeans = new ArrayList<GetRedPacketEnterBean>();
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                // getJSONObject throws for a non-object element. The list is
                                // stored only after the loop, so one bad element drops the whole
                                // list.
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                GetRedPacketEnterBean bean = new GetRedPacketEnterBean();
                                bean.setId(jsonData.optInt("id"));
                                bean.setUid(jsonData.optInt("uid"));
                                bean.setSendUid(jsonData.optInt("sendUid"));
                                bean.setGameId(jsonData.optInt("gameId"));
                                bean.setStatus(jsonData.optInt("status"));
                                bean.setSendAvatar(jsonData.optString("sendAvatar"));
                                bean.setNickName(jsonData.optString("nickName"));
                                bean.setSendAvatar(jsonData.optString("sendAvatar"));
                                bean.setSendNickName(jsonData.optString("sendNickName"));
                                // The bean's date text is taken from the "datelineStr" field.
                                bean.setDateStr(jsonData.optString("datelineStr"));
                                bean.setPacketType(jsonData.optInt("packetType"));
                                listBeans.add(bean);
                            }
                            map.put("packets", listBeans);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;

    }

    /**
     * Collects data.members into FriendInfo beans under "friends" and stores the paging flag
     * hasNext, which is 0 when absent.
     */
    public static HashMap<Object, Object> parseFriends(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    JSONArray friends = data.optJSONArray("members");
                    // An absent or empty members array leaves "friends" unset, but hasNext is
                    // still written below.
                    if (friends != null && friends.length() > 0) {
                        List<FriendInfo> listFriends = new ArrayList<>();
                        for (int i = 0; i < friends.length(); i++) {
                            FriendInfo friendInfo = FriendInfo.jsonToFriendInfo(friends
                                    .getJSONObject(i).toString());
                            if (friendInfo != null) {
                                listFriends.add(friendInfo);
                            }
                        }
                        map.put("friends", listFriends);
                    }
                    // hasNext is written after the members loop, so a members element that is not
                    // an object throws first and leaves out both entries.
                    int hasNext = data.optInt("hasNext");
                    map.put("hasNext", hasNext);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Reads three sections of the payload: the persons of the first board, the category lists
     * split by gender, and the first area's list.
     */
    public static HashMap<Object, Object> parseBoardDetail(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    // The board array is required; when it is missing, getJSONArray throws and
                    // categories and areas are skipped too.
                    JSONArray boards = data.getJSONArray("board");
                    if (boards != null && boards.length() > 0) {
                        JSONObject board = boards.getJSONObject(0);
                        // Only the first board's persons are used, and persons is required there;
                        // a null BoardPerson is dropped from the list.
                        JSONArray persons = board.getJSONArray("persons");
                        List<BoardPerson> listPersons = new ArrayList<>();
                        for (int i = 0; i < persons.length(); i++) {
                            BoardPerson person = BoardPerson.jsonToBoardPerson(persons
                                    .getJSONObject(i).toString());
                            if (person != null) {
                                listPersons.add(person);
                            }
                        }
                        map.put("persons", listPersons);
                    }

                    JSONArray categories = data.optJSONArray("categories");
                    if (categories != null && categories.length() > 0) {
                        JSONObject category = categories.getJSONObject(0);
                        int default_category = category.optInt("default_category");
                        map.put("default_category", default_category);
                        JSONArray categoryLists = category.optJSONArray("category_lists");
                        // When category_lists is absent or empty, default_category is still stored
                        // but neither gender list is.
                        if (categoryLists != null && categoryLists.length() > 0) {
                            List<Board> listBoardMen = new ArrayList<>();
                            List<Board> listBoardWomen = new ArrayList<>();
                            for (int i = 0; i < categoryLists.length(); i++) {
                                JSONObject category1 = categoryLists.getJSONObject(i);
                                Board board = new Board();
                                board.setCategory(category1.optInt("category_id"));
                                board.setCategory_name(category1.optString("category_name"));
                                board.setGender(category1.optInt("gender"));
                                // Gender 1 goes to the men list; any other value, including 0 from
                                // a missing field, goes to the women list. For example, genders
                                // [1, 2, 0] give one men board and two women boards.
                                if (board.getGender() == 1) {
                                    listBoardMen.add(board);
                                } else {
                                    listBoardWomen.add(board);
                                }
                            }
                            // Both lists are stored whenever category_lists is non-empty, so one
                            // of them may be empty.
                            map.put("boards_men", listBoardMen);
                            map.put("boards_women", listBoardWomen);
                        }
                    }

                    JSONArray areas = data.optJSONArray("areas");
                    if (areas != null && areas.length() > 0) {
                        JSONObject area = areas.getJSONObject(0);
                        String home_area = area.optString("home_area");
                        // As in parseAreaBoards, default_area must parse as an int before either
                        // area entry is written.
                        int default_area = Integer.parseInt(area.optString("default_area"));
                        map.put("home_area", home_area);
                        map.put("default_area", default_area);
                        JSONArray areaLists = area.getJSONArray("area_lists");
                        List<AreaInfo> listArea = new ArrayList<>();
                        for (int i = 0; i < areaLists.length(); i++) {
                            AreaInfo areaInfo = AreaInfo.jsonToAreaInfo(areaLists.getJSONObject(i)
                                    .toString());
                            if (areaInfo != null) {
                                listArea.add(areaInfo);
                            }
                        }
                        map.put("areas", listArea);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Converts data.family into FamilyInfo beans and stores them under "familys", with that
     * spelling.
     */
    public static HashMap<Object, Object> parseFamilies(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    // getJSONArray throws if family is absent, and the status entries are then all
                    // the caller gets.
                    JSONArray famillies = data.getJSONArray("family");
                    if (famillies != null && famillies.length() > 0) {
                        List<FamilyInfo> listFamilies = new ArrayList<>();
                        for (int i = 0, len = famillies.length(); i < len; i++) {
                            FamilyInfo familyInfo = FamilyInfo.jsonToBean(famillies
                                    .getJSONObject(i).toString());
                            if (familyInfo != null) {
                                listFamilies.add(familyInfo);
                            }
                        }
                        map.put("familys", listFamilies);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Stores data.pointCoin and a ClickSongInfo built directly from the data object.
     */
    public static HashMap<Object, Object> parseClickSongs(String jsonString) {

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (jsonString.equals("fail")) {
            map.put("connect", 1);
        } else {
            map.put("connect", 0);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject status = jsonObject.getJSONObject(statusKey);
                if (status == null) {
                    return null;
                }
                int statuscode = Integer.parseInt(status.optString("statuscode"));
                String message = status.optString("message");
                map.put(ApiEndpoints.statusCodeKey, statuscode);
                map.put(ApiEndpoints.messageKey, message);
                if (statuscode == 0) {
                    JSONObject data = jsonObject.getJSONObject(dataKey);
                    // optInt gives 0 when pointCoin is absent or not numeric.
                    int pointCoin = data.optInt("pointCoin");
                    map.put("pointCoin", pointCoin);

                    ClickSongInfo clickSongInfo = ClickSongInfo.json2Bean(data);
                    // Stored under "songlist" whatever json2Bean returns, without the null check
                    // the list parsers apply.
                    map.put("songlist", clickSongInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }



    /**
     * Pulls payment order fields from the data object. The status entries go under the ApiUrls key
     * constants rather than ApiEndpoints, and the "fail" case returns early with only connect.
     */
    public static HashMap<Object,Object> parseWxPayOrder(String jsonString){
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        // statusCode and statusMessage are reassigned before they are stored, so these starting
        // values never reach the map.
        int statusCode = -1;
        String statusMessage = "";

        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);
            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                // isNull is true both for an absent key and for JSON null, so each guarded field
                // is copied only when the server sent a real value, and optString returns it as
                // text.
                if (!dataObject.isNull("orderid")) {
                    hashMap.put("orderid", dataObject.optString("orderid"));
                }
                if (!dataObject.isNull("ret")) {
                    // ret is converted to an Integer; a non-numeric ret throws and loses every
                    // field after it, from retmsg to token_id.
                    hashMap.put("ret", Integer.parseInt(dataObject.optString("ret")));
                }
                if (!dataObject.isNull("retmsg")) {
                    hashMap.put("retmsg", dataObject.optString("retmsg"));
                }
                if (!dataObject.isNull("actiontime")) {
                    hashMap.put("actiontime", dataObject.optString("actiontime"));
                }

                if (!dataObject.isNull("appid")) {
                    hashMap.put("appid", dataObject.optString("appid"));
                }
                if (!dataObject.isNull("mch_id")) {
                    hashMap.put("mch_id", dataObject.optString("mch_id"));
                }
                if (!dataObject.isNull("nonce_str")) {
                    hashMap.put("nonce_str", dataObject.optString("nonce_str"));
                }
                if (!dataObject.isNull("prepay_id")) {
                    hashMap.put("prepay_id", dataObject.optString("prepay_id"));
                }
                if (!dataObject.isNull("sign")) {
                    hashMap.put("sign", dataObject.optString("sign"));
                }
                if (!dataObject.isNull("timeStamp")) {
                    hashMap.put("timeStamp", dataObject.optString("timeStamp"));
                }

                // token_id is written without a guard, as "" when absent, unlike the fields above.
                hashMap.put("token_id", dataObject.optString("token_id"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * Copies longitude and latitude from the data object as strings, "" when absent; no numeric
     * conversion is done here.
     */
    public static HashMap<Object, Object> parseLocation(String jsonString) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";

        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);
            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                hashMap.put("longitude", dataObject.optString("longitude"));
                hashMap.put("latitude", dataObject.optString("latitude"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * Stores the raw data.posters JSONArray under "poster" when it is non-empty and leaves element
     * conversion to the caller.
     */
    public static HashMap<Object,Object> parsePosters(String jsonString){
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";

        if (jsonString.equals("fail")){
            params.put("connect", 1);
            return params;
        } else{
            params.put("connect", 0);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject==null)return null;

            // getString throws when statuscode or message is absent, where the other parsers use
            // optString; either way the catch leaves only connect in the map.
            status=Integer.parseInt(statusObject.getString("statuscode"));
            message=statusObject.getString("message");

            params.put(ApiUrls.statusCodeKey,status);
            params.put(ApiUrls.messageKey,message);

            if (status==0){
                JSONObject posterObject=jsonObject.optJSONObject(dataKey);
                if (posterObject!=null){
                    JSONArray jsonArray=posterObject.optJSONArray("posters");
                    if (jsonArray!=null&&jsonArray.length()>0){
                        // The stored value is the JSONArray itself rather than a list of beans,
                        // and the key is the singular "poster".
                        params.put("poster",jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }



    /**
     * Converts data.record into PrivateCallRecord beans and stores them under "record"; null
     * conversions are skipped.
     */
    public static HashMap<Object, Object> parseCallRecords(String jsonString) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject object = jsonObject.getJSONObject(dataKey);
                // The record array is required; when it is missing, getJSONArray throws and the
                // map keeps only connect and the status entries.
                JSONArray array = object.getJSONArray("record");
                if (array != null && array.length() > 0) {
                    List<PrivateCallRecord> records = new ArrayList<PrivateCallRecord>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonobject = array.getJSONObject(i);
                        PrivateCallRecord privatecallrecord = PrivateCallRecord.jsonToPrivateCallRecord(jsonobject.toString());
                        if (privatecallrecord != null) {
                            records.add(privatecallrecord);
                        }
                    }
                    params.put("record", records);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }




    /**
     * Reads the VIP description fields, the owned VIPs as MineVIP objects and the available VIPs
     * as VIPDetial beans.
     */
    public static HashMap<Object, Object> parseVipInfo(String jsonString) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";
        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);

            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                // curr_desc and info become "" when absent, and btn_show becomes 0.
                hashMap.put("curr_desc", dataObject.optString("curr_desc"));
                hashMap.put("info", dataObject.optString("info"));
                hashMap.put("btn_show", dataObject.optInt("btn_show"));

                // The isNull guard skips both an absent owns and a JSON null, where getJSONArray
                // would otherwise throw.
                if (!dataObject.isNull("owns")) {
                    JSONArray myArray = dataObject.getJSONArray("owns");
                    if (myArray != null && myArray.length() > 0) {
                        List<MineVIP> onesvips = new ArrayList<MineVIP>();
                        for (int i = 0, len = myArray.length(); i < len; i++) {
                            JSONObject jsonObject = myArray.getJSONObject(i);
                            // vip and left use getInt, so an owned entry lacking either one
                            // throws. Because owns is processed before vips, that failure loses
                            // both lists; the four text fields fall back to "".
                            MineVIP vip = new MineVIP(jsonObject.getInt("vip"), jsonObject.getInt("left"), jsonObject.optString("vimage"), jsonObject.optString("vdes"), jsonObject.optString("btn_des"), jsonObject.optString("alert_des"));
                            onesvips.add(vip);
                        }
                        hashMap.put("owns", onesvips);
                    }
                }

                // vips is read only after owns succeeds, and null beans from VIPDetial.jsonToBean
                // are dropped.
                if (!dataObject.isNull("vips")) {
                    JSONArray array = dataObject.getJSONArray("vips");
                    if (array != null && array.length() > 0) {
                        List<VIPDetial> details = new ArrayList<VIPDetial>();
                        for (int i = 0, len = array.length(); i < len; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            VIPDetial detial = VIPDetial.jsonToBean(obj.toString());
                            if (detial != null) {
                                details.add(detial);
                            }
                        }
                        hashMap.put("vips", details);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }



    /**
     * Converts data.users into MyAttentionInfo beans under "users". A missing users array throws,
     * and an empty one leaves the key unset.
     */
    public static HashMap<Object, Object> parseAttentionUsers(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject object = jsonObject.getJSONObject(dataKey);
                JSONArray array = object.getJSONArray("users");
                if (array != null && array.length() > 0) {
                    List<MyAttentionInfo> users = new ArrayList<MyAttentionInfo>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObj = array.getJSONObject(i);
                        MyAttentionInfo info = MyAttentionInfo.jsonToMyAttentionInfo(jsonObj.toString());
                        if (info != null) {
                            users.add(info);
                        }
                    }
                    params.put("users", users);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }



    /**
     * Copies data.retmsg when it is present and not null; a success status with no retmsg leaves
     * only connect and the status entries.
     */
    public static HashMap<Object, Object> parseRetMessage(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                // getJSONObject throws when data is missing, which also leaves only connect and
                // the status entries.
                JSONObject object = jsonObject.getJSONObject(dataKey);
                if (!object.isNull("retmsg")) {
                    params.put("retmsg", object.optString("retmsg"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }



    public static HashMap<Object, Object> parseDataObject2(String jsonString) {

        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();

        // Same steps as parseDataObject: the delegate receives this map, and its returned payload
        // goes under dataKey when non-null.
        JSONObject dataObject = app.response.JsonParser.parseDataObject(hashMap, jsonString);
        if (dataObject != null) {
            hashMap.put(dataKey, dataObject);
        }

        return hashMap;
    }


    /**
     * Reads the auction figures from the data object and collects the rate texts into a String
     * array.
     */
    public static HashMap<Object,Object> parseAuctionInfo(String jsonString){
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";
        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);

            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                hashMap.put("cost", dataObject.optInt("cost"));
                // duration and the two timestamps are read as long and cost and auctor as int,
                // each 0 when absent or not numeric.
                hashMap.put("duration", dataObject.optLong("duration"));
                hashMap.put("start_dt", dataObject.optLong("start_dt"));
                hashMap.put("end_dt", dataObject.optLong("end_dt"));
                hashMap.put("auctor", dataObject.optInt("auctor"));
                hashMap.put("auctor_avatar", dataObject.optString("auctor_avatar"));
                hashMap.put("auctor_nickname", dataObject.optString("auctor_nickname"));

                // rate is required; getJSONArray throws when it is absent, after the scalar fields
                // above were already stored, so those remain in the map.
                JSONArray rateArray = dataObject.getJSONArray("rate");
                if (rateArray != null && rateArray.length() > 0) {
                    String[] rates = new String[rateArray.length()];
                    for (int i = 0, len = rateArray.length(); i < len; i++) {
                        JSONObject rateObject = rateArray.getJSONObject(i);
                        String rate = rateObject.optString("rate");
                        // Each slot keeps its array position, and an element without rate becomes
                        // "": [{"rate":"1.2"},{}] gives {"1.2", ""}.
                        rates[i] = rate;
                    }
                    // The array is stored only when rate has elements, so an empty rate array
                    // leaves the key unset.
                    hashMap.put("rate", rates);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }


    /**
     * Builds GiftInfo objects directly from data.gifts, mapping gift_price to the money field and
     * gift_num to the consumer count.
     */
    public static HashMap<Object,Object> parseGifts(String jsonString){
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        int statusCode = -1;
        String statusMessage = "";
        if (jsonString.equals("fail")) {
            hashMap.put("connect", 1);
            return hashMap;
        } else {
            hashMap.put("connect", 0);
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONObject statusObject = object.getJSONObject(statusKey);
            if (statusObject == null) return null;
            statusCode = Integer.parseInt(statusObject.optString("statuscode"));
            statusMessage = statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey, statusCode);
            hashMap.put(ApiUrls.messageKey, statusMessage);

            if (statusCode == 0) {
                JSONObject dataObject = object.getJSONObject(dataKey);
                JSONArray giftArray = dataObject.getJSONArray("gifts");
                // The gifts array is required, and an empty one leaves "gifts" unset.
                if (giftArray != null && giftArray.length() > 0) {
                    List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
                    for (int i = 0, len = giftArray.length(); i < len; i++) {
                        JSONObject jsonObject = giftArray.getJSONObject(i);
                        GiftInfo info = new GiftInfo();
                        info.setName(jsonObject.optString("gift_name"));
                        info.setImage(jsonObject.optString("gift_image"));
                        // The numeric fields fall back to 0 when absent or not numeric.
                        info.setBeautyValue(jsonObject.optInt("beautyvalue"));
                        info.setWealthValue(jsonObject.optInt("wealthvalue"));
                        info.setMoney(jsonObject.optInt("gift_price"));
                        info.setConsumerNum(jsonObject.optInt("gift_num"));
                        giftInfos.add(info);
                    }
                    hashMap.put("gifts", giftInfos);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;

    }



    /**
     * Reads the album photos, category list and media from the data object; each section has its
     * own isNull guard, so any of them may be missing from the result.
     */
    public static HashMap<Object, Object> parseMediaAlbum(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);

            if (status == 0) {
                JSONObject dataObj = jsonObject.getJSONObject(dataKey);
                if (!dataObj.isNull("album")) {
                    JSONArray array = dataObj.getJSONArray("album");
                    // The list is created before the length check, so a present but empty album is
                    // stored as an empty list, unlike parsers that leave the key unset.
                    List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            PhotoInfo info = PhotoInfo.jsonToPhotoInfo(obj.toString());
                            if (info != null) {
                                infos.add(info);
                            }
                        }
                    }
                    params.put("album", infos);
                    // number is 0 when absent or null and is otherwise parsed from its text; a
                    // non-numeric value throws and skips default_category, category_lists and
                    // media.
                    params.put("number", dataObj.isNull("number") ? 0 : Integer.parseInt(dataObj.optString("number")));
                }
                // default_category is written whether or not album exists: -1 when absent or null,
                // otherwise parsed, so "2" becomes 2.
                params.put("default_category", dataObj.isNull("default_category") ? -1 : Integer.parseInt(dataObj.optString("default_category")));
                if (!dataObj.isNull("category_lists")) {
                    JSONArray arr = dataObj.getJSONArray("category_lists");
                    List<Hotshowmain> infos = new ArrayList<Hotshowmain>();
                    if (arr != null && arr.length() > 0) {

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            Hotshowmain info = Hotshowmain.jsonTohotSHowInfo(obj.toString());
                            if (info != null) {
                                infos.add(info);
                            }
                        }
                    }
                    // Stored even when empty, as long as category_lists is present and not null.
                    params.put("category_lists", infos);
                }

                if (!dataObj.isNull("media")) {
                    JSONArray array2 = dataObj.getJSONArray("media");
                    List<MediaInfo> infos = null;
                    if (array2 != null) {
                        infos = new ArrayList<MediaInfo>();
                        for (int i = 0, len = array2.length(); i < len; i++) {
                            JSONObject object2 = array2.getJSONObject(i);
                            MediaInfo mi = MediaInfo.josnToBean(object2.toString());
                            if (mi != null) {
                                infos.add(mi);
                            }
                        }
                    }
                    // The media list is stored whenever media is present and not null; elements
                    // that MediaInfo.josnToBean turns into null are dropped.
                    params.put("media", infos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Converts data.users into BlockUserInfo beans through jsonToUserPage and stores them under
     * "blockusers".
     */
    public static HashMap<Object, Object> parseBlockUsers(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject obj = jsonObject.getJSONObject(dataKey);
                if (obj != null) {
                    // users is required; when it is absent the throw leaves no "blockusers" entry,
                    // and an empty array does the same without an exception.
                    JSONArray array = obj.getJSONArray("users");
                    if (array != null && array.length() > 0) {
                        List<BlockUserInfo> blockInfos = new ArrayList<BlockUserInfo>();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject json = array.getJSONObject(i);
                            BlockUserInfo info = BlockUserInfo.jsonToUserPage(json.toString());
                            if (info != null) {
                                blockInfos.add(info);
                            }
                        }
                        params.put("blockusers", blockInfos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }


    /**
     * Copies the rating status fields from data, converting status and myrateid to Integer, and
     * builds RateInfo beans from the rate array.
     */
    public static HashMap<Object, Object> parseRateStatus(String jsonString) {

        HashMap<Object, Object> params = new HashMap<Object, Object>();
        int status = -1;
        String message = "";
        if (jsonString.equals("fail")) {
            params.put("connect", 1);
            return params;
        } else {
            params.put("connect", 0);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject statusObject = jsonObject.getJSONObject(statusKey);
            if (statusObject == null) return null;
            status = Integer.parseInt(statusObject.optString("statuscode"));
            message = statusObject.optString("message");
            params.put(ApiUrls.statusCodeKey, status);
            params.put(ApiUrls.messageKey, message);
            if (status == 0) {
                JSONObject obj = jsonObject.getJSONObject(dataKey);
                if (!obj.isNull("status")) {
                    // A non-numeric status throws here and loses every later field, from
                    // status_msg through rate.
                    params.put("status", Integer.parseInt(obj.optString("status")));
                }
                if (!obj.isNull("status_msg")) {
                    params.put("status_msg", obj.optString("status_msg"));
                }
                if (!obj.isNull("mobile")) {
                    params.put("mobile", obj.optString("mobile"));
                }
                if (!obj.isNull("myrate")) {
                    params.put("myrate", obj.optString("myrate"));
                }
                if (!obj.isNull("myrateid")) {
                    // myrateid is likewise parsed, so a failure here loses sys_message and rate,
                    // while the fields stored above remain.
                    params.put("myrateid", Integer.parseInt(obj.optString("myrateid")));
                }
                if (!obj.isNull("sys_message")) {
                    params.put("sys_message", obj.optString("sys_message"));
                }
                if (!obj.isNull("rate")) {
                    JSONArray array2 = obj.getJSONArray("rate");
                    // An empty rate array leaves "rate" unset; null RateInfo conversions are
                    // skipped.
                    if (array2 != null && array2.length() > 0) {
                        List<RateInfo> rateInfos = new ArrayList<RateInfo>();
                        for (int i = 0, len = array2.length(); i < len; i++) {
                            JSONObject ratejson = array2.getJSONObject(i);
                            RateInfo rate = RateInfo.jsonToRateInfo(ratejson.toString());
                            if (rate != null) {
                                rateInfos.add(rate);
                            }
                        }
                        params.put("rate", rateInfos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Reads only the success flag. Unlike the other parsers, it tolerates a missing status object
     * and uses optional lookups throughout.
     */
    public static HashMap<Object,Object> parseSuccessResult(String jsonString){
        HashMap<Object,Object> hashMap=new HashMap<Object,Object>();
        int status=-1;
        String statusMsg="";

        if(jsonString.equals("fail")){
            hashMap.put("connect",1);
            return hashMap;
        }else {
            hashMap.put("connect", 0);
        }

        try {
            JSONObject object=new JSONObject(jsonString);
            // optJSONObject returns null when status is missing or not an object; the map is then
            // returned with only connect and no status code entry.
            JSONObject statusObject=object.optJSONObject(statusKey);
            if(statusObject==null){
                return hashMap;
            }

            // With -1 as the default, a missing or non-numeric statuscode becomes -1 instead of
            // throwing, and the success branch is skipped; "0" becomes 0.
            status=statusObject.optInt("statuscode",-1);
            statusMsg=statusObject.optString("message");
            hashMap.put(ApiUrls.statusCodeKey,status);
            hashMap.put(ApiUrls.messageKey, statusMsg);

            if (status==0){
                JSONObject dataObject=object.optJSONObject(dataKey);
                if(dataObject!=null&&!dataObject.isNull("success")){
                    // Stored only when present and not null; optBoolean falls back to false for a
                    // value it can't read as a boolean.
                    hashMap.put("success",dataObject.optBoolean("success",false));
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. A malformed input string throws it from the
            // JSONObject constructor, which leaves the map holding only connect.
            e.printStackTrace();
        }
        
        return hashMap;
    }
}
