/*
 * Turns a JSON string into a SYSMessage and reads tip and type flags from objects that may be
 * ImageCCDBean instances. getSysMsg fills each field with the optXxx readers, so missing keys give
 * empty strings or zeros instead of throwing. The three static checks return a neutral default for
 * any object that is not an ImageCCDBean.
 */
package com.alsania.im.bean;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

class MsgBeanUtils {
    public MsgBeanUtils() {}

    @Nullable
    public static SYSMessage getSysMsg(@NotNull String msg){
        // Null or empty input returns null; any other text returns a non-null object, even when
        // parsing fails.
        if (msg == null || "".equals(msg) ){
            return null;
        }
        SYSMessage sysMessage = new SYSMessage();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            sysMessage.setType(jsonObject.optInt("type"));
            sysMessage.setMessage(jsonObject.optString("message"));
            sysMessage.setUrl(jsonObject.optString("url"));
            sysMessage.setRedirectUrl(jsonObject.optString("redirectUrl"));
            sysMessage.setAvatar(jsonObject.optString("avatar"));
            sysMessage.setName(jsonObject.optString("name"));
            String width = jsonObject.optString("imageWidth");
            int imageWidth;
            // optString gives an empty string for a missing key and the text "null" for a JSON
            // null, so both become 0; "320" parses to 320.
            if (TextUtils.isEmpty(width) || "null".equals(width)) {
                imageWidth = 0;
            } else {
                imageWidth = Integer.parseInt(width);
            }
            sysMessage.setImageWidth(imageWidth);
            String height = jsonObject.optString("imageHeight");
            int imageHeight;
            if (TextUtils.isEmpty(height) || "null".equals(height)) {
                imageHeight = 0;
            } else {
                imageHeight = Integer.parseInt(height);
            }
            sysMessage.setImageHeight(imageHeight);
            sysMessage.setTip(jsonObject.optString("tip"));
            sysMessage.setDateline(jsonObject.optLong("dateline"));
            sysMessage.setOfficialType(jsonObject.optLong("officialType"));

        }catch (Exception e){
            e.printStackTrace();
        }
        return sysMessage;
    }

    public static String getTip(Object object){
        String tip = "";
        if (object instanceof ImageCCDBean) {
            tip = ((ImageCCDBean) object).getTip();
        }
        return tip;
    }

    public static boolean isOfficial(Object object){
        if (object instanceof ImageCCDBean) {
            // Only a bean whose type equals 504 counts; any other object is false.
            return ((ImageCCDBean) object).getType() == 504;
        }
        return false;
    }
    public static boolean isTip(Object object){
        if (object instanceof ImageCCDBean) {
            // Only a true result counts; false or null gives false.
            return Boolean.TRUE.equals(((ImageCCDBean) object).isTip());
        }
        return false;
    }
}
