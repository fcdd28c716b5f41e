/*
 * Holds one medal's mid, num, image, title and descr, and builds an instance from a JSON string by
 * copying each present, non-null key onto the matching field.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MedalInfo
 * @Description: 勋章信息 实体类
 */
public class MedalInfo implements Serializable {

	
	
	private static final long serialVersionUID = 1L;
	private int mid;
	private String num;
	private String image;
	private String title;
	private String descr;
	
	/**
	 * @Description: 解析json转成MedalInfo对象
	 * @param json
	 * @return MedalInfo 返回类型
	 */
	public static MedalInfo jsonToMedalInfo(String json)
	{
		// The result stays null only when json is null; any non-null input, even malformed text,
		// yields an object.
		MedalInfo minfo = null;
		if (json != null) {
			minfo = new MedalInfo();
			JSONObject obj;
			try {
				obj = new JSONObject(json);
				// isNull is true for a missing key or a JSON null, so those keys leave the field
				// at its default (0 for mid, null for the strings). A non-numeric mid string makes
				// Integer.parseInt throw NumberFormatException, which the JSONException catch
				// below does not handle.
				if (!obj.isNull("mid"))
					minfo.setMid(Integer.parseInt(obj.getString("mid")));				
				if (!obj.isNull("num"))
					minfo.setNum(obj.getString("num"));
				if (!obj.isNull("image"))
					minfo.setImage(obj.getString("image"));								
				if (!obj.isNull("title"))
					minfo.setTitle(obj.getString("title")); 
				if (!obj.isNull("descr"))
					minfo.setDescr(obj.getString("descr")); 
				
			} catch (JSONException e) {
				// Fields set before the failure are kept, so a bad string returns a partly filled
				// or empty object rather than null.
				e.printStackTrace();
			}
			
		}
		return minfo;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
	
	
	
	
	
}
