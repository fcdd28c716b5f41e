/*
 * Parses one recharge option from a JSON string: price, money amount, picture, custom flag and the
 * list of payment channels, each held as a RechargeType pair of product id and type.
 */
package com.alsania.show.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsInfo {

    public static class RechargeType {
        public int productId;

        public int type;

    }

    public ArrayList<RechargeType> products;

    public int price;
    public int money;
    public String moneyPic;
    /**
     * Not set by the parser, so it starts false.
     */
    public boolean isSelected;
    public boolean custom;

    /**
     * Returns null only for null input. If the string is not valid JSON, the exception is printed
     * and an info with zero values and null products is returned; a missing or empty "channels"
     * array gives an empty products list.
     */
    public static ProductsInfo jsonToPosterInfo(String jSon) {
        ProductsInfo info = null;
        if (jSon != null) {
            info = new ProductsInfo();
            try {
                ProductsInfo.RechargeType bean = null;
                JSONObject obj = new JSONObject(jSon);
                info.price = obj.optInt("price");
                info.money = obj.optInt("money");
                // The key read is spelled "monyPic"; a reply that only has "moneyPic" leaves this
                // empty.
                info.moneyPic = obj.optString("monyPic");
                info.custom = obj.optBoolean("custom");
                JSONArray jsonarray = obj.optJSONArray("channels");
                ArrayList<RechargeType> list = new ArrayList<>();
                if (jsonarray != null && jsonarray.length() > 0) {
                    int length = jsonarray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jSonItem = jsonarray.optJSONObject(i);
                        if (jSonItem != null && !TextUtils.isEmpty(jSonItem.toString())) {
                            bean = new ProductsInfo.RechargeType();
                            JSONObject Obj = new JSONObject(jSonItem.toString());
                            bean.productId = Obj.optInt("productId");
                            bean.type = Obj.optInt("type");
                            list.add(bean);
                        }
                    }
                }
                info.products = list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }
}
