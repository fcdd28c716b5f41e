/*
 * Family record built from a JSON object by jsonToBean. The parser maps several differently named
 * keys onto fields and writes status, role and property directly because they have no setters. It
 * builds the member list by passing each element of the persons array to FamilyMember.jsonToBean.
 * The page-facing getters below are aliases over the same fields, so one parse fills both naming
 * schemes.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 家族
 */
public class FamilyInfo {

	private int family_id;
	private String family_name;
	/**
	 * Filled from the member_count key; getFamily_member_count, getMemberCount and getMemberTotal
	 * all return this value.
	 */
	private int family_member_count;
	/**
	 * Filled from the member_count_max key.
	 */
	private int family_member_capacity;
	private String family_class_url;
	private int family_class;
	private int family_popularity;
	/**
	 * Filled from the family_image_url key.
	 */
	private String family_poster;
	/**
	 * 家族公告
	 */
	private String notice;
	/**
	 * Filled from the family_introduction key.
	 */
	private String introduction;
	private String upgrade_desc;
	/**
	 * Filled from the family_medal_imgurl key.
	 */
	private String family_medal;
	private int is_family_member;
	/**
	 * Kept as the raw number from family_create_date with no unit conversion; getCreateTime
	 * returns the same value.
	 */
	private long family_create_date;

	/**
	 * Owner id and nickname are filled from the family_owner_id and family_owner_name keys.
	 */
	private int owner_id;
	private String owner_nickname;
	/**
	 * Only jsonToBean and setMembers assign it, and getMembers returns this same list object
	 * rather than a copy.
	 */
	private List<FamilyMember> members;
	private int my_class;
	/**
	 * family_status, role and family_property have no setters; only jsonToBean writes them,
	 * through direct field access.
	 */
	private int family_status;
	private int role;
	private String family_property;

	public int getFamily_class() {
		return family_class;
	}

	public String getFamily_class_url() {
		return family_class_url;
	}

	public long getFamily_create_date() {
		return family_create_date;
	}

	public int getFamily_id() {
		return family_id;
	}

	public String getFamily_medal() {
		return family_medal;
	}

	public int getFamily_member_capacity() {
		return family_member_capacity;
	}

	public int getFamily_member_count() {
		return family_member_count;
	}

	public String getFamily_name() {
		return family_name;
	}

	public int getFamily_popularity() {
		return family_popularity;
	}

	public String getFamily_poster() {
		return family_poster;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getIs_family_member() {
		return is_family_member;
	}

	public List<FamilyMember> getMembers() {
		return members;
	}

	public int getMy_class() {
		return my_class;
	}

	public String getNotice() {
		return notice;
	}

	public int getOwner_id() {
		return owner_id;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public String getUpgrade_desc() {
		return upgrade_desc;
	}

	public void setFamily_class(int family_class) {
		this.family_class = family_class;
	}

	public void setFamily_class_url(String family_class_url) {
		this.family_class_url = family_class_url;
	}

	public void setFamily_create_date(long family_create_date) {
		this.family_create_date = family_create_date;
	}

	public void setFamily_id(int family_id) {
		this.family_id = family_id;
	}

	public void setFamily_medal(String family_medal) {
		this.family_medal = family_medal;
	}

	public void setFamily_member_capacity(int family_member_capacity) {
		this.family_member_capacity = family_member_capacity;
	}

	public void setFamily_member_count(int family_member_count) {
		this.family_member_count = family_member_count;
	}

	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}

	public void setFamily_popularity(int family_popularity) {
		this.family_popularity = family_popularity;
	}

	public void setFamily_poster(String family_poster) {
		this.family_poster = family_poster;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setIs_family_member(int is_family_member) {
		this.is_family_member = is_family_member;
	}

	public void setMembers(List<FamilyMember> members) {
		this.members = members;
	}

	public void setMy_class(int my_class) {
		this.my_class = my_class;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setOwner_id(int owner_id) {
		this.owner_id = owner_id;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public void setUpgrade_desc(String upgrade_desc) {
		this.upgrade_desc = upgrade_desc;
	}

	// The family page reads the same fields under these names: the poster is its header
	// background, the medal its logo, the owner its manager and family_class its level. role is 1
	// for the family's leader, who edits it and reads its applications.
	public int getFamilyId() { return family_id; }
	public String getFamilyName() { return family_name; }
	public int getRole() { return role; }
	public int getStatus() { return family_status; }
	public String getBackgroundUrl() { return family_poster; }
	public String getLogoUrl() { return family_medal; }
	public String getManagerName() { return owner_nickname; }
	public int getMemberCount() { return family_member_count; }
	public int getMemberLimit() { return family_member_capacity; }
	public int getMemberTotal() { return family_member_count; }
	public int getLevel() { return family_class; }
	public String getProperty() { return family_property; }
	public long getCreateTime() { return family_create_date; }

	/**
	 * Null input gives null, and unparsable JSON is logged and also gives null, because the
	 * instance is created only after parsing succeeds. Scalar keys use opt getters, so absent ones
	 * give 0 or an empty string.
	 */
	public static FamilyInfo jsonToBean(String str) {
		FamilyInfo familyInfo = null;
		if (str != null) {
			try {
				JSONObject jsonObject = new JSONObject(str);
				familyInfo = new FamilyInfo();
				familyInfo.setFamily_id(jsonObject.optInt("family_id"));
				familyInfo.setIs_family_member(jsonObject.optInt("is_family_member"));
				familyInfo.setFamily_name(jsonObject.optString("family_name"));
				// Key and field names differ here and in several lines below, so renaming a field
				// does not change the key it is read from.
				familyInfo.setFamily_member_count(jsonObject.optInt("member_count"));
				familyInfo.setFamily_member_capacity(jsonObject.optInt("member_count_max"));
				familyInfo.setFamily_class(jsonObject.optInt("family_class"));
				familyInfo.setFamily_class_url(jsonObject.optString("family_class_url"));
				familyInfo.setUpgrade_desc(jsonObject.optString("upgrade_desc"));
				familyInfo.setMy_class(jsonObject.optInt("my_class"));
				familyInfo.family_status = jsonObject.optInt("family_status");
				familyInfo.role = jsonObject.optInt("role");
				familyInfo.family_property = jsonObject.optString("family_property");
				familyInfo.setFamily_popularity(jsonObject.optInt("family_popularity"));
				familyInfo.setIntroduction(jsonObject.optString("family_introduction"));
				familyInfo.setOwner_id(jsonObject.optInt("family_owner_id"));
				familyInfo.setOwner_nickname(jsonObject.optString("family_owner_name"));
				familyInfo.setFamily_poster(jsonObject.optString("family_image_url"));
				familyInfo.setFamily_medal(jsonObject.optString("family_medal_imgurl"));
				familyInfo.setNotice(jsonObject.optString("family_notice"));
				familyInfo.setFamily_create_date(jsonObject.optLong("family_create_date"));
				// getJSONArray throws JSONException when persons is absent or not an array; the
				// catch then returns the instance with every field above already set and members
				// left null.
				JSONArray persons = jsonObject.getJSONArray("persons");
				if (persons != null) {
					List<FamilyMember> members = new ArrayList<FamilyMember>();
					for (int i = 0, len = persons.length(); i < len; i++) {
						// getJSONObject throws if an element is not an object, which abandons the
						// whole list because setMembers below is never reached.
						JSONObject member = persons.getJSONObject(i);
						// Each element is turned back into text so that FamilyMember.jsonToBean
						// can parse it again; a null result is skipped, so the list can be shorter
						// than the array.
						FamilyMember familyMember = FamilyMember.jsonToBean(member.toString());
						if (familyMember != null) {
							members.add(familyMember);
						}
					}
					familyInfo.setMembers(members);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return familyInfo;
	}

}
