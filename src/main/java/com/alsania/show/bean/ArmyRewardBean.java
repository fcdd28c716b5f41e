/*
 * A reward gift of an army, parsed from JSON. The array overload walks the array and passes each
 * object element to the single-object parser, which copies six keys into the public fields.
 */
package com.alsania.show.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArmyRewardBean {

    public int expireTime;
    public int giftNum;
    public int giftType;
    public int id;
    public String name;
    public String pic_url;

    public int getExpireTime() {
        return expireTime;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    /** Reads each field from the key of the same name. */
    public static ArmyRewardBean jsonToBean(JSONObject json) {
        ArmyRewardBean bean = new ArmyRewardBean();
        // Missing or non-numeric keys become 0, and missing strings become "".
        bean.expireTime = json.optInt("expireTime");
        bean.giftNum = json.optInt("giftNum");
        bean.giftType = json.optInt("giftType");
        bean.id = json.optInt("id");
        bean.name = json.optString("name");
        bean.pic_url = json.optString("pic_url");
        return bean;
    }

    public static List<ArmyRewardBean> jsonToBean(JSONArray array) {
        List<ArmyRewardBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Elements that are not objects are skipped, so the list can be shorter than the
            // array. For example, [{...}, 5, {...}] yields two beans.
            if (json != null) {
                list.add(jsonToBean(json));
            }
        }
        return list;
    }
}
