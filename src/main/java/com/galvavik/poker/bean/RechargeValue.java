/*
 * Parses a JSON recharge option into a bean that holds a product id, price and gold amount. Each
 * value is read as a string and then converted to a number.
 */
package com.galvavik.poker.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeValue implements Serializable {
    private int gold;
    private int money;
    private int productId;

    public static RechargeValue jsonToBean(String json1) {
        RechargeValue rechargeValue = null;
        // Null input returns null. A JSONException, such as one for a missing key, is printed and
        // the partly filled bean is still returned.
        if (null != json1) {
            rechargeValue = new RechargeValue();
            JSONObject json = null;
            try {
                json = new JSONObject(json1);
                // Integer.parseInt throws NumberFormatException for non-numeric text, and this
                // method does not catch it.
                rechargeValue.setProduct_id(Integer.parseInt(json
                        .getString("productid")));
                rechargeValue.setMoney(Double.parseDouble(json
                        .getString("money")));
                rechargeValue.setGold(Integer.parseInt(json.getString("gold")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return rechargeValue;
    }

    /**
     * @return the gold
     */
    public int getGold() {
        return gold;
    }

    /**
     * @return the money
     */
    public int getMoney() {
        return money;
    }

    /**
     * @return the product_id
     */
    public int getProduct_id() {
        return productId;
    }

    /**
     * @param gold
     *            the gold to set
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    /**
     * @param money
     *            the money to set
     */
    public void setMoney(double money) {
        // The cast drops any fraction, so a money value of "6.99" is stored as 6.
        this.money = (int) money;
    }

    /**
     * @param productId
     *            the productId to set
     */
    public void setProduct_id(int productId) {
        this.productId = productId;
    }

}
