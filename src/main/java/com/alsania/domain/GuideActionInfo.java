/*
 * Holds one guide action entry parsed from JSON: an action type and subtype, display text and a
 * first-button label, a user's id, avatar, nickname and gender, an activity's id, title, rule and
 * status, and picture fields with their counts. Every field is a String, so numeric values such as
 * praise_num or comment_num are kept as text for callers to convert. jsonToGuideActionInfo fills
 * the fields; the rest are plain accessors.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActionInfo {
	
	/**
	 * Every field is null until it is set, and the parser sets only those whose keys carry a
	 * non-null value.
	 */
	private String action_type;
    private String action_sub_type;

    private String content;
    
    private String  first_button;
    
    private String fuid;
    private String avatar ;
    private String nickname;
    private String act_id;
    private String act_title;
    private String act_rule;
    private String act_status;

    private String pid;
    private String bigurl;
    private String praise_num;
    private String comment_num;
    private String is_prise;
    private String gender;

	
	
    /**
     * Null input returns null. Any other input returns an object, even when the JSON itself is
     * malformed, because it is created before parsing; such an object has every field null.
     */
    public static GuideActionInfo jsonToGuideActionInfo(String jsonStr){
    	GuideActionInfo x = null;
		if(jsonStr != null){
			x = new GuideActionInfo();
			try {
				JSONObject json = new JSONObject(jsonStr);
				// Each key is copied only when isNull is false, which covers both an absent key
				// and an explicit JSON null, so one missing key never stops the others from being
				// read. For {"act_id":"7"} only act_id is set.
				if (!json.isNull("action_type")){
					x.setAction_type((json.getString("action_type")));
				}
				if (!json.isNull("action_sub_type")){
					x.setAction_sub_type((json.getString("action_sub_type")));
				}
				if (!json.isNull("content")){
					x.setContent(json.getString("content"));
				}
				if (!json.isNull("first_button")){
					x.setFirst_button(json.getString("first_button"));
				}
				if (!json.isNull("fuid")){
					x.setFuid(json.getString("fuid"));
				}
				if (!json.isNull("avatar")){
					x.setAvatar(json.getString("avatar"));
				}
				if (!json.isNull("nickname")){
					x.setNickname(json.getString("nickname"));
				}
				if (!json.isNull("act_id")){
					x.setAct_id(json.getString("act_id"));
				}
				if (!json.isNull("act_title")){
					x.setAct_title(json.getString("act_title"));
				}
				if (!json.isNull("act_rule")){
					x.setAct_rule(json.getString("act_rule"));
				}
				if (!json.isNull("act_status")){
					x.setAct_status(json.getString("act_status"));
				}
				if (!json.isNull("pid")){
					x.setPid(json.getString("pid"));
				}
				if (!json.isNull("bigurl")){
					x.setBigurl(json.getString("bigurl"));
				}
				if(!json.isNull("praise_num")){
					x.setPraise_num(json.getString("praise_num"));
				}
				if(!json.isNull("comment_num")){
					x.setComment_num(json.getString("comment_num"));
				}
				if(!json.isNull("is_prise")){
					x.setIs_prise(json.getString("is_prise"));
				}
				if(!json.isNull("gender")){
					x.setGender(json.getString("gender"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	
		// The object is returned whatever the catch did, so callers must check single fields for
		// null rather than relying on the result alone.
		return x;
    }

	public String getAction_type() {
		return action_type;
	}

	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}

	public String getAction_sub_type() {
		return action_sub_type;
	}

	public void setAction_sub_type(String action_sub_type) {
		this.action_sub_type = action_sub_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFirst_button() {
		return first_button;
	}

	public void setFirst_button(String first_button) {
		this.first_button = first_button;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	public String getAct_title() {
		return act_title;
	}

	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}

	public String getAct_rule() {
		return act_rule;
	}

	public void setAct_rule(String act_rule) {
		this.act_rule = act_rule;
	}

	public String getAct_status() {
		return act_status;
	}

	public void setAct_status(String act_status) {
		this.act_status = act_status;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getBigurl() {
		return bigurl;
	}

	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getIs_prise() {
		return is_prise;
	}

	public void setIs_prise(String is_prise) {
		this.is_prise = is_prise;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
}
