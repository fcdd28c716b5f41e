/*
 * Builds lists of ShowProp items from two JSON layouts. json2Bean reads the snake_case entries
 * under a props key. json2ClothBean reads a camelCase array of clothing items into the same class,
 * using the extra fields declared for clothing. Fields a parser does not read keep their Java
 * defaults, 0 or null.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowProp {

	public int admin_pid;
	public int deadline;
	public int duration;
	public int subcategory;
	public String descr;
	public String name;
	public String pic_url;
	public int price;
	public String remain;
	public String remain_other;
	public int type;//1.座驾 2.魔戒 3.头条 4.弹屏条
	public int renew_id;
	public int renew_price;
	public int discount;
	public String nickName;
	public String unit;

	/**
	 * 以下为服装的字段
	 */
	public String icon;
	public String previewUrl;
	public String screenUrl;
	public int status;//套装是否装扮，0:  未装扮，1已装扮


	/**
	 * ob must be non-null, and every element of props must be a JSON object, because a non-object
	 * element makes json null and the next read throws NullPointerException. A missing or empty
	 * props array gives an empty list. renew_id is read from renew_pid, and nickName from
	 * nickname.
	 */
	public static ArrayList<ShowProp> json2Bean(JSONObject ob) {
		ArrayList<ShowProp> props = new ArrayList<ShowProp>();
		JSONArray jsons = ob.optJSONArray("props");
		if (jsons != null && jsons.length() > 0) {
			for (int i = 0; i < jsons.length(); i++) {
				ShowProp prop = new ShowProp();
				JSONObject json = jsons.optJSONObject(i);
				prop.admin_pid = json.optInt("admin_pid");
				prop.descr = json.optString("descr");
				prop.duration = json.optInt("duration");
				prop.subcategory = json.optInt("subcategory");
				prop.name = json.optString("name");
				prop.pic_url = json.optString("pic_url");
				prop.price = json.optInt("price");
				prop.remain = json.optString("remain");
				prop.type = json.optInt("type");
				prop.renew_id = json.optInt("renew_pid");
				prop.renew_price = json.optInt("renew_price");
				prop.discount = json.optInt("discount");
				prop.nickName = json.optString("nickname");
				prop.unit = json.optString("unit");
				prop.remain_other = json.optString("remain_other");
				props.add(prop);
			}
		}
		return props;
	}

	public static ArrayList<ShowProp> json2ClothBean(JSONArray array) {
		ArrayList<ShowProp> props = new ArrayList<>();
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				ShowProp prop = new ShowProp();
			    prop.admin_pid = json.optInt("adminPropId");
			    prop.duration = json.optInt("duration");
			    prop.price = json.optInt("price");
			    prop.name = json.optString("name");
			    // pic_url and screenUrl both take the screenUrl value, so either field gives the
			    // same string for clothing items.
			    prop.pic_url = json.optString("screenUrl");
			    prop.renew_price = json.optInt("renewPrice");
				prop.descr = json.optString("descr");
				prop.previewUrl = json.optString("previewUrl");
				prop.status = json.optInt("status");
				prop.icon = json.optString("icon");
				prop.deadline = json.optInt("deadline");
				prop.screenUrl = json.optString("screenUrl");
			    props.add(prop);
			}
		}
		return props;
	}
}
