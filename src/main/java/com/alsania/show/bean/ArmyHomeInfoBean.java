/*
 * Holds the current user's army home-page summary: member and mass counts, group id, role, status
 * and army name. jsonToBean builds it from a nested custArmyMemberForHome object in a server
 * response and fills each field through its setter. The class is Serializable, so an instance can
 * be passed around in serialized form.
 */
package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArmyHomeInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int memberCount;//军团成员数量
	private int massCount;//军团团员数量
	private int armyGroupId;
	private int armyRole;//当前用户身份
	private int userStatus;//当前用户状态
	private String armyName;

	/**
	 * Returns a bean with all numbers 0 and a null name when the argument or its
	 * custArmyMemberForHome object is absent. Missing numeric keys become 0 through optInt, and a
	 * missing armyName becomes an empty string. massCount is read with getInt, so a missing or
	 * non-numeric massCount throws JSONException after memberCount is set, and no bean is
	 * returned.
	 */
	public static ArmyHomeInfoBean jsonToBean(JSONObject jsonObject)
			throws JSONException {
		ArmyHomeInfoBean armyHomeInfoBean = new ArmyHomeInfoBean();
		if(jsonObject!=null){
			JSONObject mJsonObject = jsonObject.optJSONObject("custArmyMemberForHome");
			if(mJsonObject!=null){
				armyHomeInfoBean.setMemberCount(mJsonObject.optInt("memberCount"));
				armyHomeInfoBean.setMassCount(mJsonObject.getInt("massCount"));
				armyHomeInfoBean.setArmyGroupId(mJsonObject.optInt("armyGroupId"));
				armyHomeInfoBean.setArmyRole(mJsonObject.optInt("armyRole"));
				armyHomeInfoBean.setArmyName(mJsonObject.optString("armyName"));
				armyHomeInfoBean.setUserStatus(mJsonObject.optInt("userStatus"));
			}
		}
		return armyHomeInfoBean;
	}

	public int getArmyGroupId() {
		return armyGroupId;
	}

	public String getArmyName() {
		return armyName;
	}

	public int getArmyRole() {
		return armyRole;
	}

	public int getMassCount() {
		return massCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setArmyGroupId(int armyGroupId) {
		this.armyGroupId = armyGroupId;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public void setArmyRole(int armyRole) {
		this.armyRole = armyRole;
	}

	public void setMassCount(int massCount) {
		this.massCount = massCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
