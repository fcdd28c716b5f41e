/*
 * Comment record that extends UserInfo with the commenter, the commented-on user's nickname, the
 * post owner, media fields and counts. jsonToCommentInfo is the only parser. It reads most ids and
 * counts as text guarded by isNull and converts them with Integer.parseInt, then takes the media
 * and type fields with opt getters and their defaults.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo extends UserInfo {
	private String note;// 图片或视频备注
	private String tags;// 图片或视频标签
	private int comment_id;// 评论id
	private int a_uid;// 用户id
	private int type;
	private int is_praise;
	private int photo_id;// 照片id
	private String photo_url;
	private String photo_bigurl;
	private String audio_url;// 音频地址
	private String owner_avatar;// 主人头像
	private String owner_nickname;// 主人昵称
	private int owner_gender;// 主人性别
	private int praise_num;// 赞数量
	private int comment_num;// 评论数量
	private String a_avatar;// 头像
	private String a_nickname;// 用户昵称
	private String b_nickname;// 被评论用户昵称
	private String comment;// 评论内容
	private int duration;
	private String vedio_url;// 视频地址
	private String vedio_image;// 视频图片
	private int vedio_id;// 视频id
	private int relation;// 关系
	private int owner_uid;// 主人uid
	private static final long serialVersionUID = 1L;

	public String getA_avatar() {
		return a_avatar;
	}

	public String getA_nickname() {
		return a_nickname;
	}

	public int getA_uid() {
		return a_uid;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public String getB_nickname() {
		return b_nickname;
	}

	public String getComment() {
		return comment;
	}

	public int getComment_id() {
		return comment_id;
	}

	public int getComment_num() {
		return comment_num;
	}

	public int getDuration() {
		return duration;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public String getNote() {
		return note;
	}

	public String getOwner_avatar() {
		return owner_avatar;
	}

	public int getOwner_gender() {
		return owner_gender;
	}

	public String getOwner_nickname() {
		return owner_nickname;
	}

	public int getOwner_uid() {
		return owner_uid;
	}

	public String getPhoto_bigurl() {
		return photo_bigurl;
	}

	public int getPhoto_id() {
		return photo_id;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public int getRelation() {
		return relation;
	}

	public String getTags() {
		return tags;
	}

	public int getType() {
		return type;
	}

	public int getVedio_id() {
		return vedio_id;
	}

	public String getVedio_image() {
		return vedio_image;
	}

	public String getVedio_url() {
		return vedio_url;
	}

	public void setA_avatar(String a_avatar) {
		this.a_avatar = a_avatar;
	}

	public void setA_nickname(String a_nickname) {
		this.a_nickname = a_nickname;
	}

	public void setA_uid(int a_uid) {
		this.a_uid = a_uid;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setB_nickname(String b_nickname) {
		this.b_nickname = b_nickname;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setOwner_avatar(String owner_avatar) {
		this.owner_avatar = owner_avatar;
	}

	public void setOwner_gender(int owner_gender) {
		this.owner_gender = owner_gender;
	}

	public void setOwner_nickname(String owner_nickname) {
		this.owner_nickname = owner_nickname;
	}

	public void setOwner_uid(int owner_uid) {
		this.owner_uid = owner_uid;
	}

	public void setPhoto_bigurl(String photo_bigurl) {
		this.photo_bigurl = photo_bigurl;
	}

	public void setPhoto_id(int photo_id) {
		this.photo_id = photo_id;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVedio_id(int vedio_id) {
		this.vedio_id = vedio_id;
	}

	public void setVedio_image(String vedio_image) {
		this.vedio_image = vedio_image;
	}

	public void setVedio_url(String vedio_url) {
		this.vedio_url = vedio_url;
	}

	/**
	 * Returns null only for null input. Unparsable JSON is logged and returns an instance with
	 * every field at its default. A numeric field whose text is not a plain integer makes
	 * Integer.parseInt throw NumberFormatException, which the JSONException catch does not handle,
	 * so it reaches the caller.
	 */
	public static CommentInfo jsonToCommentInfo(String str) {
		CommentInfo commentInfo = null;
		if (str != null) {
			commentInfo = new CommentInfo();
			try {
				JSONObject jsonObject = new JSONObject(str);
				// isNull is true both for an absent key and for JSON null, so such fields keep
				// their defaults, 0 or null, instead of being parsed.
				if (!jsonObject.isNull("a_uid")) {
					// The value is read as text and parsed with Integer.parseInt, so "12" gives
					// 12, while text such as "12.5" or "" throws NumberFormatException.
					String a_uid = jsonObject.getString("a_uid");
					commentInfo.setA_uid(Integer.parseInt(a_uid));
				}
				// Text fields guarded by isNull stay null when the key is absent, whereas the
				// opt-read fields further down get an empty string.
				if (!jsonObject.isNull("a_avatar")) {
					commentInfo.setA_avatar(jsonObject.getString("a_avatar"));
				}
				if (!jsonObject.isNull("a_nickname")) {
					commentInfo.setA_nickname(jsonObject.getString("a_nickname"));
				}
				if (!jsonObject.isNull("b_nickname")) {
					commentInfo.setB_nickname(jsonObject.getString("b_nickname"));
				}
				if (!jsonObject.isNull("comment")) {
					commentInfo.setComment(jsonObject.getString("comment"));
				}
				if (!jsonObject.isNull("comment_id")) {
					String comment_id = jsonObject.getString("comment_id");
					commentInfo.setComment_id(Integer.parseInt(comment_id));
				}
				// photo_id is parsed strictly here, but vedio_id below comes from optInt, so the
				// two ids react differently to a bad value: the first throws, the second becomes
				// 0.
				if (!jsonObject.isNull("photo_id")) {
					String photo_id = jsonObject.getString("photo_id");
					commentInfo.setPhoto_id(Integer.parseInt(photo_id));
				}
				if (!jsonObject.isNull("photo_url")) {
					commentInfo.setPhoto_url(jsonObject.getString("photo_url"));
				}
				if (!jsonObject.isNull("photo_bigurl")) {
					commentInfo.setPhoto_bigurl(jsonObject.getString("photo_bigurl"));
				}
				// The counts follow the same read-as-text-then-parseInt path as the ids above.
				if (!jsonObject.isNull("praise_num")) {
					String praise_num = jsonObject.getString("praise_num");
					commentInfo.setPraise_num(Integer.parseInt(praise_num));
				}
				if (!jsonObject.isNull("comment_num")) {
					String comment_num = jsonObject.getString("comment_num");
					commentInfo.setComment_num(Integer.parseInt(comment_num));
				}
				if (!jsonObject.isNull("owner_uid")) {
					String owner_uid = jsonObject.getString("owner_uid");
					commentInfo.setOwner_uid(Integer.parseInt(owner_uid));
				}
				if (!jsonObject.isNull("owner_avatar")) {
					commentInfo.setOwner_avatar(jsonObject.getString("owner_avatar"));
				}
				if (!jsonObject.isNull("owner_nickname")) {
					commentInfo.setOwner_nickname(jsonObject.getString("owner_nickname"));
				}
				// owner_gender is parsed to int the same way, so any non-integer text throws
				// rather than falling back to a default.
				if (!jsonObject.isNull("owner_gender")) {
					String owner_gender = jsonObject.getString("owner_gender");
					commentInfo.setOwner_gender(Integer.parseInt(owner_gender));
				}
				if (!jsonObject.isNull("is_praise")) {
					String is_praise = jsonObject.getString("is_praise");
					commentInfo.setIs_praise(Integer.parseInt(is_praise));
				}
				// relation goes through the same path, and a missing or null relation leaves 0.
				if (!jsonObject.isNull("relation")) {
					String relation = jsonObject.getString("relation");

					commentInfo.setRelation(Integer.parseInt(relation));
				}
				// From here on the setters run whether or not the key exists, because the opt
				// getters supply an empty string or 0 for absent keys.
				commentInfo.setAudio_url(jsonObject.optString("audio_url"));
				commentInfo.setNote(jsonObject.optString("note"));
				commentInfo.setTags(jsonObject.optString("tags"));
				commentInfo.setDuration(jsonObject.optInt("duration"));
				// type is read with optInt, so unlike the ids above a non-numeric value falls back
				// to 0 instead of throwing.
				commentInfo.setType(jsonObject.optInt("type"));
				commentInfo.setVedio_url(jsonObject.optString("vedio_url"));
				commentInfo.setVedio_image(jsonObject.optString("vedio_image"));
				commentInfo.setVedio_id(jsonObject.optInt("vedio_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// The result can be partly filled: fields whose keys were absent keep their defaults, so
		// callers cannot tell an absent count from a real zero.
		return commentInfo;
	}
}
