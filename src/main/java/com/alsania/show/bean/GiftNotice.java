/*
 * Turns a server reply holding a "rcvGiftList" array into a list of GiftNotice records, one per
 * array entry, copying each field with the lenient opt getters so absent keys become 0 or an empty
 * string. The avatar frame id in each entry is looked up through ResourceConfigHelper to get a
 * screen URL.
 */
package com.alsania.show.bean;

import app.config.ResourceConfigHelper;

import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftNotice {

	//加值
	public int add_value;

	//用户头像
	public String avatar;

	//礼物时间
	public long dateline;

	//赠送者的id
	public int fuid;

	//赠送者的性别
	public int gender;

	//礼物的name
	public String name;

	//送礼物人名称
	public String nickname;

	//礼物数量
	public int num;

	//礼物图片
	public String pic_url;

	//价格
	public int price;

	/**
	 * Screen URL of the sender's avatar frame, or an empty string when the id has no resource or
	 * that resource has no screen URL; json2Bean never leaves it null.
	 */
	public String avatarFrame;

	public static ArrayList<GiftNotice> json2Bean(JSONObject isut) {
		ArrayList<GiftNotice> list = new ArrayList<>();
		JSONArray gifts = isut.optJSONArray("rcvGiftList");
		if (gifts != null && gifts.length() > 0) {
			for (int i = 0; i < gifts.length(); i++) {
				GiftNotice giftNotice = new GiftNotice();
				JSONObject giftV2 = gifts.optJSONObject(i);
				giftNotice.add_value = giftV2.optInt("add_value");
				giftNotice.avatar = giftV2.optString("avatar");
				// Scaled by 1000, so a value of 12 is stored as 12000.
				giftNotice.dateline = giftV2.optLong("dateline") * 1000;
				giftNotice.fuid = giftV2.optInt("fuid");
				giftNotice.gender = giftV2.optInt("gender");
				giftNotice.name = giftV2.optString("name");
				giftNotice.nickname = giftV2.optString("nickname");
				giftNotice.num = giftV2.optInt("num");
				giftNotice.pic_url = giftV2.optString("pic_url");
				giftNotice.price = giftV2.optInt("price");
				int avatarFrameId = giftV2.optInt("avatarFrame");
				AvatarFrameResourceBean avatarFrameResource = ResourceConfigHelper.getAvatarFrameById(avatarFrameId);
				if (avatarFrameResource != null && avatarFrameResource.getScreenUrl() != null) {
					giftNotice.avatarFrame = avatarFrameResource.getScreenUrl();
				} else {
					giftNotice.avatarFrame = "";
				}
				list.add(giftNotice);
			}
		}
		return list;
	}

}
