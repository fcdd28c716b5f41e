/*
 * Reads app configuration from the resource tables held by DefaultResourceProvider, mostly the
 * "constants" table, where a row is matched by its "key" column and its "value" column is read.
 * Every lookup ends in queryResource, which writes a small JSON query naming the table, the column
 * to match with its value, and the property to return, and hands it to the provider.
 * getResourceString, getResourceInt and getIntConstant wrap that call with defaults of "", -1 and
 * 0, and the typed getters parse those strings with their own fallbacks. The gift helpers
 * serialize the provider's whole data lists and rebuild GiftBean objects. Avatar frames are loaded
 * once into a static list and reused from then on.
 */
package app.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvavik.core.util.JsonUtil;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftPackBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源读取统一入口（静态工具类）。
 * <p>
 * 集中管理常量、礼物、头像框等数据读取。
 */
public class ResourceConfig {
    /**
     * Filled on the first getAvatarFrameById call. getResourceList never returns null, so the list
     * is never reloaded, even when it came back empty.
     */
    public static List<AvatarFrameResourceBean> avatarFrames;

    /**
     * Falls back to -1 for a missing or non-numeric value: "20000" gives 20000, while "" and "abc"
     * both give -1.
     */
    public static int getCustomerServiceUidMax() {
        String value = getResourceString("constants", "key", "user.customer.service.uid.max", "value");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Uses the same pattern as the uid bounds, with 15 as the fallback for both missing and
     * unparsable values.
     */
    public static int getUserRoomDelaySecond() {
        String value = getResourceString("constants", "key", "user.room.delay.second", "value");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return 15;
            }
        }
        return 15;
    }

    public static String getVideoPkWinTimesUrl(int times) {
        String winTimesUrl = getResourceString("constants", "key", "videopk.winTimes.url", "value");
        // The count is capped at 100 before it goes into the template, so times 250 fills
        // {winTimes} with "100". A missing constant gives "", and the result is then "".
        return winTimesUrl.replace("{winTimes}", "" + (times > 100 ? 100 : times));
    }

    /**
     * The theme name becomes part of the key, so each theme has its own scale, with 1.15 as the
     * fallback.
     */
    public static float getRoomThemeScale(String theme) {
        String value = getResourceString("constants", "key", "room.theme.scale." + theme, "value");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                return 1.15f;
            }
        }
        return 1.15f;
    }

    /**
     * Gives the duration for each theme, falling back to 2000 when the value is missing or
     * unparsable.
     */
    public static long getRoomThemeScaleDuration(String theme) {
        String value = getResourceString("constants", "key", "room.theme.scale.duration." + theme, "value");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                return 2000;
            }
        }
        return 2000;
    }

    public static String getPublicMessageBgTheme(String theme) {
        return getResourceString("constants", "key", "room.theme.public.message.bg." + theme, "value");
    }

    public static boolean isRoomUserTalkAlsaVanDefault() {
        // This and the other "1"-style flags compare exactly, so "true", " 1" or a missing value
        // all read as off.
        return "1".equals(getResourceString("constants", "key", "room.user.talk.fly.screen.default", "value"));
    }

    public static String getVehicleUrl(boolean isMine) {
        return isMine
                ? getResourceString("constants", "key", "h5.vehicle.self", "value")
                : getResourceString("constants", "key", "h5.vehicle.others", "value");
    }

    public static boolean isFloatWindowEnabled() {
        return "1".equals(getResourceString("constants", "key", "float.window.enabled", "value"));
    }

    public static boolean isGuideJumpOnShow() {
        return "1".equals(getResourceString("constants", "key", "guide.jump.onshow", "value"));
    }

    public static boolean isGuideJumpOffShow() {
        return "1".equals(getResourceString("constants", "key", "guide.jump.offshow", "value"));
    }

    /**
     * Converts seconds to milliseconds: "90" gives 90000 and a missing value gives 120000. This
     * method has no try, so a non-numeric value throws NumberFormatException to the caller.
     */
    public static long getVideoMaxDurationMillis() {
        String value = getConstant("video.max.duration");
        if (!TextUtils.isEmpty(value)) {
            return Long.parseLong(value) * 1000;
        }
        return 120 * 1000;
    }

    public static String getPersonalItemsKeys() {
        String personalItemsKeys = ResourceConfig.getResourceString("constants", "key",
                "android.personal.items.keys." + ShowSelfApp.getContext().getPackageName().split("\\.")[1],
                "value");
        return personalItemsKeys;
    }

    public static String getPersonalItemsEnabled() {
        String personalItemsKeys = ResourceConfig.getResourceString("constants", "key",
                "android.personal.items.enabled." + ShowSelfApp.getContext().getPackageName().split("\\.")[1],
                "value");
        return personalItemsKeys;
    }

    public static boolean isPreLoad4gEnabled() {
        // Needs exactly "true"; any other text leaves 4G preloading off.
        return "true".equals(ResourceConfig.getResourceString("constants", "key", "system.pre.load.4g.enable", "value"));
    }

    public static boolean isPreLoadEnabled() {
        // The check is negated, so preloading is on by default: a missing value ("") or any text
        // other than "false" enables it.
        return !"false".equals(ResourceConfig.getResourceString("constants", "key", "system.pre.load.enable", "value"));
    }

    public static int getPreLoadMaxPerDay() {
        String maxPerDay = ResourceConfig.getResourceString("constants", "key", "system.pre.load.max.per.day", "value");
        // An empty value gives 0; any other value is parsed without a try, and the same holds for
        // the follow-reminder and hall-stay counters below.
        return StringUtils.isEmpty(maxPerDay) ? 0 : Integer.parseInt(maxPerDay);
    }

    public static boolean isPreLoadEnterRoom() {
        return "true".equals(ResourceConfig.getResourceString("constants", "key", "system.pre.load.enter.room", "value"));
    }

    public static int getFollowReminderHideMaxUsers() {
        String followReminderHideMaxUsers = ResourceConfig.getResourceString("constants", "key",
                "system.follow.reminder.hide.max.users", "value");
        return StringUtils.isEmpty(followReminderHideMaxUsers) ? 0 : Integer.parseInt(followReminderHideMaxUsers);
    }

    public static int getFollowReminderHideContinuousTimes() {
        String followReminderHideContinuousTimes = ResourceConfig.getResourceString("constants", "key",
                "system.follow.reminder.hide.continuous.times", "value");
        return StringUtils.isEmpty(followReminderHideContinuousTimes) ? 0
                : Integer.parseInt(followReminderHideContinuousTimes);
    }

    public static int getFollowReminderDisplaySeconds() {
        String followReminderDisplaySeconds = ResourceConfig.getResourceString("constants", "key",
                "system.follow.reminder.display.seconds", "value");
        return StringUtils.isEmpty(followReminderDisplaySeconds) ? 0 : Integer.parseInt(followReminderDisplaySeconds);
    }

    public static int getFollowReminderStaySeconds() {
        String followReminderStaySeconds = ResourceConfig.getResourceString("constants", "key",
                "system.follow.reminder.stay.seconds", "value");
        return StringUtils.isEmpty(followReminderStaySeconds) ? 0 : Integer.parseInt(followReminderStaySeconds);
    }

    public static boolean isSpaceTrackEnabled() {
        return "1".equals(getResourceString("constants", "key", "space.track.enabled", "value"));
    }

    public static boolean isFlipInMessageEnabled() {
        return "1".equals(getResourceString("constants", "key", "flip.in.message.enabled", "value"));
    }

    public static String getFlyMessageClosedChannels() {
        return getResourceString("constants", "key", "fly.message.closed.channels", "value");
    }

    public static float getFlyMessageSuperRatio() {
        String value = getResourceString("constants", "key", "fly.message.super.ratio", "value");
        if (!TextUtils.isEmpty(value)) {
            // The fly-message getters fall back to 0 only when the value is empty; text that fails
            // to parse is not caught.
            return Float.parseFloat(value);
        }
        return 0;
    }

    public static int getFlyMessageDefaultLevel() {
        String value = getResourceString("constants", "key", "fly.message.default.level", "value");
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    public static int getFlyMessageExpireSeconds() {
        String value = getResourceString("constants", "key", "fly.message.expire.seconds", "value");
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    public static int getFlyMessageSuperRunSeconds() {
        String value = getResourceString("constants", "key", "fly.message.super.run.seconds", "value");
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    public static int getRoomMessageLengthLimit() {
        String value = getResourceString("constants", "key", "room.message.length.limit", "value");
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return 0;
    }

    public static int getRoomRankShowSpendMoney() {
        // Uses getIntConstant, so the raw value can be a number or numeric text, and anything else
        // gives 0.
        return getIntConstant("room.rank.show.spend.money");
    }

    public static String getCustomerServiceAvatar() {
        return getResourceString("constants", "key", "user.customer.service.avatar", "value");
    }

    public static String getCustomerServiceNickname() {
        return getResourceString("constants", "key", "user.customer.service.nickname", "value");
    }

    public static int getHallRankLimitCreditLevel() {
        return getIntConstant("hall.rank.limit.credit.level");
    }

    public static String getGameUrl() {
        return getConstant("game.h5.url");
    }

    public static String getGameHallUrl() {
        return getConstant("gameHall.h5.url");
    }

    public static int getAnonymousFlag() {
        return getIntConstant("anonymous.flag");
    }

    @NotNull
    public static String getHatGameInfoUrl() {
        return getResourceString("constants", "key", "h5.hat.game.info.url", "value");
    }

    public static String getAnonymousUserTips() {
        return getConstant("anonymous.user.tips");
    }

    public static String getBindMobileWarnMessageUrl() {
        return getConstant("bind.mobile.warn.message.url");
    }

    public static String getGuardRoomUrl() {
        return getResourceString("constants", "key", "h5.guard.guardRoom", "value");
    }

    public static String getGuardMyConfigUrl() {
        return getResourceString("constants", "key", "h5.guard.myConfig", "value");
    }

    public static String getPersonalClothesUrl() {
        return getResourceString("constants", "key", "h5.personal.clothes", "value");
    }

    public static String getPersonalPetEggsUrl() {
        return getResourceString("constants", "key", "h5.personal.peteggs", "value");
    }

    public static String getPersonalPetsUrl() {
        return getResourceString("constants", "key", "h5.personal.pets", "value");
    }

    public static String getPersonalMyVipUrl() {
        return getResourceString("constants", "key", "h5.personal.myVip", "value");
    }

    public static String getVehicleRoomMallUrl() {
        return getResourceString("constants", "key", "h5.vehicle.roomMall", "value");
    }

    public static String getMallUrl() {
        return getResourceString("constants", "key", "h5.mall", "value");
    }

    public static String getCpositionRunUrl() {
        return getResourceString("constants", "key", "cposition.run.url", "value");
    }

    public static String getIdCardUnbindValidUrl() {
        return getResourceString("constants", "key", "user.idcard.unbind.valid.url", "value");
    }

    public static String getIdCardValidUrl() {
        return getResourceString("constants", "key", "user.idcard.valid.url", "value");
    }

    public static boolean isIdCardValidEnabled() {
        return "1".equals(getResourceString("constants", "key", "user.idcard.valid.enable", "value"));
    }

    public static String getWxPayApiKey() {
        return getResourceString("constants", "key", "wx.pay.api.key", "value");
    }

    public static String getShortVideoAliyunRegionId() {
        return getResourceString("constants", "key", "short.video.aliyun.region.id", "value");
    }

    public static String getCornMarkUrl(String cornNum) {
        return getResourceString("constants", "key", "cornMark." + cornNum, "value");
    }

    public static int getHallStayExpireSeconds() {
        String hallStayExpiredSeconds = ResourceConfig.getResourceString("constants", "key",
                "hall.stay.expire.seconds", "value");
        return StringUtils.isEmpty(hallStayExpiredSeconds) ? 0 : Integer.parseInt(hallStayExpiredSeconds);
    }

    public static String getShortVideoUploadMessage() {
        return getResourceString("constants", "key", "short.video.upload.message", "value");
    }

    public static String getBubbleNotObtainedMessage() {
        return getResourceString("constants", "key", "bubble.not.obtained.message", "value");
    }

    public static int getShortVideoMaxDuration() {
        return getIntConstant("short.video.max.duration");
    }

    public static int getShortVideoMinDuration() {
        return getIntConstant("short.video.min.duration");
    }

    public static String getUserGradeHighlightImage(int grade) {
        // Clamping to at least 1 keeps the key out of the negative-Integer guard in
        // getResourceString, which would otherwise return "" without a lookup.
        if (grade <= 0) {
            grade = 1;
        }
        // The Integer key ends up in the query as text through string joining, so grade 3 matches
        // "grade":"3" in the userGrades table.
        return getResourceString("userGrades", "grade", grade, "highlightImage");
    }

    public static String getPkGovernmentEndTime() {
        return getConstant("pk.government.end.time");
    }

    public static String getPkGovernmentStartTime() {
        return getConstant("pk.government.start.time");
    }

    public static String getPkPrepkScreenUrl() {
        return getResourceString("constants", "key", "pk.prepk.h5.screen", "value");
    }

    public static int getPkFirstUserChooseSeconds() {
        String puchooseSeconds = getResourceString("constants", "key", "pk.first.user.choose.seconds", "value");
        return StringUtils.isEmpty(puchooseSeconds) ? 0 : Integer.parseInt(puchooseSeconds);
    }

    public static boolean isInvitedPkEnabled() {
        return "0".equals(getResourceString("constants", "key", "invited.pk.enable", "value"));
    }

    public static boolean isPkFirstUserChooseEnabled() {
        return getResourceString("constants", "key", "pk.first.user.choose.enable",
                "value").equals("1");
    }

    public static boolean isProfileVipH5Enabled() {
        return "1".equals(getResourceString("constants", "key", "user.profile.vip.h5", "value"));
    }

    public static boolean isProfileVehicleH5Enabled() {
        return "1".equals(getResourceString("constants", "key", "user.profile.vehicle.h5", "value"));
    }

    public static boolean isProfileGuardH5Enabled() {
        return "1".equals(getResourceString("constants", "key", "user.profile.guard.h5", "value"));
    }

    public static boolean isRechargeUseH5() {
        return "1".equals(getResourceString("constants", "key", "user.recharge.use.h5", "value"));
    }

    public static String getPayH5Url() {
        // RechargeHelper reads this only once, when its class loads, to build its static pay URLs.
        return getResourceString("constants", "key", "user.app.pay.h5", "value");
    }

    public static String getLakalaPayH5Url() {
        // Reads the same constants table through getConstant that getPayH5Url reads directly.
        return getConstant("user.app.lakala.pay.h5");
    }

    public static int getSaturationType() {
        return getIntConstant("saturation_type");
    }

    public static String getOpServerIp() {
        // Looks up a row in the pcServers table by its serverName column, not in the constants
        // table.
        return getResourceString("pcServers", "serverName", "of_server", "opServerIp");
    }

    public static int getOpPort() {
        // A port that is missing or can't be read as a number comes back as -1 through
        // getResourceInt.
        return getResourceInt("pcServers", "serverName", "of_server", "opPort");
    }

    public static String getTreasureBoxItemName2() {
        return getResourceString("constants", "key", "treasurebox.item.name.2", "value");
    }

    public static String getTreasureBoxItemName1() {
        return getResourceString("constants", "key", "treasurebox.item.name.1", "value");
    }

    public static String getPunishGiftIds() {
        return getResourceString("constants", "key", "pk.punish.gift.ids", "value");
    }

    public static String buildReportUrl(int uid, int roomId, int anchorType) {
        // The new report page is used only when its switch is 1 and its URL is non-empty;
        // otherwise the older "showself.report.h5.url" constant is used.
        int isUseNewReport = getResourceInt("constants", "key", "h5.user.report.enabled", "value");
        String url = null;
        if (isUseNewReport == 1) {
            url = getResourceString("constants", "key", "h5.user.report", "value");
        }
        if (TextUtils.isEmpty(url)) {
            url = getResourceString("constants", "key", "showself.report.h5.url", "value");
        }
        // Picks the join character from the base URL: "base?a=1" becomes
        // "base?a=1&uid=5&roomId=9&isAnchor=1" for anchorType 2, and a base with no "?" gets one.
        // Only anchorType 2 sets isAnchor to 1.
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            return url + "&uid=" + uid + "&roomId=" + roomId + "&isAnchor=" + (anchorType == 2 ? 1 : 0);
        } else {
            return url + "?uid=" + uid + "&roomId=" + roomId + "&isAnchor=" + (anchorType == 2 ? 1 : 0);
        }
    }

    public static int getCustomerServiceUidMin() {
        String value = getResourceString("constants", "key", "user.customer.service.uid.min", "value");
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Binds each row of the named data list to tClass. A missing data-list map or table name gives
     * an empty list, never null.
     */
    public static <T> List<T> getResourceList(Class<T> tClass, String name) {
        Map<String, List<Map<String, Object>>> resourceMap = DefaultResourceProvider.getInstance().getResourceMap()
                .getDataLists();
        if (resourceMap == null) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> data = resourceMap.get(name);
        List<T> targetList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // Each row map is turned into JSON and parsed back as tClass, so bean field names
                // must match the map keys.
                T t = JSON.parseObject(JSON.toJSONString(data.get(i)), tClass);
                targetList.add(t);
            }
        }
        return targetList;
    }

    public static String queryValue(String res, String consKey, String consValue, String property) {
        return getResourceString(res, consKey, consValue, property);
    }

    public static boolean isResourcePreloadEnabled() {
        return isPreLoadEnabled();
    }

    /** The server's settings for reply notices of the user's works. */
    public static String getReplyConfig() {
        return getConstant("interaction.reply.config");
    }

    /** The server's settings for praise notices of the user's works. */
    public static String getPraiseConfig() {
        return getConstant("interaction.praise.config");
    }

    public static String getConstant(String key) {
        return getResourceString("constants", "key", key, "value");
    }

    public static int getIntConstant(String key) {
        // This skips getResourceString, so a value stored as a raw number is read as well as a
        // numeric string.
        Object value = queryResource("constants", "key", key, "value");
        return toInteger(value);
    }

    public static String getResourceString(String res, String consKey, Object consValue, String property) {
        // A negative Integer key or an empty String key returns "" at once, with no provider
        // lookup.
        if (consValue instanceof Integer && (int) consValue < 0) {
            return "";
        } else if (consValue instanceof String && TextUtils.isEmpty((String) consValue)) {
            return "";
        }
        Object value = queryResource(res, consKey, consValue, property);
        if (value != null) {
            // A non-null result is cast directly, so this getter expects the stored property to be
            // text.
            return (String) value;
        }
        return "";
    }

    /**
     * Matches getResourceString but returns -1 for the rejected keys and missing values; "8080"
     * gives 8080 and "8080.7" gives 8080.
     */
    public static int getResourceInt(String res, String consKey, Object consValue, String property) {
        if (consValue instanceof Integer && (int) consValue < 0) {
            return -1;
        } else if (consValue instanceof String && TextUtils.isEmpty((String) consValue)) {
            return -1;
        }
        Object value = queryResource(res, consKey, consValue, property);
        if (value != null) {
            return toIntegerOrDefault(value,-1);
        }
        return -1;
    }

    public static <T> Object queryResource(String res, String consKey, T consValue, String property) {
        try {
            // For ("constants", "key", "anonymous.flag", "value") the query text is
            // {"res":"constants", "cons":{"key":"anonymous.flag"},"property":"value"}. Any
            // exception is printed and gives null, which callers map to their defaults.
            return ResourceConfig.getResource2("{\"res\":\"" + res + '"' + ", \"cons\":{\"" + consKey + "\":\"" + consValue + "\"},\"property\":\"" + property + "\"}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object getResource2(String resource) {
        return DefaultResourceProvider.getInstance().getResource(resource);
    }

    public static ArrayList<GiftBean> getGiftBeansByIds(List<Integer> idsList) {
        ArrayList<GiftBean> result = new ArrayList<>();
        try {
            // The whole set of data lists is serialized so that GiftBean.jsonToBean can parse
            // gifts from a JSONObject.
            String str = JsonUtil.toJson(DefaultResourceProvider.getInstance().getResourceMap().getDataLists());
            List<GiftBean> list = GiftBean.jsonToBean("", new JSONObject(str));
            for (GiftBean bean : list) {
                // A gift is kept when its id, parsed as an Integer, is in idsList, and later gifts
                // with an id already taken are skipped, so the first one wins. A JSONException
                // stops the scan and returns whatever was collected up to that point.
                if (idsList.contains(Integer.valueOf(bean.getId()))) {
                    // 去重
                    boolean isExist = false;
                    for (int i = 0; i < result.size(); i++) {
                        if (result.get(i).getId().equals(bean.getId())) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        result.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static AvatarFrameResourceBean getAvatarFrameById(int id) {
        // The list is loaded only the first time a frame is looked up.
        if (avatarFrames == null) {
            avatarFrames = getResourceList(AvatarFrameResourceBean.class, "avatarFrames");
        }
        if (avatarFrames != null && avatarFrames.size() > 0) {
            for (AvatarFrameResourceBean frame : avatarFrames) {
                // Returns the first frame with a matching id, or null when none matches.
                if (frame.getAvatarFrameId() == id) {
                    return frame;
                }
            }
        }
        return null;
    }

    /**
     * Returns the resource gifts found in the pack list, in resource order, each carrying the
     * count from its pack entry. A null or empty pack list returns an empty list before any
     * parsing.
     */
    public static ArrayList<GiftBean> getGiftBeansFromPack(List<GiftPackBean> listBeans) {
        ArrayList<GiftBean> result = new ArrayList<>();
        if (listBeans == null || listBeans.size() == 0) {
            return result;
        }
        try {
            String str = JsonUtil.toJson(DefaultResourceProvider.getInstance().getResourceMap().getDataLists());
            List<GiftBean> list = GiftBean.jsonToBean("", new JSONObject(str));
            for (GiftBean bean : list) {
                for (int i = 0; i < listBeans.size(); i++) {
                    GiftPackBean packBean = listBeans.get(i);
                    // The pack gift id is made into text for the comparison, so giftid 12 matches
                    // bean id "12"; break keeps only the first matching pack entry's count.
                    if (bean.getId().equals(packBean.getGiftid() + "")) {
                        bean.setGiftNum(packBean.getGift_num());
                        // Duplicate checks use GiftBean's own equals.
                        if (!result.contains(bean)) {
                            result.add(bean);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getGiftUrl(String giftId) {
        // Looks in the gifts table by giftid and returns the url property.
        return getResourceString("gifts", "giftid", giftId, "url");
    }

    public static Integer toInteger(Object value) {
        return toIntegerOrDefault(value, 0);
    }

    /**
     * Integer values pass through; other Numbers are truncated (2.9 gives 2); Strings are parsed
     * as double and then truncated ("15.0" gives 15), and unparsable text gives the default. null
     * and other types also give the default.
     */
    public static Integer toIntegerOrDefault(Object value, int defaultValue) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    // The calls below are the names that callers use for the settings above.

    public static String getPetEggUrl() {
        return getPersonalPetEggsUrl();
    }

    public static String getPetUrl() {
        return getPersonalPetsUrl();
    }

    public static String getFashionUrl() {
        return getPersonalClothesUrl();
    }

    public static String getProfileVipH5Url() {
        return getPersonalMyVipUrl();
    }

    public static String getProfileGuardH5Url() {
        return getGuardMyConfigUrl();
    }

    public static boolean isFlipInEnabled() {
        return isFlipInMessageEnabled();
    }

    public static int getDefaultFlyWeight() {
        return getFlyMessageDefaultLevel();
    }

    public static String getPersonalItemKeys() {
        return getPersonalItemsKeys();
    }

    /**
     * getPersonalItemValues and getPersonalItemsValues return the same enabled string.
     */
    public static String getPersonalItemValues() {
        return getPersonalItemsEnabled();
    }

    public static String getPersonalItemsValues() {
        return getPersonalItemsEnabled();
    }

    public static int getAnonymousSwitch() {
        return getAnonymousFlag();
    }

    public static String getBindPhoneUrl() {
        return getBindMobileWarnMessageUrl();
    }

    public static String getRegion() {
        return getShortVideoAliyunRegionId();
    }

    public static boolean isVehicleEnabled() {
        return isProfileVehicleH5Enabled();
    }

    public static String query(String key) {
        // Looks up any constants key by name and returns "" when it is missing.
        return getConstant(key);
    }
}
