/*
 * Parses one news entry from JSON into an icon, a title, content and a Date through
 * jsonToSystemNewsInfo.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNewsInfo {
	private String icon;
	private String title;
	private String content;
	private Date dateline;
	/**
	 * Null input gives null. Otherwise the object exists before parsing, so malformed text, or a
	 * missing image, title or note key that makes getString throw, returns it partly filled with
	 * the rest null.
	 */
	public static SystemNewsInfo jsonToSystemNewsInfo(String json){
		 SystemNewsInfo   systemNews=null;
		if(null !=json){
	    try {
	    systemNews=new SystemNewsInfo ();
		JSONObject jsonObject=new JSONObject(json);
		systemNews.setIcon(jsonObject.getString("image"));
		systemNews.setTitle(jsonObject.getString("title"));
		systemNews.setContent(jsonObject.getString("note"));
		// A missing dateline gives 0, which becomes the epoch. The multiplication by 1000 is done
		// in long arithmetic, so 1500 becomes 1500000 milliseconds.
		long dateline = jsonObject.optLong("dateline");
		// dateline is in seconds
		systemNews.setDateline(new Date(dateline*1000));
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    }
		return systemNews;
	}
	
	public String getContent() {
		return content;
	}
	public Date getDateline() {
		return dateline;
	}
	public String getIcon() {
		return icon;
	}
	public String getTitle() {
		return title;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
