/*
 * Holds one gift record and builds it from JSON text. The static jsonToGiftInfo fills a new
 * instance through its setters, and the other methods are plain accessors. Several numeric fields
 * arrive as strings and are parsed. Optional fields keep their defaults when absent or JSON null.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfo {

	/**
	 * Filled from the "admingiftid" key.
	 */
	private int giftId;

	private String category;

	private String name;

	private int money;

	private String image;

	// 魅力值
	private int beautyValue;

	// 财富值
	private int wealthValue;

	private int consumerNum;

	private int custgiftid;

	private int fuid;

	/**
	 * Filled from the response key "username"; favatar likewise comes from "avatar".
	 */
	private String fusername;

	private String favatar;

	/**
	 * Built from a count of seconds, multiplied by 1000 for Date's milliseconds.
	 */
	private Date givetime;

	private int status;
	private String desc1;

	private int gender;
	private int vip_level;

	/**
	 * Returns null only for null input. Otherwise a GiftInfo is returned even after a
	 * JSONException, holding whatever fields were set before the failure.
	 */
	public static GiftInfo jsonToGiftInfo(String str) {
		GiftInfo gift = null;
		if (str != null) {
			gift = new GiftInfo();
			try {
				JSONObject jsonObject = new JSONObject(str);
				// admingiftid is required: getString throws JSONException if it is missing, which
				// is caught and leaves every field at its default.
				gift.setGiftId(Integer.parseInt(jsonObject
						.getString("admingiftid")));
				if (!jsonObject.isNull("category")) {
					gift.setCategory(jsonObject.getString("category"));
				}
				gift.setName(jsonObject.optString("name"));
				gift.setImage(jsonObject.optString("image"));
				// money, beautyvalue and weathvalue must be present and numeric. Integer.parseInt
				// on the optString result otherwise throws NumberFormatException, which this catch
				// does not handle.
				gift.setMoney(Integer.parseInt(jsonObject.optString("money")));
				gift.setGender(jsonObject.optInt("gender"));
				gift.setBeautyValue(Integer.parseInt(jsonObject
						.optString("beautyvalue")));
				gift.setWealthValue(Integer.parseInt(jsonObject
						.optString("weathvalue")));
				// isNull is true for both a missing key and an explicit JSON null, so each
				// optional field below keeps 0 or null in either case.
				if (!jsonObject.isNull("consumernum")) {
					gift.setConsumerNum(Integer.parseInt(jsonObject
							.getString("consumernum")));
				}

				if (!jsonObject.isNull("custgiftid")) {
					gift.setCustgiftid(Integer.parseInt(jsonObject
							.getString("custgiftid")));
				}
				if (!jsonObject.isNull("fuid")) {
					gift.setFuid(Integer.parseInt(jsonObject.getString("fuid")));
				}
				if (!jsonObject.isNull("username")) {
					gift.setFusername(jsonObject.getString("username"));
				}
				if (!jsonObject.isNull("avatar")) {
					gift.setFavatar(jsonObject.getString("avatar"));
				}
				if (!jsonObject.isNull("givetime")) {
					long millisSecond = Long.parseLong(jsonObject
							.getString("givetime"));
					// Seconds to milliseconds: 1500000000 becomes 1500000000000, computed as a
					// long so the product does not overflow.
					gift.setGivetime(new Date(millisSecond * 1000));
				}
				if(!jsonObject.isNull("status")){
					gift.setStatus(Integer.parseInt(jsonObject.getString("status")));
				}
				if(!jsonObject.isNull("desc1")){
					gift.setDesc1(jsonObject.getString("desc1"));
				}
				// vip_level uses optInt, like gender above, so an absent value gives 0.
				gift.setVip_level(jsonObject.optInt("vip_level"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gift;
	}

	public int getBeautyValue() {
		return beautyValue;
	}

	public String getCategory() {
		return category;
	}

	public int getConsumerNum() {
		return consumerNum;
	}

	public int getCustgiftid() {
		return custgiftid;
	}

	public String getDesc1() {
		return desc1;
	}

	public String getFavatar() {
		return favatar;
	}

	public int getFuid() {
		return fuid;
	}

	public String getFusername() {
		return fusername;
	}

	public int getGender() {
		return gender;
	}

	public int getGiftId() {
		return giftId;
	}

	public Date getGivetime() {
		return givetime;
	}

	public String getImage() {
		return image;
	}

	public int getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public int getVip_level() {
		return vip_level;
	}

	public int getWealthValue() {
		return wealthValue;
	}

	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setConsumerNum(int consumerNum) {
		this.consumerNum = consumerNum;
	}

	public void setCustgiftid(int custgiftid) {
		this.custgiftid = custgiftid;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public void setFavatar(String favatar) {
		this.favatar = favatar;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setFusername(String fusername) {
		this.fusername = fusername;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setGivetime(Date givetime) {
		this.givetime = givetime;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}

	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}

}
