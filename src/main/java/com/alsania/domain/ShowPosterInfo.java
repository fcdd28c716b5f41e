/*
 * Represents a poster entry built from JSON in one of two ways. One factory takes a raw string and
 * reads one set of date keys. The other takes a parsed JSONObject, reads different date keys, and
 * turns two comma-separated id strings into integer lists. Because the two factories fill
 * different fields, the factory that made an instance decides whether activity_status, app_url or
 * the room lists are set.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPosterInfo implements Serializable{
    public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private static final long serialVersionUID = 1L;

	private String image;
	private String ref_html;
	private int id;
	private int display_order;
	private String title;
	private long activity_start_date;
	private long activity_end_date;
	private int activity_status;
	private String app_url;
	private int has_banner;
	private String ref_banner_html;
	private ArrayList<Integer> excludedRooms;
	private ArrayList<Integer> includedRooms;
	
	/**
	 * Returns null only for null input; the object exists before parsing, so malformed text yields
	 * one with default fields. Dates come from activity_start_date and activity_end_date, and the
	 * room keys are not read, so both lists stay null.
	 */
	public static ShowPosterInfo jsonToBean(String json){
		ShowPosterInfo showPosterInfo=null;
		if(null != json){
		showPosterInfo=new ShowPosterInfo();
		try {
		JSONObject jsonObject=new JSONObject(json);
		showPosterInfo.setId(jsonObject.optInt("id"));
		showPosterInfo.setImage(jsonObject.optString("image"));
		showPosterInfo.setRef_html(jsonObject.optString("ref_html"));
		showPosterInfo.setDisplay_order(jsonObject.optInt("display_order"));
		showPosterInfo.setTitle(jsonObject.optString("title"));
		showPosterInfo.setActivity_start_date(jsonObject.optLong("activity_start_date"));
		showPosterInfo.setActivity_end_date(jsonObject.optLong("activity_end_date"));
		showPosterInfo.setActivity_status(jsonObject.optInt("activity_status"));
		showPosterInfo.setApp_url(jsonObject.optString("app_url"));
		showPosterInfo.setRef_banner_html(jsonObject.optString("ref_banner_html"));
		showPosterInfo.setHas_banner(jsonObject.optInt("has_banner"));
		}catch (JSONException e) {
		e.printStackTrace();
		}
		}
		return showPosterInfo;
	}

	/**
	 * Reads startDate and endDate instead of the activity_* keys, and skips activity_status and
	 * app_url, which keep their defaults. Nothing is caught here.
	 */
	public static ShowPosterInfo jsonToBean(JSONObject jsonObject){
		ShowPosterInfo showPosterInfo=new ShowPosterInfo();
		showPosterInfo.setId(jsonObject.optInt("id"));
		showPosterInfo.setImage(jsonObject.optString("image"));
		showPosterInfo.setTitle(jsonObject.optString("title"));
		showPosterInfo.setActivity_start_date(jsonObject.optLong("startDate"));
		showPosterInfo.setActivity_end_date(jsonObject.optLong("endDate"));
		showPosterInfo.setRef_html(jsonObject.optString("ref_html"));
		showPosterInfo.setDisplay_order(jsonObject.optInt("display_order"));
		showPosterInfo.setHas_banner(jsonObject.optInt("has_banner"));
		showPosterInfo.setRef_banner_html(jsonObject.optString("ref_banner_html"));

		// room ids come as comma-separated lists
		String excludedRooms = jsonObject.optString("excludedRooms");
		ArrayList<Integer> rooms = new ArrayList<>();
		// Both lists are always created, so an absent or empty key gives an empty list rather than
		// null. For "3,7,12" the split gives three pieces and the list becomes [3, 7, 12].
		if (!TextUtils.isEmpty(excludedRooms)) {
			String[] rs = excludedRooms.split(",");
			for (int i = 0; i < rs.length; i++) {
				// Pieces are not trimmed, so "3, 7" produces " 7" and Integer.parseInt throws
				// NumberFormatException out of this method. A trailing comma does no harm because
				// split drops trailing empty pieces, but a leading comma yields an empty piece
				// that also throws.
				int id = Integer.parseInt(rs[i]);
				rooms.add(id);
			}
		}

		String includedRooms = jsonObject.optString("includedRooms");
		ArrayList<Integer> rooms2 = new ArrayList<>();
		if (!TextUtils.isEmpty(includedRooms)) {
			String[] rs = includedRooms.split(",");
			for (int i = 0; i < rs.length; i++) {
				// Same parsing as the excluded list, with the same rules on spaces and commas.
				int id = Integer.parseInt(rs[i]);
				rooms2.add(id);
			}
		}

		showPosterInfo.setExcludedRooms(rooms);
		showPosterInfo.setIncludedRooms(rooms2);

		return showPosterInfo;
	}

	public String getRef_banner_html() {
		return ref_banner_html;
	}
	public void setRef_banner_html(String ref_banner_html) {
		this.ref_banner_html = ref_banner_html;
	}
	public String getApp_url() {
		return app_url;
	}
	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}
	public long getActivity_end_date() {
		return activity_end_date;
	}
	public void setActivity_end_date(long activity_end_date) {
		this.activity_end_date = activity_end_date;
	}
	public long getActivity_start_date() {
		return activity_start_date;
	}
	public void setActivity_start_date(long activity_start_date) {
		this.activity_start_date = activity_start_date;
	}
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getRef_html() {
		return ref_html;
	}
	public void setRef_html(String ref_html) {
		this.ref_html = ref_html;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDisplay_order() {
		return display_order;
	}
	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getActivity_status() {
		return activity_status;
	}
	public void setActivity_status(int activity_status) {
		this.activity_status = activity_status;
	}
	public int getHas_banner() {
		return has_banner;
	}

	public void setHas_banner(int has_banner) {
		this.has_banner = has_banner;
	}

	/**
	 * Null for instances built from a string, and a list that may be empty for those built from a
	 * JSONObject. The stored list itself is returned.
	 */
	public ArrayList<Integer> getExcludedRooms() {
		return excludedRooms;
	}

	public void setExcludedRooms(ArrayList<Integer> excludedRooms) {
		this.excludedRooms = excludedRooms;
	}

	public ArrayList<Integer> getIncludedRooms() {
		return includedRooms;
	}

	public void setIncludedRooms(ArrayList<Integer> includedRooms) {
		this.includedRooms = includedRooms;
	}
}
