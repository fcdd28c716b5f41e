/*
 * Builds a friend profile from the text of one JSON object and holds it in mutable fields on top
 * of the user fields it inherits. The static jsonToFriendInfo is the only parsing path. It copies
 * profile keys, home page video keys, and a set of photo keys that it gathers into a nested
 * PhotoInfo stored as praisePhoto. The rest is plain getters and setters, plus public fields, two
 * of which the parser writes directly.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户好友信息
 */
public class FriendInfo extends UserInfo {
	/**
	 * The parser fills this from the roomid key, the same key it also writes into the inherited
	 * roomid field; it is 0 when the key is absent.
	 */
	private int roomId;//房间号
	private int relation;//关注关系
	private String media_url;
	/**
	 * 形象等级
	 */
	private String levelUrl;
	/**
	 * 魅力等级
	 */
	public String creditUrl;
	private int totalrank;
	/**
	 * 地址
	 */
	private String city;
	
	private String intro;
	
	private Date birthday;

	private String luckNumber;
	
	/**
	 * 是否是主播 true：是主播 false：不是主播
	 */
	public boolean anchor;
	public int position;
	private int totalpraisenum;
	private int beautychange;
	private Date actionDay ;
	private String activityName;
	private String winnerImage;
	private String vedio_url;
	private String vedio_image;
	private int vedio_id;
	private int type;
	/**
	 * 照片点赞
	 */
	private PhotoInfo praisePhoto;
	private int dance_relation;
	private int voteNum;//投票数

	/**
	 * Returns null only when text is null; otherwise it returns a new object even if parsing stops
	 * partway. Keys are read one by one in order, so a failing key leaves every field after it at
	 * its default.
	 */
	public static FriendInfo jsonToFriendInfo(String text) {
		FriendInfo friendInfo = null;
		try {
			if (text != null) {
				friendInfo = new FriendInfo();
				JSONObject object = new JSONObject(text);
				// uid is the one key read without a presence check: if it is missing, getString
				// throws JSONException, the catch below runs, and every field keeps its default.
				friendInfo.setUid(Integer.parseInt(object.getString("uid")));
				if (!object.isNull("liveStatus")) {
					friendInfo.setLiveStatus(object.getInt("liveStatus"));
				}
				if (!object.isNull("roomid")) {
					friendInfo.roomid = object.getInt("roomid");
				}
				// optInt gives 0 for an absent or non-numeric key, so dance_relation and roomId
				// are set to 0 rather than left untouched.
				friendInfo.setDance_relation(object.optInt("dance_relation"));
				friendInfo.setRoomId(object.optInt("roomid"));
				// A key present with a JSON null is skipped the same as a missing key.
				if(!object.isNull("media_url_android")) {
					friendInfo.setMedia_url(object.getString("media_url_android"));
				}
				if (!object.isNull("username"))
					friendInfo.setUsername(object.getString("username"));
				if (!object.isNull("relation"))
					friendInfo.setRelation(object.getInt("relation"));
				if (!object.isNull("avatar"))
					friendInfo.setAvatar(object.getString("avatar"));
				if (!object.isNull("levelUrl")) {
					friendInfo.setLevelUrl(object.getString("levelUrl"));
				}
				if (!object.isNull("creditUrl")) {
					friendInfo.creditUrl = object.getString("creditUrl");
				}

				if (!object.isNull("totalrank")) {
					// totalrank, gender, totalpraisenum, beautychange and the photo counters are
					// read as text and passed to Integer.parseInt, so their values must be decimal
					// integer text; for example, "12" becomes 12.
					friendInfo.setTotalrank(Integer.parseInt(object.getString("totalrank")));
				}

				// The location key is stored as the city; optString gives an empty string when the
				// key is absent, so city is not null after this line.
				friendInfo.setCity(object.optString("location"));

				if (!object.isNull("gender"))
					friendInfo.setGender(Integer.parseInt(object.getString("gender")));

				if (!object.isNull("intro"))
					friendInfo.setIntro(object.getString("intro"));

				if (!object.isNull("birthday")) {
					// birthday is a count of seconds; multiplying by 1000 gives the milliseconds
					// that Date expects, so 60 becomes 60000 ms, one minute after the epoch. The
					// product is a long, so there is no int overflow.
					long birthday = Long.parseLong(object.getString("birthday"));
					friendInfo.setBirthday(new Date(birthday * 1000));
				}
				if (!object.isNull("luck_number"))
					friendInfo.setLuckNumber(object.getString("luck_number"));
				if (!object.isNull("anchor"))
					friendInfo.anchor = object.getBoolean("anchor");
				if (!object.isNull("intro"))
					friendInfo.setIntro(object.getString("intro"));
				if (!object.isNull("dateline")) {
					// dateline is also in seconds and is converted the same way as birthday.
					long temp = Long.parseLong(object.getString("dateline"));
					friendInfo.setActionDay(new Date(temp * 1000));
				}
				if (!object.isNull("winner_image")) {
					friendInfo.setWinnerImage(object.getString("winner_image"));
				}
				if (!object.isNull("acttitle"))
					friendInfo.setActivityName(object.getString("acttitle"));
				if (!object.isNull("totalpraisenum")) {
					friendInfo
							.setTotalpraisenum(Integer.parseInt(object.getString("totalpraisenum")));
				}
				if (!object.isNull("beautychange")) {
					friendInfo
							.setBeautychange(Integer.parseInt(object.getString("beautychange")));
				}
				//用户主页展示视频
				friendInfo.setType(object.optInt("type"));
				// The video fields become an empty string or 0 when their keys are missing.
				friendInfo.setVedio_url(object.optString("vedio_url"));
				friendInfo.setVedio_image(object.optString("vedio_image"));
				friendInfo.setVedio_id(object.optInt("vedio_id"));

				// The photo is read from keys at the top level of the same object, not from a
				// nested object. It is attached even when none of its keys are present.
				PhotoInfo photoInfo = new PhotoInfo();
				if (!object.isNull("owner_id"))
					photoInfo.setUid(Integer.parseInt(object.getString("owner_id")));
				if (!object.isNull("rid"))
					photoInfo.setPid(Integer.parseInt(object.getString("rid")));
				if (!object.isNull("big_url"))
					photoInfo.setBigUrl(object.getString("big_url"));
				if (!object.isNull("url"))
					photoInfo.setUrl(object.getString("url"));
				if (!object.isNull("praisenum"))
					photoInfo.setPraiseNum(Integer.parseInt(object.getString("praisenum")));
				if (!object.isNull("commentnum"))
					photoInfo.setCommentNum(Integer.parseInt(object.getString("commentnum")));
				if (!object.isNull("actionid"))
					photoInfo.setActionid(Integer.parseInt(object.getString("actionid")));
				if (!object.isNull("owner_gender"))
					photoInfo.setGender(Integer.parseInt(object.getString("owner_gender")));
				if (!object.isNull("owner_nickname"))
					photoInfo.setNickName(object.getString("owner_nickname"));
				if (!object.isNull("owner_avatar"))
					photoInfo.setAvatar(object.getString("owner_avatar"));

				// Like the video fields, audio_url, note and tags default to an empty string, and
				// duration defaults to 0.
				photoInfo.setAudio_url(object.optString("audio_url"));
				photoInfo.setDuration(object.optInt("duration"));
				photoInfo.setNote(object.optString("note"));
				photoInfo.setTags(object.optString("tags"));
				friendInfo.setPraisePhoto(photoInfo);

			}
		} catch (JSONException e) {
			// Only JSONException is caught; fields set before the failing key stay set on the
			// returned object.
			e.printStackTrace();
		}
		return friendInfo;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getTotalrank() {
		return totalrank;
	}

	public void setTotalrank(int totalrank) {
		this.totalrank = totalrank;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getLuckNumber() {
		return luckNumber;
	}

	public void setLuckNumber(String luckNumber) {
		this.luckNumber = luckNumber;
	}

	public Date getActionDay() {
		return actionDay;
	}

	public void setActionDay(Date actionDay) {
		this.actionDay = actionDay;
	}

	public String getWinnerImage() {
		return winnerImage;
	}

	public void setWinnerImage(String winnerImage) {
		this.winnerImage = winnerImage;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getTotalpraisenum() {
		return totalpraisenum;
	}

	public void setTotalpraisenum(int totalpraisenum) {
		this.totalpraisenum = totalpraisenum;
	}

	public int getBeautychange() {
		return beautychange;
	}

	public void setBeautychange(int beautychange) {
		this.beautychange = beautychange;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVedio_url() {
		return vedio_url;
	}

	public void setVedio_url(String vedio_url) {
		this.vedio_url = vedio_url;
	}

	public String getVedio_image() {
		return vedio_image;
	}

	public void setVedio_image(String vedio_image) {
		this.vedio_image = vedio_image;
	}

	public int getVedio_id() {
		return vedio_id;
	}

	public void setVedio_id(int vedio_id) {
		this.vedio_id = vedio_id;
	}

	public String getMedia_url() {
		return media_url;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public PhotoInfo getPraisePhoto() {
		return praisePhoto;
	}

	public void setPraisePhoto(PhotoInfo praisePhoto) {
		this.praisePhoto = praisePhoto;
	}

	public int getDance_relation() {
		return dance_relation;
	}

	public void setDance_relation(int dance_relation) {
		this.dance_relation = dance_relation;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public String getLevelUrl() {
		return levelUrl;
	}

	public void setLevelUrl(String levelUrl) {
		this.levelUrl = levelUrl;
	}
}
