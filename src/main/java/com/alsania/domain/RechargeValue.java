/*
 * Describes one recharge option built from JSON: product id, payment amount, gold, and operator
 * id. money is stored as a whole int even though it is parsed as a double.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值结构
 */
public class RechargeValue {
	/**
	 * 运营商ID
	 **/
	private int operator;

	/**
	 * 运营商
	 **/
	private int opr_id;

	/**
	 * 商品ID
	 **/
	private int product_id;

	/**
	 * 支付金额
	 **/
	private int money;

	private int gold;

	


	/**
	 * Returns null only when jsonString is null; a JSONException leaves the fields set so far and
	 * returns the object.
	 */
	public static RechargeValue jsonToBean(String jsonString) {
		RechargeValue value = null;
		if (jsonString != null) {
			value = new RechargeValue();
			try {
				JSONObject tObj = new JSONObject(jsonString);
				// The JSON key productid (no underscore) fills product_id.
				value.setProduct_id(Integer.parseInt(tObj.getString("productid")));
				// The text is parsed as a double, then setMoney truncates toward zero: "12.9"
				// becomes 12 and "-3.7" becomes -3.
				value.setMoney(Double.parseDouble(tObj.getString("money")));
				value.setGold(Integer.parseInt(tObj.getString("gold")));
				// Unlike the fields above, opr_id is optional and defaults to 0 when absent.
				value.setOpr_id(tObj.optInt("opr_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = (int)money;
	}

	public int getOpr_id() {
		return opr_id;
	}

	public void setOpr_id(int opr_id) {
		this.opr_id = opr_id;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}


}
