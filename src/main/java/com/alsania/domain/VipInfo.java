/*
 * Holds one VIP purchase option, parsed from a JSON string by jsonToBean: its id, image, type, day
 * count, price, button text, description and spend type. Keys that are missing or JSON null leave
 * their fields at 0 or null.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfo {
	
	/**
	 * vip的id*/
	private int productid;
	/**
	 * vip的图片信息*/
	private String vimage;
	/**
	 * 类型*/
	private int type;
	/**
	 * 天数*/
	private int day;
	/**
	 * 需要花费的数量*/
	private int money;
	/**
	 * 显示在按钮上的文字内容*/
	private String btnText;
	/**
	 * 描述*/
	private String v_des;
	/**
	 * 花费类型*/
	private int spend;
	
	/**
	 * @param json
	 * @return 解析得到的VipInfo, json为null时返回null
	 */
	public static VipInfo jsonToBean(String json) {
		// vInfo stays null only when json is null. Once parsing starts, a JSONException still
		// returns the object with the fields set before the failure.
		VipInfo vInfo = null;
		if (json != null) {
			try {
				vInfo = new VipInfo();
				JSONObject jsonObject = new JSONObject(json);
				if (!jsonObject.isNull("productid")) {
					// Numeric fields are read as strings and converted with Integer.parseInt, so
					// "30" gives 30. Text such as "1.5" or "" throws NumberFormatException, which
					// the JSONException catch does not handle, so it propagates out of this
					// method.
					vInfo.setProductid(Integer.parseInt(jsonObject.getString("productid")));
				}
				if (!jsonObject.isNull("vimage")) {
					vInfo.setVimage(jsonObject.getString("vimage"));
				}
				if (!jsonObject.isNull("type")) {
					vInfo.setType(Integer.parseInt(jsonObject.getString("type")));
				}
				if (!jsonObject.isNull("day")) {
					vInfo.setDay(Integer.parseInt(jsonObject.getString("day")));
				}
				if(!jsonObject.isNull("money")) {
					vInfo.setMoney(Integer.parseInt(jsonObject.getString("money")));
				}
				// The btn key fills btnText, so the key name differs from the field name.
				if (!jsonObject.isNull("btn")) {
					vInfo.setBtnText(jsonObject.getString("btn"));
				}
				if (!jsonObject.isNull("v_des")) {
					vInfo.setV_des(jsonObject.getString("v_des"));
				}
				if (!jsonObject.isNull("spend")) {
					vInfo.setSpend(Integer.parseInt(jsonObject.getString("spend")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return vInfo;
	}
	
	public int getProductid() {
		return productid;
	}
	public void setProductid(int productid) {
		this.productid = productid;
	}
	public String getVimage() {
		return vimage;
	}
	public void setVimage(String vimage) {
		this.vimage = vimage;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getBtnText() {
		return btnText;
	}
	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
	public String getV_des() {
		return v_des;
	}
	public void setV_des(String v_des) {
		this.v_des = v_des;
	}

	public int getSpend() {
		return spend;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}
	
	
	
}
