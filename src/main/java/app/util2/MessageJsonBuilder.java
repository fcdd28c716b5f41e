/*
 * Turns a MessageInfo, the sender's nickname and a relation value into a JSON string with fixed
 * keys.
 */
package app.util2;

import com.alsania.domain.MessageInfo;

import org.json.JSONObject;

public class MessageJsonBuilder {
    /**
     * Returns "" if any put or getter throws, so a failure shows up only as an empty string.
     */
    public static String buildMessageJson(MessageInfo info, String nickname, int relation) {

        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("message", info.getMessage());
            object.put("type", info.getType());
            object.put("to", info.getTo());
            // latitude and longitude are always written as 33.0 rather than read from info.
            object.put("latitude", 33.0);
            object.put("longitude", 33.0);
            object.put("name", nickname);
            object.put("avatar", info.getAvatar());
            object.put("url", info.getUrl());
            // The key is spelled "relaton", and readers must use that spelling.
            object.put("relaton", relation);//关系
            object.put("dateline", info.getDateline());
            object.put("gender", info.getGender());
            object.put("duration", info.getDuration());
            object.put("thumburl", info.getThumburl());
            object.put("giftnote", info.getmGiftNote());
            // The message id is sent under the key "_seq".
            object.put("_seq", info.getId());
            object.put("messageKey", info.getMessageKey());
            object.put("quickState", info.getQuickState());

            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
