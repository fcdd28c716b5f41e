package com.alsania.show.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One gift in the user's gift pack, with how many of it the pack holds.
 */
public class ShowGiftPack implements Serializable {

    public int giftid;
    public String name;
    public String pic_url;
    public int num;
    public int price;
    public int gift_diamond;
    public int add_value;

    /** The pack's gifts from the "giftpack" array of the answer's data. */
    public static ArrayList<ShowGiftPack> json2Bean(JSONObject data) {
        ArrayList<ShowGiftPack> list = new ArrayList<>();
        JSONArray array = data.optJSONArray("giftpack");
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ShowGiftPack pack = new ShowGiftPack();
            pack.giftid = item.optInt("giftid");
            pack.name = item.optString("name");
            pack.pic_url = item.optString("pic_url");
            pack.num = item.optInt("num");
            pack.price = item.optInt("price");
            pack.gift_diamond = item.optInt("gift_diamond");
            pack.add_value = item.optInt("add_value");
            list.add(pack);
        }
        return list;
    }
}
