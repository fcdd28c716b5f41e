/*
 * Parses an exchange-rate id and rate from a JSON string. Both values are read as strings and
 * converted to int.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class RateInfo {
	/**
	 * 汇率ID
	 **/
	private int rateid;
	/**
	 * 汇率
	 **/
	private int rate;

	public static RateInfo jsonToRateInfo(String jsonString) {
		RateInfo rateInfo = null;
		if (jsonString != null) {
			rateInfo = new RateInfo();
			try {
				JSONObject obj = new JSONObject(jsonString);
				
				// Non-numeric text throws NumberFormatException, which escapes the JSONException
				// handler. A missing key throws JSONException, which is caught, and the object is
				// returned with that field still 0.
				rateInfo.setRateid(Integer.parseInt(obj.getString("rateid")));
				rateInfo.setRate(Integer.parseInt(obj.getString("rate")));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rateInfo;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getRateid() {
		return rateid;
	}

	public void setRateid(int rateid) {
		this.rateid = rateid;
	}


}
