/*
 * Parses one room's PK state from JSON, including its contribution list as ElneNixBean entries
 * tagged with the room id.
 */
package com.alsania.show.bean;

import com.alsania.domain.ElneNixBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitePkRoomBean implements Serializable {
	public static final long serialVersionUID = 1L;
	public String nickName;
	public int roomId;
	public long money;// 房间当前积分
	public int rank;// 排名
	public ArrayList<ElneNixBean> contributeRank;// 贡献榜
	/**
	 * Not read by jsonToBean, so it stays false until assigned directly.
	 */
	public boolean isBlueTeam;//邀请此人的房间是否为蓝色
	public int win;
	public long addMoney;

	/**
	 * 解析 PK 房间信息，对象为空时返回 null
	 */
	public static InvitePkRoomBean jsonToBean(JSONObject jsonObj) {
		if (jsonObj != null && jsonObj.length() > 0) {
			InvitePkRoomBean bean = new InvitePkRoomBean();
			bean.nickName = jsonObj.optString("nickName");
			bean.roomId = jsonObj.optInt("roomId");
			bean.money = jsonObj.optLong("money");
			bean.rank = jsonObj.optInt("rank");
			bean.win = jsonObj.optInt("win");
			bean.addMoney = jsonObj.optLong("addMoney");
			// The room id is read again here so that every contribution entry carries the same
			// room id as the bean.
			bean.contributeRank = parseContributeList(jsonObj, "contributeRank",jsonObj.optInt("roomId"));
			return bean;
		}
		return null;
	}

	/**
	 * Returns null when the object is null or has no array under jsonName, and an empty list for
	 * an empty array; entries that are not objects are skipped.
	 */
	public static ArrayList<ElneNixBean> parseContributeList(JSONObject messageObj, String jsonName,int roomId) {
		if (messageObj != null) {
			JSONArray pkArray = messageObj.optJSONArray(jsonName);
			if (pkArray != null) {
				ArrayList<ElneNixBean> list = new ArrayList<>();
				for (int i = 0; i < pkArray.length(); i++) {
					JSONObject itemObj = pkArray.optJSONObject(i);
					if (itemObj != null) {
						ElneNixBean bean = new ElneNixBean();
						bean.setAvatar(itemObj.optString("avatar"));
						// Only winMax equal to 1 marks the MVP; 0, 2 or a missing key give false.
						bean.setWinnerMvp(itemObj.optInt("winMax") == 1);
						bean.setRoomId(roomId);
						list.add(bean);
					}
				}
				return list;
			}
		}
		return null;
	}
}
