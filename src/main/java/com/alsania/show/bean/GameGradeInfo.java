/*
 * Describes one game level entry: its id, version, download URLs, level name and sign and key
 * strings. json2Bean turns a JSON array stored under a key chosen by the caller into a list of
 * these entries, one per element, in array order.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏等级信息
 */
public class GameGradeInfo {
	/**
	 * The fields are public, so callers can read or write them without the accessors; json2Bean
	 * itself goes through the setters.
	 */
	public int code;//等级ID
	public int version;//版本号
	public String newZipUrl;
	public String url;//游戏压缩包下载地址
	public int miniLevel;//等级
	public String levelName;//等级名称
	public String luaName;
	public String showselfSign;
	public String showselfKey;

	public int getCode() {
		return code;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getLuaName() {
		return luaName;
	}

	public int getMiniLevel() {
		return miniLevel;
	}

	public String getUrl() {
		return url;
	}

	public int getVersion() {
		return version;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setLuaName(String luaName) {
		this.luaName = luaName;
	}

	public void setMiniLevel(int miniLevel) {
		this.miniLevel = miniLevel;
	}

	public void setNewZipUrl(String newZipUrl) {
		this.newZipUrl = newZipUrl;
	}

	public void setShowselfKey(String showselfKey) {
		this.showselfKey = showselfKey;
	}

	public void setShowselfSign(String showselfSign) {
		this.showselfSign = showselfSign;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Always returns a new list, which is empty when the key is absent, not an array, or holds an
	 * empty array. The result argument must not be null. Each element must be a JSON object,
	 * because optJSONObject gives null for any other value and the next read needs an object.
	 * Fields are read with opt accessors, so for an element like {"code":3} the entry gets code 3,
	 * version and miniLevel 0, and empty strings for every text field.
	 */
	public static ArrayList<GameGradeInfo> json2Bean(JSONObject result,String key) {
		ArrayList<GameGradeInfo> mlist=new ArrayList<>();
		JSONArray game = result.optJSONArray(key);
		if (game != null && game.length() > 0) {
			for (int i = 0; i < game.length(); i++) {
				GameGradeInfo bean=new GameGradeInfo();
				JSONObject jsonGame = game.optJSONObject(i);
				bean.setCode(jsonGame.optInt("code"));
				bean.setVersion(jsonGame.optInt("version"));
				bean.setNewZipUrl(jsonGame.optString("newZipUrl"));
				bean.setUrl(jsonGame.optString("url"));
				bean.setMiniLevel(jsonGame.optInt("miniLevel"));
				bean.setLevelName(jsonGame.optString("levelName"));
				bean.setLuaName(jsonGame.optString("luaName"));
				bean.setShowselfSign(jsonGame.optString("showselfSign"));
				bean.setShowselfKey(jsonGame.optString("showselfKey"));
				mlist.add(bean);
			}
		}
		return mlist;
	}
}
