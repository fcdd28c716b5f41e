/*
 * Holds one participant row of a PK report and builds such rows from a JSON array.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomPkBodyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int extraPoints;//获得积分
	private int money;//付出金币
	private String nickname;
	private int order;//队伍顺序号 1为队长
	private int uid;

	/**
	 * Always returns a list, never null: a null or empty array gives an empty list. Missing or
	 * non-numeric int keys become 0, and a missing nickname becomes an empty string through the
	 * opt methods. If element i is not a JSON object, getJSONObject throws, the trace is printed,
	 * and the list keeps only the beans built before i; for [{uid:1},5,{uid:3}] that is one bean
	 * with uid 1.
	 */
	public static ArrayList<RoomPkBodyBean> jsonPaser(JSONArray array){
		ArrayList<RoomPkBodyBean> list = new ArrayList<>();
		try {
			if (array != null && array.length() > 0) {
				JSONObject ob = null;
				RoomPkBodyBean roomPkBodyBean = null;
				for (int i = 0; i < array.length(); i++) {
					ob = array.getJSONObject(i);
					roomPkBodyBean = new RoomPkBodyBean();
					roomPkBodyBean.setExtraPoints(ob.optInt("extraPoints"));
					roomPkBodyBean.setMoney(ob.optInt("money"));
					roomPkBodyBean.setUid(ob.optInt("uid"));
					roomPkBodyBean.setOrder(ob.optInt("order"));
					roomPkBodyBean.setNickname(ob.optString("nickname"));
					list.add(roomPkBodyBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int getExtraPoints() {
		return extraPoints;
	}

	public int getMoney() {
		return money;
	}

	public String getNickname() {
		return nickname;
	}

	public int getOrder() {
		return order;
	}

	public int getUid() {
		return uid;
	}

	public void setExtraPoints(int extraPoints) {
		this.extraPoints = extraPoints;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	
}
