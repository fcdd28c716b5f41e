/*
 * Copies eight values from a JSON string into a plain holder through the static jsonToBean
 * factory; the rest is getters and setters over those values.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSinfo {
	private int orderid;
	private String chn_code;
	private String msg_content;
	private int time_out;
	private String time_out_disp;
	private String confirm_expr;
	private String confirm_send;
	private String confirm_result;
	/**
	 * Returns null only for null input. The object is created before parsing, so text the
	 * JSONObject constructor rejects still returns a non-null object whose strings are null and
	 * whose ints are 0. A valid JSON object with missing keys gives empty strings from optString
	 * instead.
	 */
	public static SMSinfo jsonToBean(String json){
		SMSinfo smgInfo=null;
		if(null != json){
		smgInfo=new SMSinfo();
		try {
			JSONObject jsonObject=new JSONObject(json);
			smgInfo.setOrderid(jsonObject.optInt("orderid"));
			smgInfo.setChn_code(jsonObject.optString("chn_code"));
			smgInfo.setMsg_content(jsonObject.optString("msg_content"));
			// Read as an int, so a missing or non-numeric value becomes 0.
			smgInfo.setTime_out(jsonObject.optInt("time_out"));
			smgInfo.setTime_out_disp(jsonObject.optString("time_out_disp"));
			smgInfo.setConfirm_expr(jsonObject.optString("confirm_expr"));
			smgInfo.setConfirm_send(jsonObject.optString("confirm_send"));
			smgInfo.setConfirm_result(jsonObject.optString("confirm_result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
		return smgInfo;
	}
	
	public String getChn_code() {
		return chn_code;
	}

	public String getConfirm_expr() {
		return confirm_expr;
	}

	public String getConfirm_result() {
		return confirm_result;
	}

	public String getConfirm_send() {
		return confirm_send;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public int getOrderid() {
		return orderid;
	}

	public int getTime_out() {
		return time_out;
	}

	public String getTime_out_disp() {
		return time_out_disp;
	}

	public void setChn_code(String chn_code) {
		this.chn_code = chn_code;
	}
	public void setConfirm_expr(String confirm_expr) {
		this.confirm_expr = confirm_expr;
	}
	public void setConfirm_result(String confirm_result) {
		this.confirm_result = confirm_result;
	}
	public void setConfirm_send(String confirm_send) {
		this.confirm_send = confirm_send;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public void setTime_out(int time_out) {
		this.time_out = time_out;
	}
	public void setTime_out_disp(String time_out_disp) {
		this.time_out_disp = time_out_disp;
	}
}
