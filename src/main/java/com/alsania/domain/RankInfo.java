/*
 * Holds one rank entry (lid, image, dsc) parsed from a JSON string. Each key is copied only when
 * present and non-null, so absent keys leave Java defaults in place.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class RankInfo {
    private int lid;
    private String image;
    /**
     * 详细描述
     **/
    private String dsc;


    /**
     * Returns null only for a null argument; invalid JSON still yields an object with lid 0 and
     * null strings.
     */
    public static RankInfo jsonToRankInfo(String jsonString) {
        RankInfo rateInfo = null;
        if (jsonString != null) {
            rateInfo = new RankInfo();
            try {
                JSONObject obj = new JSONObject(jsonString);
                if (!obj.isNull("lid")) {
                    // lid is read as a string and parsed. A non-numeric value throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    rateInfo.setLid(Integer.parseInt(obj.getString("lid")));
                }

                if (!obj.isNull("image")) {
                    rateInfo.setImage(obj.getString("image"));
                }

                if (!obj.isNull("dsc")) {
                    rateInfo.setDsc(obj.getString("dsc"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rateInfo;
    }


    public String getDsc() {
        return dsc;
    }


    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String getImage() {
        return image;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public int getLid() {
        return lid;
    }


    public void setLid(int lid) {
        this.lid = lid;
    }

}
