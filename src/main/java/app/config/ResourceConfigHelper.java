/*
 * Reads configuration values from the resource map held by DefaultResourceProvider and turns them
 * into typed settings. Most getters go through queryResource, which packs a resource name, one
 * match condition and a property name into a JSON query string. getConstantString and
 * getConstantIntOrMinusOne wrap that query with empty or -1 defaults, and parseInteger converts
 * loosely typed values. Most lookups read the "value" of a row in "constants" matched by "key";
 * others use "userGrades", "pcServers" or "gifts". Gifts and avatar frames are built from the raw
 * data lists instead, and avatar frames are kept in a static cache after the first load.
 */
package app.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galvavik.core.util.JsonUtil;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceConfigHelper {

    public static int getHallStayExpireSeconds() {

        // A missing key yields "" and so 0, but a non-numeric value such as "abc" makes
        // Integer.parseInt throw NumberFormatException to the caller. The same holds for the other
        // getters that parse with Integer.parseInt and no try block.
        String result = getConstantString("constants", "key", "hall.stay.expire.seconds", "value");
        return StringUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public static int getShortVideoEnable() {
        // getConstantInt returns 0 when the key is missing, because toInteger defaults to 0.
        return getConstantInt("short.video.enable");
    }


    public static String getIdCardValidUrl() {
        return getConstantString("constants", "key", "user.idcard.valid.url", "value");

    }

    public static String getIdCardUnbindValidUrl() {
        return getConstantString("constants", "key", "user.idcard.unbind.valid.url", "value");

    }

    public static String getReportUrl(int uid, int roomId, int role) {
        // A missing flag yields -1, not 0, so it also fails the == 1 test below and selects the
        // fallback page.
        int reportEnabled = getConstantIntOrMinusOne("constants", "key", "h5.user.report.enabled", "value");
        String url = getConstantString("constants", "key", "h5.user.report", "value");
        // falls back to the default report page when the user report page is disabled or unset
        if (reportEnabled != 1 || TextUtils.isEmpty(url)) {
            url = getConstantString("constants", "key", "showself.report.h5.url", "value");
        }
        // Only role 2 marks the reporter as anchor; every other role value, including 0 and
        // negatives, gives isAnchor 0.
        int isAnchor = role == 2 ? 1 : 0;
        // Chooses the query separator: "page?x=1" gets "&uid=5&roomId=9&isAnchor=1", while "page"
        // gets "?uid=5&roomId=9&isAnchor=1". If both keys are empty, the result is just the bare
        // query string starting with "?uid=".
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            return url + "&uid=" + uid + "&roomId=" + roomId + "&isAnchor=" + isAnchor;
        }
        return url + "?uid=" + uid + "&roomId=" + roomId + "&isAnchor=" + isAnchor;
    }


    public static boolean isUserProfileGuardH5Enabled() {
        return "1".equals(getConstantString("constants", "key", "user.profile.guard.h5", "value"));
    }

    public static boolean isUserProfileVipH5Enabled() {
        return "1".equals(getConstantString("constants", "key", "user.profile.vip.h5", "value"));
    }

    public static boolean isUserProfileVehicleH5Enabled() {
        return "1".equals(getConstantString("constants", "key", "user.profile.vehicle.h5", "value"));
    }


    public static int getFollowReminderHideMaxUsers() {

        String result = getConstantString("constants", "key", "system.follow.reminder.hide.max.users", "value");
        return StringUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public static int getFollowReminderDisplaySeconds() {

        String result = getConstantString("constants", "key", "system.follow.reminder.display.seconds", "value");
        return StringUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public static int getFollowReminderStaySeconds() {

        String result = getConstantString("constants", "key", "system.follow.reminder.stay.seconds", "value");
        return StringUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public static int getAnonymousFlag() {
        return getConstantInt("anonymous.flag");
    }

    public static String getAnonymousUserTips() {
        return getConstant("anonymous.user.tips");
    }

    public static boolean isPreLoadEnabled() {
        // Unlike the other preload flags, this one is on by default: a missing key gives "", which
        // is not "false", so preloading stays enabled. Only the exact lowercase text "false" turns
        // it off.
        return !"false".equals(getConstantString("constants", "key", "system.pre.load.enable", "value"));
    }

    public static boolean isPreLoad4gEnabled() {
        // Requires the exact text "true"; a missing key, "1" or "TRUE" all count as disabled.
        return "true".equals(getConstantString("constants", "key", "system.pre.load.4g.enable", "value"));
    }

    public static boolean isPreLoadEnterRoomEnabled() {
        return "true".equals(getConstantString("constants", "key", "system.pre.load.enter.room", "value"));
    }

    public static int getPreLoadMaxPerDay() {
        String result = getConstantString("constants", "key", "system.pre.load.max.per.day", "value");
        return StringUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public static int getFollowReminderHideContinuousTimes() {

        String result = getConstantString("constants", "key", "system.follow.reminder.hide.continuous.times", "value");
        return StringUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public static String getPersonalPetsH5Url() {
        return getConstantString("constants", "key", "h5.personal.pets", "value");
    }

    public static String getPersonalPetEggsH5Url() {
        return getConstantString("constants", "key", "h5.personal.peteggs", "value");
    }

    public static String getMyVipUrl() {
        return getConstantString("constants", "key", "h5.personal.myVip", "value");
    }


    public static String getVehicleRoomMallUrl() {
        return getConstantString("constants", "key", "h5.vehicle.roomMall", "value");
    }

    public static String getVehicleUrl(boolean anchor) {
        if (anchor) {
            return getConstantString("constants", "key", "h5.vehicle.self", "value");
        }
        return getConstantString("constants", "key", "h5.vehicle.others", "value");
    }


    public static String getPersonalClothesH5Url() {
        return getConstantString("constants", "key", "h5.personal.clothes", "value");
    }


    public static boolean isGuideJumpOffshow() {
        return "1".equals(getConstantString("constants", "key", "guide.jump.offshow", "value"));
    }

    public static boolean isGuideJumpOnshow() {
        return "1".equals(getConstantString("constants", "key", "guide.jump.onshow", "value"));
    }

    public static int getHallRankLimitCreditLevel() {
        return getConstantInt("hall.rank.limit.credit.level");
    }

    public static String getCustomerServiceNickname() {
        return getConstantString("constants", "key", "user.customer.service.nickname", "value");
    }

    public static boolean isRoomUserTalkAlsaVanDefault() {
        return "1".equals(getConstantString("constants", "key", "room.user.talk.fly.screen.default", "value"));
    }

    public static boolean isRechargeUseH5() {
        return "1".equals(getConstantString("constants", "key", "user.recharge.use.h5", "value"));
    }

    public static boolean isSpaceTrackEnabled() {
        return "1".equals(getConstantString("constants", "key", "space.track.enabled", "value"));
    }

    public static String getCustomerServiceAvatar() {
        return getConstantString("constants", "key", "user.customer.service.avatar", "value");
    }

    public static int getCustomerServiceUidMin() {

        String result = getConstantString("constants", "key", "user.customer.service.uid.min", "value");
        // Missing and unparsable values both map to -1, so callers cannot tell them apart. A valid
        // negative configured value also comes back unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                return Integer.parseInt(result);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static int getCustomerServiceUidMax() {

        String result = getConstantString("constants", "key", "user.customer.service.uid.max", "value");
        if (!TextUtils.isEmpty(result)) {
            try {
                return Integer.parseInt(result);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static String getUserGradeHighlightImage(int grade) {
        // Grades of zero or below are clamped to 1, so a grade of -3 reads the grade-1 row. The
        // value is passed as an Integer, so the grade reaches the query quoted as text, as in
        // "grade":"1".
        int newGrade = grade <= 0 ? 1 : grade;
        return getConstantString("userGrades", "grade", newGrade, "highlightImage");
    }

    public static int getShortVideoMaxDuration() {
        return getConstantInt("short.video.max.duration");
    }

    public static int getShortVideoMinDuration() {
        return getConstantInt("short.video.min.duration");
    }



    public static String getShortVideoUploadMessage() {
        return getConstantString("constants", "key", "short.video.upload.message", "value");
    }

    public static String getShortVideoAliyunRegionId() {
        return getConstantString("constants", "key", "short.video.aliyun.region.id", "value");
    }

    public static String getPersonalItemsKeys() {
        // The key suffix is the second dot-separated segment of the package name, so a package
        // "a.b.c" reads "android.personal.items.keys.b". A package name without a dot would make
        // the [1] index throw ArrayIndexOutOfBoundsException.
        return getConstantString("constants", "key", "android.personal.items.keys." + ShowSelfApp.getContext().getPackageName().split("\\.")[1], "value");
    }

    public static String getPersonalItemsEnabled() {
        return getConstantString("constants", "key", "android.personal.items.enabled." + ShowSelfApp.getContext().getPackageName().split("\\.")[1], "value");
    }

    public static String getCposRunUrl() {
        return getConstantString("constants", "key", "cposition.run.url", "value");
    }

    public static String getHatGameInfoUrl() {
        return getConstantString("constants", "key", "h5.hat.game.info.url", "value");
    }

    public static String getPkGovernmentStartTime() {
        return getConstant("pk.government.start.time");
    }

    public static String getPkGovernmentEndTime() {
        return getConstant("pk.government.end.time");
    }

    public static String getGuardMyConfigUrl() {
        return getConstantString("constants", "key","h5.guard.myConfig", "value");
    }

    public static String getGuardRoomUrl() {
        return getConstantString("constants", "key","h5.guard.guardRoom", "value");
    }

    public static boolean isPkFirstUserChooseEnabled() {
        // Calling equals on the result does not risk a NullPointerException, because
        // getConstantString returns "" rather than null.
        return getConstantString("constants", "key", "pk.first.user.choose.enable", "value").equals("1");
    }

    public static String getWxPayApiKey() {
        return getConstantString("constants", "key", "wx.pay.api.key", "value");
    }

    public static int getPkFirstUserChooseSeconds() {
        String result = getConstantString("constants", "key", "pk.first.user.choose.seconds", "value");
        return StringUtils.isEmpty(result) ? 0 : Integer.parseInt(result);
    }

    public static boolean isFloatWindowEnabled() {
        return "1".equals(getConstantString("constants", "key", "float.window.enabled", "value"));
    }

    public static String getAppPayH5Url() {
        return getConstantString("constants", "key", "user.app.pay.h5", "value");
    }

    public static boolean isFlipInMessageEnabled() {
        return "1".equals(getConstantString("constants", "key", "flip.in.message.enabled", "value"));
    }

    public static String getPkPunishGiftIds() {
        return getConstantString("constants", "key", "pk.punish.gift.ids", "value");
    }

    public static String getTreasureboxItemName1() {
        return getConstantString("constants", "key", "treasurebox.item.name.1", "value");
    }

    public static String getTreasureboxItemName2() {
        return getConstantString("constants", "key", "treasurebox.item.name.2", "value");
    }

    public static Integer toInteger(Object var) {
        // Uses 0 as the fallback, so null, unknown types and unparsable strings all become 0.
        return parseInteger(var, 0);
    }

    public static long getVideoMaxDurationMillis() {
        String result = getConstant("video.max.duration");
        if (!TextUtils.isEmpty(result)) {
            // The configured value is read as whole seconds and converted to milliseconds in long
            // arithmetic, so "90" gives 90000. A missing key gives the 120-second default of
            // 120000, and a non-numeric value throws NumberFormatException.
            return Long.parseLong(result) * 1000;
        }
        return 120 * 1000;
    }

    public static Integer parseInteger(Object var, int i) {
        // Integer is returned as is. Any other Number is truncated by intValue, so 2.9 becomes 2.
        if (var instanceof Integer) {
            return (Integer) var;
        }
        if (var instanceof Number) {
            return ((Number) var).intValue();
        }

        if (var instanceof String) {
            String str = (String) var;
            double d;
            try {
                // Strings are parsed as double first, so "12.7" gives 12 and "1e3" gives 1000. A
                // value beyond the int range saturates on the cast, so "1e10" gives
                // Integer.MAX_VALUE. Text that does not parse falls through to the default.
                d = Double.parseDouble(str);
                return (int) d;
            } catch (NumberFormatException ignored) {
            }
        }
        return i;
    }

    public static String getPkPrepkScreen() {
        return getConstantString("constants", "key", "pk.prepk.h5.screen", "value");
    }

    public static boolean isInvitedPkDisabled() {
        // Only the exact text "0" disables invited PK; a missing key counts as enabled.
        return "0".equals(getConstantString("constants", "key", "invited.pk.enable", "value"));
    }

    public static String getVideoPkWinTimesUrl(int winTimes) {
        String data = getConstantString("constants", "key", "videopk.winTimes.url", "value");
        // Fills the {winTimes} placeholder with the count capped at 100, so 250 inserts "100" and
        // 42 inserts "42". Negative counts are not clamped. A missing key returns "", so the
        // result is "" too.
        return data.replace("{winTimes}", "" + (winTimes > 100 ? 100 : winTimes));
    }

    public static int getConstantIntOrMinusOne(String resource, String condName, Object condVal, String prop) {
        // Negative integer conditions and empty string conditions skip the query and return -1 at
        // once. This matches the guards in getConstantString.
        if (condVal instanceof Integer && ((int) condVal) < 0) return -1;
        if (condVal instanceof String && TextUtils.isEmpty((String) condVal)) return -1;
        Object val = queryResource(resource, condName, condVal, prop);
        if (val != null) {
            // Passes -1 as the fallback, so a stored value that cannot be parsed reads the same as
            // a missing one.
            return parseInteger(val, -1);
        }
        return -1;
    }

    public static int getRoomMessageLengthLimit() {
        String result = getConstantString("constants", "key", "room.message.length.limit", "value");
        if (!TextUtils.isEmpty(result)) {
            return Integer.parseInt(result);
        }
        return 0;
    }

    public static int getFlyMessageDefaultLevel() {
        String result = getConstantString("constants", "key", "fly.message.default.level", "value");
        if (!TextUtils.isEmpty(result)) {
            return Integer.parseInt(result);
        }
        return 0;
    }

    public static int getFlyMessageSuperRunSeconds() {
        String result = getConstantString("constants", "key", "fly.message.super.run.seconds", "value");
        if (!TextUtils.isEmpty(result)) {
            return Integer.parseInt(result);
        }
        return 0;
    }

    public static int getFlyMessageExpireSeconds() {
        String result = getConstantString("constants", "key", "fly.message.expire.seconds", "value");
        if (!TextUtils.isEmpty(result)) {
            return Integer.parseInt(result);
        }
        return 0;
    }

    public static float getFlyMessageSuperRatio() {
        String result = getConstantString("constants", "key", "fly.message.super.ratio", "value");
        if (!TextUtils.isEmpty(result)) {
            // A non-numeric value makes Float.parseFloat throw NumberFormatException; a missing
            // key gives 0.
            return Float.parseFloat(result);
        }
        return 0;
    }

    public static String getFlyMessageClosedChannels() {

        return getConstantString("constants", "key", "fly.message.closed.channels", "value");
    }

    public static String getCornMark(String id) {
        return getConstantString("constants", "key", "cornMark." + id, "value");
    }

    public static int getUserRoomDelaySecond() {


        String result = getConstantString("constants", "key", "user.room.delay.second", "value");

        // Falls back to 15 seconds both when the key is missing and when its value is not an
        // integer.
        if (!TextUtils.isEmpty(result)) {
            try {
                return Integer.parseInt(result);
            } catch (Exception e) {
                return 15;
            }
        }
        return 15;
    }

    public static String getOpServerIp() {
        // Reads the "opServerIp" property from the "pcServers" row whose serverName is
        // "of_server", instead of from "constants".
        String result = getConstantString("pcServers", "serverName", "of_server", "opServerIp");

        return result;
    }

    public static int getOpPort() {
        // Returns -1 when the port is missing or not numeric, so a caller can test for a negative
        // value before connecting.
        int result = getConstantIntOrMinusOne("pcServers", "serverName", "of_server", "opPort");

        return result;
    }

    public static String getGameH5Url() {
        return getConstant("game.h5.url");
    }

    public static int getRoomRankShowSpendMoney() {
        return getConstantInt("room.rank.show.spend.money");
    }

    public static String getGiftUrl(String giftId) {
        return getConstantString("gifts", "giftid", giftId, "url");
    }

    public static ArrayList<GiftBean> getGiftsByIds(List<Integer> giftIds) {
        ArrayList<GiftBean> gifts = new ArrayList<>();
        try {
            // Serializes every resource list to JSON and builds a JSONObject from it.
            // GiftBean.jsonToBean then receives that object with an empty key, and the loop below
            // filters the gifts it returns.
            String json = JsonUtil.toJson(DefaultResourceProvider.getInstance().getResourceMap().getDataLists());
            for (GiftBean gift : GiftBean.jsonToBean("", new JSONObject(json))) {
                // The gift id is converted with Integer.valueOf, so a gift whose id is not numeric
                // throws NumberFormatException. That exception is not caught by the JSONException
                // handler.
                if (giftIds.contains(Integer.valueOf(gift.getId()))) {
                    boolean added = false;
                    // A linear scan over the gifts already collected keeps one entry per id. The
                    // list follows the order the resources yield, not the order of giftIds.
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i).getId().equals(gift.getId())) {
                            added = true;
                        }
                    }
                    if (!added) {
                        gifts.add(gift);
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error, the gifts collected so far are still returned, and the list may be
            // empty.
            e.printStackTrace();
        }
        return gifts;
    }

    public static int getConstantInt(String key) {
        // Queries the raw object rather than the string, so a numeric value stored as an Integer
        // or a Double is converted by parseInteger without a String cast.
        return toInteger(queryResource("constants", "key", key, "value"));
    }

    public static String getConstant(String key) {
        return getConstantString("constants", "key", key, "value");
    }

    public static Object getResource2(String condition) {
        Object result = DefaultResourceProvider.getInstance().getResource(condition);

        return result;
    }

    public static <T> List<T> loadResourceList(Class<T> t, String resName) {
        Map<String, List<Map<String, Object>>> datas = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        List<Map<String, Object>> res = null;
        // No resource data means an empty list, never null, so callers can iterate without a null
        // check.
        if (datas == null) {
            return new ArrayList<T>();
        }
        if((res = datas.get(resName)) != null) {
            List<T> rlist = new ArrayList<T>();
            if(res.size() > 0) {

                for (int i = 0; i < res.size(); i++) {
                    // Each row map is written to JSON and parsed back with fastjson into the
                    // requested type. Row fields are matched to properties of t by fastjson's name
                    // mapping.
                    rlist.add(JSON.parseObject(JSON.toJSONString((Map) res.get(i)), t));
                }
            }
            return rlist;
        } else {
            return new ArrayList<T>();
        }
    }

    /**
     * Filled on the first call to getAvatarFrameById and never reset. Because loadResourceList
     * returns an empty list rather than null, an empty result is cached too. Later calls will then
     * not reload frames that arrive after the first call.
     */
    private static List<AvatarFrameResourceBean> avatarFrameCache;

    public static AvatarFrameResourceBean getAvatarFrameById(int frameId) {
        if (avatarFrameCache == null)
            avatarFrameCache = loadResourceList(AvatarFrameResourceBean.class, "avatarFrames");
        if (avatarFrameCache != null && avatarFrameCache.size() > 0) {
            // A linear search that returns the first frame with a matching id, or null when no
            // frame matches.
            for (AvatarFrameResourceBean avatarFrame : avatarFrameCache) {
                if (avatarFrame.getAvatarFrameId() == frameId) {
                    return avatarFrame;
                }
            }
        }
        return null;
    }

    public static <T> Object queryResource(String resource, String condName, T condVal, String prop) {
        Object result = null;
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"res\":\"").append(resource).append("\", ");
        // The condition value is always written inside quotes, so an Integer such as 3 is sent as
        // "3". Values are appended as is, with no escaping.
        sb.append("\"cons\":{\"").append(condName).append("\":\"").append(condVal).append("\"},");
        sb.append("\"property\":\"").append(prop).append("\"");
        sb.append("}");
        try {
            // Any exception thrown by the provider is printed and swallowed, so callers see null,
            // the same as a missing entry.
            result = getResource2(sb.toString());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    public static String getConstantString(String resource, String condName, Object condVal, String prop) {
        if (condVal instanceof Integer && ((int) condVal) < 0) return "";
        if (condVal instanceof String && TextUtils.isEmpty((String) condVal)) return "";

        Object val = queryResource(resource, condName, condVal, prop);
        if (val != null) {
            // A non-null result is cast to String, which throws ClassCastException if the stored
            // property has any other type.
            return (String) val;
        }
        // A missing entry becomes "", never null, which is why callers test the result with
        // isEmpty or compare it with equals.
        return "";
    }

    public static String getRoomThemePublicMessageBg(String roomTheme) {
        // The theme name is appended to the key unchanged; a null theme reads the key ending in
        // "null".
        return getConstantString("constants", "key", "room.theme.public.message.bg." + roomTheme, "value");
    }

    public static float getRoomThemeScale(String roomTheme) {

        // Defaults to a 1.15 scale when the key for this theme is missing or its value does not
        // parse as a float.
        String result = getConstantString("constants", "key", "room.theme.scale." + roomTheme, "value");

        if (!TextUtils.isEmpty(result)) {
            try {
                return Float.parseFloat(result);
            } catch (Exception e) {
                return 1.15f;
            }
        }
        return 1.15f;
    }

    public static long getRoomThemeScaleDuration(String roomTheme) {

        // The duration defaults to 2000 when the key is missing or not a valid long. It is
        // returned as is, without unit conversion.
        String result = getConstantString("constants", "key", "room.theme.scale.duration." + roomTheme, "value");

        if (!TextUtils.isEmpty(result)) {
            try {
                return Long.parseLong(result);
            } catch (Exception e) {
                return 2000;
            }
        }
        return 2000;
    }

    public static String getBubbleNotObtainedMessage() {

        return getConstantString("constants", "key", "bubble.not.obtained.message", "value");
    }

    public static String getBindMobileWarnMessageUrl() {

        return getConstant("bind.mobile.warn.message.url");
    }

    public static String getMallUrl() {
        return getConstantString("constants", "key","h5.mall", "value");
    }

    public static boolean isIdCardValidEnabled() {
        return "1".equals(getConstantString("constants", "key","user.idcard.valid.enable", "value"));
    }

    public static int getSaturationType() {

        return getConstantInt("saturation_type");
    }

    /** The lowest credit level of a user who is not restricted. */
    public static int getMinCreditLevel() {
        // A missing key returns 0.
        return getConstantInt("user.supervision.min.credit");
    }

    /** Whether a room offers its own recharge panel instead of the product page. */
    public static boolean isSelfRechargeEnabled() {
        // Any value other than 1, including a missing key, disables the room recharge panel.
        return getConstantInt("room.self.recharge.enable") == 1;
    }

    public static boolean useSelfRecharge() {
        return isSelfRechargeEnabled();
    }

    public static <T> java.util.List<T> getConfigList(Class<T> type, String name) {
        return ResourceConfig.getResourceList(type, name);
    }

    public static String buildReportUrl(int uid, int roomId, int anchorType) {
        return ResourceConfig.buildReportUrl(uid, roomId, anchorType);
    }

    public static boolean isMobileDownloadAllowed() {
        return ResourceConfig.isPreLoad4gEnabled();
    }
}
