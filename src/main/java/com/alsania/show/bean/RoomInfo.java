/*
 * Builds one room's state from a JSON string through the static jsonToBean. It copies scalar keys,
 * keeps some arrays as raw JSON text, parses others into Bubble, FansBoardDefInfo, RoomThemeBean,
 * WishListWish and EmojiCategory objects, and looks up the anchor's avatar frame URL through
 * ResourceConfigHelper. Parsing also has a side effect: the raw fan_board_def value is saved
 * through AppPreferences. Afterwards the getters and setters only read and write fields, and
 * isCylaRa derives the audio-room flag from showType. The nested static classes also implement
 * Serializable.
 */
package com.alsania.show.bean;

import android.text.TextUtils;

import app.config.ResourceConfigHelper;

import com.alsania.domain.EmojiCategory;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.wishlist.bean.WishListWish;

import app.common.AppPreferences;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfo implements Serializable {
    private int live_status;
    private int cylaRaHatGameStatus;//语音房魔术帽游戏状态
    /**
     * Defaults to 2 rather than 0. jsonToBean never sets it, so it stays 2 until
     * setCylaRaPkStatus is called.
     */
    private int cylaRaPkStatus = 2;
    private int app_live_status;
    private List<EmojiCategory> unlockEmojiCategory;//房间里解锁的表情分类
    private String emojiIconUrl;//输入栏的表情按钮图标
    private String shall_serv_ip;
    private int shall_serv_port;
    private String shall_serv_domain;
    /**
     * Filled from the "gift_rs_url" key, not from "giftUrl".
     */
    private String giftUrl;
    /**
     * jsonToBean never reads this field; it stays null unless setDialogueUrl is called.
     */
    private String dialogueUrl;
    private String stamp_rs_url;
    /**
     * Read and written only through getBoxData and setBoxData.
     */
    private String chest_rs_url; // 开宝箱的资源包地址
    /**
     * Holds the raw JSON text of the "playBoxCodes" array rather than parsed objects. It is null
     * when the key is absent or is not an array.
     */
    private String playBoxCodes;
    private String treasureBoxes;
    /**
     * Null when the key is absent, and an empty list when the array is empty.
     */
    private ArrayList<FansBoardDefInfo> fan_board_def; // 排行榜配置
    private String param_quality; // 清晰度地址
    private String media_url_app;
    /**
     * Neither message nor title is read by jsonToBean; both are set only through their setters.
     */
    private String message;
    private String title;
    /**
     * Stays null, not empty, when the key is missing or the array has no elements.
     */
    private ArrayList<Bubble> bubbles; // 气泡列表
    private int vipLevel;
    private int roomId;
    private boolean guideJump;//进直播间引导 true:表示跳 false:则不跳
    /**
     * Null when the key is missing or the array is empty. Otherwise every entry has had
     * setNewData(false) called on it.
     */
    private List<WishListWish> wishList;//房间礼物愿望单
    private int punishType;
    private int punishLeftSeconds;
    /**
     * jsonToBean never sets this field; only punishType and punishLeftSeconds come from the JSON.
     */
    private int punishTotalSeconds;
    private int swallowType;
    /**
     * Filled from the "swallowLeftSeconds" key and accessed through getSwallowLeftSeconds and
     * setSwallowLeftSeconds.
     */
    private int swallowSeconds; //剩余时间（s）
    private String notice;// 公告
    private String pushMediaUrl;
    /**
     * Never null after jsonToBean: it holds either the frame's screen URL or an empty string.
     */
    private String avatarFrame;//主播头像框
    private String roomBgUrl;//直播间房间背景url
    private int showType;//房间类型 1：语音房
    private int role;// 角色状态
    /**
     * Public and not filled by jsonToBean.
     */
    public ArrayList<GiftBean> userRoomGiftInfo;//房间礼物信息
    private RoomThemeBean roomTheme;// 房间主题信息
    private String paramQuality;//房间清晰度
    /**
     * Both player flags only ever become true inside jsonToBean, through the dataJson liveMode
     * check; otherwise they stay false.
     */
    private boolean isVerticalPlayer;
    private boolean isAppPlayer;

    /**
     * Returns null for a null string, and also for a string that fails to parse as a JSON object,
     * because the JSONException is caught before roominfo is assigned. Each element of
     * fan_board_def and bubbles must be a JSON object: for any other element optJSONObject returns
     * null, and the following opt call throws NullPointerException, which this catch does not
     * handle.
     */
    public static RoomInfo jsonToBean(String jsonStr) {
        RoomInfo roominfo = null;
        if (jsonStr != null) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                roominfo = new RoomInfo();
                roominfo.setLive_status(obj.optInt("live_status"));
                roominfo.setApp_live_status(obj.optInt("app_live_status"));
                roominfo.setShall_serv_ip(obj.optString("shall_serv_ip"));
                roominfo.setShall_serv_port(obj.optInt("shall_serv_port"));
                roominfo.setShall_serv_domain(obj.optString("shall_serv_domain"));
                roominfo.setGiftUrl(obj.optString("gift_rs_url"));
                roominfo.setStampUrl(obj.optString("stamp_rs_url"));
                roominfo.setBoxData(obj.optString("chest_rs_url"));
                roominfo.setParam_quality(obj.optString("param_quality"));
                roominfo.setMedia_url_app(obj.optString("media_url_app"));
                roominfo.setPushMediaUrl(obj.optString("pushMediaUrl"));
                roominfo.setVipLevel(obj.optInt("vipLevel"));
                roominfo.setRoomId(obj.optInt("roomid"));
                roominfo.setGuideJump(obj.optBoolean("guideJump"));
                // Saves the value before it is parsed below. optString returns the array's JSON
                // text, or an empty string when the key is missing.
                AppPreferences.saveFansContributionSwitch(obj.optString("fan_board_def"));
                // dataJson is a flat list of key:value pairs separated by commas. For example,
                // "liveMode:16/9App,x:1" gives the map {liveMode=16/9App, x=1}.
                String dataJson = obj.optString("dataJson");
                if (!TextUtils.isEmpty(dataJson)) {
                    String[] jsonStrs = dataJson.split(",");
                    // Guards against a dataJson made only of commas, which split turns into an
                    // empty array.
                    if (jsonStrs.length > 0) {
                        Map<String, String> map = new HashMap<>();
                        for (int i = 0; i < jsonStrs.length; i++) {
                            String[] str = jsonStrs[i].split(":");
                            // A pair without a colon is dropped, and a value containing another
                            // colon is cut at it, so "a:b:c" stores a=b. A later duplicate key
                            // overwrites an earlier one.
                            if (str.length > 1) {
                                map.put(str[0], str[1]);
                            }
                        }
                        // The two checks are independent substring tests, so one liveMode can set
                        // both flags; "16/9App" sets both the vertical player and the app player.
                        if (map.containsKey("liveMode")) {
                            String liveMode = map.get("liveMode");
                            if (!TextUtils.isEmpty(liveMode) && liveMode.contains("16/9")) {
                                roominfo.setVerticalPlayer(true);
                            }
                            if (!TextUtils.isEmpty(liveMode) && liveMode.contains("App")) {
                                roominfo.setAppPlayer(true);
                            }
                        }
                    }
                }
                // playBoxCodes and treasureBoxes are kept as raw JSON text, while fan_board_def
                // and bubbles are parsed into objects.
                JSONArray jsonArray = obj.optJSONArray("playBoxCodes");
                JSONArray jsonArray2 = obj.optJSONArray("treasureBoxes");
                JSONArray jsonArray3 = obj.optJSONArray("fan_board_def");
                JSONArray bubblesArray = obj.optJSONArray("bubbles");
                if (jsonArray != null) {
                    roominfo.setPlayBoxCodes(jsonArray.toString());
                }
                if (jsonArray2 != null) {
                    roominfo.setTreasureBoxes(jsonArray2.toString());
                }
                if (jsonArray3 != null) {
                    ArrayList<FansBoardDefInfo> fansBoardDefInfos = new ArrayList<>();
                    // An empty fan_board_def array still produces an empty list rather than null,
                    // unlike bubbles below.
                    if (jsonArray3.length() > 0) {
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            FansBoardDefInfo fansBoardDefInfo = new FansBoardDefInfo();
                            JSONObject object = jsonArray3.optJSONObject(i);
                            fansBoardDefInfo.period = object.optString("period");
                            fansBoardDefInfo.descr = object.optString("descr");
                            fansBoardDefInfos.add(fansBoardDefInfo);
                        }
                    }
                    roominfo.setFan_board_def(fansBoardDefInfos);
                }
                // An empty or missing bubbles array leaves the field null. refId is never filled
                // here, so it stays 0 on every bubble.
                if (bubblesArray != null && bubblesArray.length() > 0) {
                    ArrayList<Bubble> arrayList = new ArrayList<>();
                    Bubble bubble;
                    JSONObject bubblesobject;
                    for (int i = 0; i < bubblesArray.length(); i++) {
                        bubble = new Bubble();
                        bubblesobject = bubblesArray.optJSONObject(i);
                        bubble.show = bubblesobject.optInt("show");
                        bubble.type = bubblesobject.optInt("type");
                        bubble.countDown = bubblesobject.optInt("countDown");
                        bubble.bg = bubblesobject.optString("bg");
                        arrayList.add(bubble);
                    }
                    roominfo.setBubbles(arrayList);
                }
                // A missing roomTheme object leaves roomTheme null. Missing theme or spineMap keys
                // inside the object give empty strings.
                JSONObject roomThemeObj = obj.optJSONObject("roomTheme");
                if (roomThemeObj != null) {
                    RoomThemeBean roomTheme = new RoomThemeBean();
                    roomTheme.setTheme(roomThemeObj.optString("theme"));
                    roomTheme.setSpineMap(roomThemeObj.optString("spineMap"));
                    roominfo.setRoomTheme(roomTheme);
                }


                JSONArray jsonArray_wishList = obj.optJSONArray("wishList");
                if (jsonArray_wishList != null && jsonArray_wishList.length() > 0) {
                    // The anonymous TypeToken subclass captures List<WishListWish>, so Gson builds
                    // WishListWish elements instead of generic maps.
                    Type type = new TypeToken<List<WishListWish>>() {
                    }.getType();
                    List<WishListWish> list = GsonUtils.fromJson(jsonArray_wishList.toString(), type);
                    // Every wish that comes from this parse is marked with setNewData(false)
                    // before the list is stored.
                    for (WishListWish wishListWish : list) {
                        wishListWish.setNewData(false);
                    }
                    roominfo.setWishList(list);
                }

                JSONArray unlockEmojiArray = obj.optJSONArray("unlockEmojiCategory");
                if (unlockEmojiArray != null) {
                    // Unlike wishList, an empty array is still parsed here, so the field becomes
                    // an empty list; it stays null only when the key is missing or is not an
                    // array.
                    roominfo.unlockEmojiCategory = GsonUtils.fromJson(unlockEmojiArray.toString(), new TypeToken<List<EmojiCategory>>() {
                    }.getType());
                }
                // emojiIconUrl and unlockEmojiCategory are assigned directly because the class has
                // no setters for them. A missing key gives an empty string.
                roominfo.emojiIconUrl = obj.optString("emojiIconUrl");
                roominfo.setPunishType(obj.optInt("punishType"));
                roominfo.setPunishLeftSeconds(obj.optInt("punishLeftSeconds"));
                roominfo.setSwallowType(obj.optInt("swallowType"));
                // Reads the "swallowLeftSeconds" key into the swallowSeconds field.
                roominfo.setSwallowLeftSeconds(obj.optInt("swallowLeftSeconds"));
                // anchorAvatarFrame is an id, and a missing key passes 0 to the lookup. The screen
                // URL is used only when both the frame and its URL are non-null; otherwise the
                // field gets an empty string.
                AvatarFrameResourceBean mAvatarFrameResourceBean = ResourceConfigHelper.getAvatarFrameById(obj.optInt("anchorAvatarFrame"));
                if (mAvatarFrameResourceBean != null && mAvatarFrameResourceBean.getScreenUrl() != null) {
                    roominfo.setAvatarFrame(mAvatarFrameResourceBean.getScreenUrl());
                } else {
                    roominfo.setAvatarFrame("");
                }
                // A missing showType defaults to 2 and a missing role to 10. isCylaRa checks
                // showType == 1, so a room without showType is not an audio room.
                roominfo.setShowType(obj.optInt("showType", 2));
                // roomBgUrl and notice fall back to empty strings, not null, when their keys are
                // missing.
                roominfo.setRoomBgUrl(obj.optString("roomBgUrl", ""));
                roominfo.setRole(obj.optInt("role", 10));
                roominfo.setNotice(obj.optString("notice", ""));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return roominfo;
    }

    public int getApp_live_status() {
        return app_live_status;
    }

    public int getCylaRaHatGameStatus() {
        return cylaRaHatGameStatus;
    }

    public int getCylaRaPkStatus() {
        return cylaRaPkStatus;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    /**
     * Returns chest_rs_url, which jsonToBean fills from the "chest_rs_url" key.
     */
    public String getBoxData() {
        return this.chest_rs_url;
    }

    public ArrayList<Bubble> getBubbles() {
        return bubbles;
    }

    public String getDialogueUrl() {
        return dialogueUrl;
    }

    public ArrayList<FansBoardDefInfo> getFan_board_def() {
        return fan_board_def;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getLive_status() {
        return live_status;
    }

    public String getMedia_url_app() {
        return media_url_app;
    }

    public String getMessage() {
        return message;
    }

    public String getNotice() {
        return notice;
    }

    public String getParam_quality() {
        return param_quality;
    }

    public String getPlayBoxCodes() {
        return this.playBoxCodes;
    }

    public int getPunishLeftSeconds() {
        return punishLeftSeconds;
    }

    public int getPunishTotalSeconds() {
        return punishTotalSeconds;
    }

    public int getPunishType() {
        return punishType;
    }

    public String getPushMediaUrl() {
        return pushMediaUrl;
    }

    public int getRole() {
        return role;
    }

    public String getRoomBgUrl() {
        return roomBgUrl;
    }

    public int getRoomId() {
        return roomId;
    }

    public RoomThemeBean getRoomTheme() {
        return roomTheme;
    }

    public String getShall_serv_domain() {
        return shall_serv_domain;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public int getShowType() {
        return showType;
    }

    public String getStampUrl() {
        return this.stamp_rs_url;
    }

    /**
     * Backed by the swallowSeconds field.
     */
    public int getSwallowLeftSeconds() {
        return swallowSeconds;
    }

    public int getSwallowType() {
        return swallowType;
    }

    public String getTitle() {
        return title;
    }

    public String getTreasureBoxes() {
        return treasureBoxes;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public List<WishListWish> getWishList() {
        return wishList;
    }

    public boolean isAppPlayer() {
        return isAppPlayer;
    }

    /**
     * Reads the field each time it is called, so a later setShowType changes the result
     * immediately.
     */
    public boolean isCylaRa() {
        return this.showType == 1;
    }

    public boolean isGuideJump() {
        return guideJump;
    }

    public boolean isVerticalPlayer() {
        return isVerticalPlayer;
    }

    public void setAppPlayer(boolean appPlayer) {
        isAppPlayer = appPlayer;
    }

    public void setApp_live_status(int app_live_status) {
        this.app_live_status = app_live_status;
    }

    public void setCylaRaHatGameStatus(int cylaRaHatGameStatus) {
        this.cylaRaHatGameStatus = cylaRaHatGameStatus;
    }

    public void setCylaRaPkStatus(int cylaRaPkStatus) {
        this.cylaRaPkStatus = cylaRaPkStatus;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    /**
     * Writes chest_rs_url, the same field that getBoxData returns.
     */
    public void setBoxData(String box) {
        this.chest_rs_url = box;
    }

    public void setBubbles(ArrayList<Bubble> bubbles) {
        this.bubbles = bubbles;
    }

    public void setDialogueUrl(String dialogueUrl) {
        this.dialogueUrl = dialogueUrl;
    }

    public void setFan_board_def(ArrayList<FansBoardDefInfo> fan_board_def) {
        this.fan_board_def = fan_board_def;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setGuideJump(boolean guideJump) {
        this.guideJump = guideJump;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public void setMedia_url_app(String media_url_app) {
        this.media_url_app = media_url_app;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setParam_quality(String param_quality) {
        this.param_quality = param_quality;
    }

    public void setPlayBoxCodes(String boxData) {
        this.playBoxCodes = boxData;
    }

    public void setPunishLeftSeconds(int punishLeftSeconds) {
        this.punishLeftSeconds = punishLeftSeconds;
    }

    public void setPunishTotalSeconds(int punishTotalSeconds) {
        this.punishTotalSeconds = punishTotalSeconds;
    }

    public List<EmojiCategory> getUnlockEmojiCategory() {
        return unlockEmojiCategory;
    }

    public String getEmojiIconUrl() {
        return emojiIconUrl;
    }

    public void setPunishType(int punishType) {
        this.punishType = punishType;
    }

    public void setPushMediaUrl(String pushMediaUrl) {
        this.pushMediaUrl = pushMediaUrl;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setRoomBgUrl(String roomBgUrl) {
        this.roomBgUrl = roomBgUrl;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomTheme(RoomThemeBean roomTheme) {
        this.roomTheme = roomTheme;
    }

    public void setShall_serv_domain(String shall_serv_domain) {
        this.shall_serv_domain = shall_serv_domain;
    }

    public void setShall_serv_ip(String shall_serv_ip) {
        this.shall_serv_ip = shall_serv_ip;
    }

    public void setShall_serv_port(int shall_serv_port) {
        this.shall_serv_port = shall_serv_port;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setStampUrl(String stampUrl) {
        this.stamp_rs_url = stampUrl;
    }

    public void setSwallowLeftSeconds(int swallowLeftSeconds) {
        this.swallowSeconds = swallowLeftSeconds;
    }

    public void setSwallowType(int swallowType) {
        this.swallowType = swallowType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTreasureBoxes(String treasureBoxes) {
        this.treasureBoxes = treasureBoxes;
    }

    public void setVerticalPlayer(boolean verticalPlayer) {
        isVerticalPlayer = verticalPlayer;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setWishList(List<WishListWish> wishList) {
        this.wishList = wishList;
    }

    /**
     * Public-field holder that jsonToBean fills from each element of the "bubbles" array; refId is
     * not set there.
     */
    public static class Bubble implements Serializable {
        public int show;//是否展示
        public int type;//气泡类型
        public int countDown;//倒计时状态
        public String bg;//气泡背景图
        public int refId;
    }

    /**
     * One fan board entry. period and descr are empty strings when their keys are missing from
     * that element.
     */
    public static class FansBoardDefInfo implements Serializable {
        public String period;
        public String descr;
    }

    /**
     * Holds the theme and spineMap strings that jsonToBean copies from the "roomTheme" object.
     */
    public static class RoomThemeBean implements Serializable {
        private String theme;
        private String spineMap;

        public String getSpineMap() {
            return spineMap;
        }

        public String getTheme() {
            return theme;
        }

        public void setSpineMap(String spineMap) {
            this.spineMap = spineMap;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }
    }

    public static class UserRoomGiftInfo implements Serializable {
        public int roomGiftStatus;
        public ArrayList<GiftBean> roomGifts;
    }
}
