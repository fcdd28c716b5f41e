/*
 * Holds one area's id and name and builds it from a JSON object string through the static
 * jsonToAreaInfo factory.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo {
	private int area_id;
	private String area_name;
	
	public int getArea_id() {
		return area_id;
	}
	public String getArea_name() {
		return area_name;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	/**
	 * Null input gives null; unparsable JSON is logged and gives an instance with id 0 and a null
	 * name; absent keys give 0 and an empty name.
	 */
	public static AreaInfo jsonToAreaInfo(String str) {
		AreaInfo areaInfo = null;
		if (str != null) {
			areaInfo = new AreaInfo();
			try {
				JSONObject jsonObject = new JSONObject(str);
				areaInfo.setArea_id(jsonObject.optInt("area_id"));
				areaInfo.setArea_name(jsonObject.optString("area_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return areaInfo;
	}
	
}
