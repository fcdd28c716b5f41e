/*
 * Holds one anchor's profile and scores as read from a JSON object. jsonToBean builds a fresh bean
 * and fills it through its setters, one JSON key per field. Several keys differ from the field
 * names: hostvalue comes from "currentScore", score_up from "scoreUp" and leaveNote from
 * "leave_note". The result is null when the response is null or is not a parsable JSON object,
 * since only the JSONObject constructor can throw there and that happens before the bean is
 * created.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorBean {// json Anchor
	private int anchor_uid = 0;// 用户ID

	private String anchor_nickname;// 用户昵称

	private String anchor_avatar;// 用户头像

	private String anchor_grade;

	private String anchor_rank;

	private String media_url;

	private String leaveNote;// 用户离开导语

	private String greetings;// 欢迎导语

	private int score = 0;// 当前印象分

	private int score_up = 0;// 今日印象分

	private int hostvalue = 0;// 主播积分

	private int grade = 0;// 主播等级
	
	private int stamp_time=0;
	private String stamp_url;

	public static AnchorBean jsonToBean(String response) {
		AnchorBean anchor = null;
		if (response != null) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				anchor = new AnchorBean();

				anchor.setAnchor_avatar(jsonObj.optString("avatar"));
				// The same "grade" key feeds both the string anchor_grade and the int grade, so
				// {"grade":5} gives "5" and 5.
				anchor.setAnchor_grade(jsonObj.optString("grade"));
				anchor.setAnchor_nickname(jsonObj.optString("nickname"));
				// The opt getters never throw, and a missing key gives 0 for ints and "" for
				// strings, so every field is set even from a sparse object.
				anchor.setAnchor_uid(jsonObj.optInt("uid"));
				anchor.setGreetings(jsonObj.optString("greetings"));
				anchor.setAnchor_rank(jsonObj.optString("anchor_rank"));
				anchor.setMedia_url(jsonObj.optString("media_url"));
				anchor.setLeaveNote(jsonObj.optString("leave_note"));
				anchor.setScore(jsonObj.optInt("score"));
				anchor.setScore_up(jsonObj.optInt("scoreUp"));
				anchor.setHostvalue(jsonObj.optInt("currentScore"));
				anchor.setGrade(jsonObj.optInt("grade"));
				anchor.setStampUrl(jsonObj.optString("stamp_url"));
				// stamp_time stays 0 when the key is absent.
				anchor.setStamTime(jsonObj.optInt("stamp_time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return anchor;
	}

	public String getAnchor_avatar() {
		return anchor_avatar;
	}

	public String getAnchor_grade() {
		return anchor_grade;
	}

	public String getAnchor_nickname() {
		return anchor_nickname;
	}

	public String getAnchor_rank() {
		return anchor_rank;
	}

	public int getAnchor_uid() {
		return anchor_uid;
	}

	public int getGrade() {
		return grade;
	}

	public String getGreetings() {
		return greetings;
	}

	public int getHostvalue() {
		return hostvalue;
	}

	public String getLeaveNote() {
		return leaveNote;
	}

	public String getMedia_url() {
		return media_url;
	}

	public int getScore() {
		return score;
	}

	public int getScore_up() {
		return score_up;
	}
	
	public int getStampTime() {
		return stamp_time;
	}
	public String getStampUrl() {
		return stamp_url;
	}

	public void setAnchor_avatar(String anchor_avatar) {
		this.anchor_avatar = anchor_avatar;
	}

	public void setAnchor_grade(String anchor_grade) {
		this.anchor_grade = anchor_grade;
	}

	public void setAnchor_nickname(String anchor_nickname) {
		this.anchor_nickname = anchor_nickname;
	}

	public void setAnchor_rank(String anchor_rank) {
		this.anchor_rank = anchor_rank;
	}

	public void setAnchor_uid(int anchor_uid) {
		this.anchor_uid = anchor_uid;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setGreetings(String greetings) {
		this.greetings = greetings;
	}

	public void setHostvalue(int hostvalue) {
		this.hostvalue = hostvalue;
	}

	/**
	 * Normalizes an absent note to an empty string. Both null and the text "null" become "", and
	 * the text "null" is what optString returns for a JSON null value. After this setter runs,
	 * leaveNote is never null.
	 */
	public void setLeaveNote(String leaveNote) {
		if (leaveNote == null) {
			this.leaveNote = "";
		} else if (leaveNote.equals("null")) {
			this.leaveNote = "";
		} else {
			this.leaveNote = leaveNote;
		}
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScore_up(int score_up) {
		this.score_up = score_up;
	}
	public void setStamTime(int stamp_time) {
		this.stamp_time = stamp_time;
	}

	public void setStampUrl(String stamp_url) {
		this.stamp_url = stamp_url;
	}

}
