/*
 * Describes one gift or stamp entry and builds lists of them from several JSON sources.
 * jsonToBean(String, JSONObject) reads a "gifts" array and fills note, viewUrl, originalUrl and
 * bannerTemplateId from ResourceConfig by gift id. jsonToList instead reads every field from the
 * array items and marks each bean as needing a check. stampJsonToBean and jsonToBean(int, List,
 * ArrayList) take config maps and keep only entries of one category whose status is 1 and whose
 * isTest is not 1, then sort the result. Equality and hashing use id alone.
 */
package com.alsania.show.bean;

import com.galvavik.core.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.config.ResourceConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBean implements Serializable {

    private static final long serialVersionUID = 4L;

    private String id;

    private String name;

    private String pic_url;

    private String price;

    private int giftNum;

    private String note;

    private int state = 0;
    private int type;
    private int displayOrder;
    private boolean lockStatus;
    private int stampId;
    private String viewUrl;

    public int getBannerTemplateId() {
        return bannerTemplateId;
    }

    private int bannerTemplateId;
    /**
     * category and shelfDateline are assigned directly by the parsers below, not through setters.
     */
    public int category;
    public long deadline;
    public long expireTime;
    private String picName;
    public int expireNum;
    private String originalUrl;//礼物原图动画地址
    private boolean isNeedCheck = false;
    private String animType;//礼物动画类型
    public int gameCode;

    public int getGameCode() {
        return gameCode;
    }

    public void setgameCode(int gameCode) {
        this.gameCode = gameCode;
    }


    /**
     * jsonToBean(int, List, ArrayList) takes the maximum of this value over old and new beans and
     * returns it.
     */
    public long shelfDateline;

    /**
     * Returns an empty list, never null, when "gifts" is missing or empty; jsonObject itself must
     * not be null.
     */
    public static ArrayList<GiftBean> jsonToBean(String result, JSONObject jsonObject) {
        ArrayList<GiftBean> giftList = new ArrayList<GiftBean>();
        JSONObject jsonObj;
        JSONArray jsonArr;
        jsonArr = jsonObject.optJSONArray("gifts");
        if (null != jsonArr) {
            if (jsonArr.length() > 0) {

                for (int i = 0; i < jsonArr.length(); i++) {
                    GiftBean gb = new GiftBean();
                    jsonObj = jsonArr.optJSONObject(i);

                    gb.setId(jsonObj.optString("giftid"));
                    gb.setPrice(jsonObj.optString("price"));
                    gb.setName(jsonObj.optString("name"));
                    gb.setPic_url(jsonObj.optString("pic_url"));
                    gb.setGiftNum(jsonObj.optInt("gift_num"));
                    // Unlike jsonToList, these four values come from ResourceConfig keyed by this
                    // bean's id rather than from the array item, so setId must run first.
                    gb.setNote(ResourceConfig.getResourceString("gifts",
                            "giftid", gb.getId(), "note"));
                    gb.setViewUrl(ResourceConfig.getResourceString("gifts",
                            "giftid", gb.getId(), "viewUrl"));
                    gb.setOriginalUrl(ResourceConfig.getResourceString("gifts", "giftid", gb.getId(), "originalUrl"));
                    gb.setBannerTemplateId(ResourceConfig.getResourceInt("gifts",
                            "giftid", gb.getId(), "bannerTemplateId"));
                    giftList.add(gb);
                }
            }
        }
        return giftList;
    }

    /**
     * Builds beans straight from gift items that already carry note, viewUrl and the other display
     * fields; a null or empty array gives an empty list.
     */
    public static ArrayList<GiftBean> jsonToList(JSONArray jsonArr) {
        ArrayList<GiftBean> giftList = new ArrayList<GiftBean>();
        JSONObject jsonObj;
        if (null != jsonArr) {
            if (jsonArr.length() > 0) {

                for (int i = 0; i < jsonArr.length(); i++) {
                    GiftBean gb = new GiftBean();
                    jsonObj = jsonArr.optJSONObject(i);
                    gb.setId(jsonObj.optString("giftid"));
                    gb.setPrice(jsonObj.optString("price"));
                    gb.setName(jsonObj.optString("name"));
                    gb.setNote(jsonObj.optString("note"));
                    gb.setViewUrl(jsonObj.optString("viewUrl"));
                    gb.setPic_url(jsonObj.optString("pic_url"));
                    gb.setGiftNum(jsonObj.optInt("gift_num"));
                    gb.setDisplayOrder(jsonObj.optInt("displayOrder"));
                    gb.setOriginalUrl(jsonObj.optString("originalUrl"));
                    gb.setBannerTemplateId(jsonObj.optInt("bannerTemplateId"));
                    gb.shelfDateline = jsonObj.optLong("shelfDateline");
                    gb.category = jsonObj.optInt("category");
                    // Only showStatus 2 counts as locked. Any other value, including a missing key
                    // read as 0, leaves the gift unlocked.
                    gb.setLockStatus(jsonObj.optInt("showStatus") == 2);
                    // Every bean built here is marked as needing a check, while the other builders
                    // leave the default false.
                    gb.setNeedCheck(true);
                    giftList.add(gb);
                }
            }
        }
        return giftList;
    }

    public String getAnimType() {
        return animType;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getExpireNum() {
        return expireNum;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getPicName() {
        return picName;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    public int getStampId() {
        return stampId;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public boolean isLockStatus() {
        return lockStatus;
    }

    public boolean isNeedCheck() {
        return isNeedCheck;
    }

    /**
     * @param animType 要设置的 animType。
     */
    public void setAnimType(String animType) {
        this.animType = animType;
    }

    public void setBannerTemplateId(int bannerTemplateId) {
        this.bannerTemplateId = bannerTemplateId;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * @param displayOrder 要设置的 displayOrder。
     */
    private void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setExpireNum(int expireNum) {
        this.expireNum = expireNum;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * @param giftNum 要设置的 giftNum。
     */
    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param lockStatus 要设置的 lockStatus。
     */
    public void setLockStatus(boolean lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param needCheck 要设置的 isNeedCheck。
     */
    public void setNeedCheck(boolean needCheck) {
        isNeedCheck = needCheck;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @param originalUrl 要设置的 originalUrl。
     */
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * @param stampId 要设置的 stampId。
     */
    public void setStampId(int stampId) {
        this.stampId = stampId;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * @param type 要设置的 type。
     */
    private void setType(int type) {
        this.type = type;
    }

    /**
     * @param viewUrl 要设置的 viewUrl。
     */
    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    @Override
    public int hashCode() {
        // hashCode and equals both use only id, which keeps them consistent. stampJsonToBean never
        // sets id, so its beans all share a null id and compare equal to one another.
        return Objects.hash(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        GiftBean that = (GiftBean) o;
        return Objects.equals(id, that.id);
    }

    /**
     * Builds stamp beans from config maps. The maps are serialized with JsonUtil.toJson and parsed
     * back as a JSONArray so each entry can be read with the opt getters. An entry is kept only if
     * its category equals the argument, its status is 1 and isTest is not 1. For example, with
     * category 3, {category:3,status:1,isTest:0} is kept and {category:3,status:1,isTest:1} is
     * dropped.
     */
    public static ArrayList<GiftBean> stampJsonToBean(int category, List<Map<String, Object>> map) {
        ArrayList<GiftBean> giftList = new ArrayList<GiftBean>();
        String stampString = com.galvavik.core.util.JsonUtil.toJson(map);
        try {
            JSONArray jsonArr = new JSONArray(stampString);
            JSONObject addGiftJson;
            for (int j = 0; j < jsonArr.length(); j++) {
                addGiftJson = jsonArr.optJSONObject(j);
                int type = addGiftJson.optInt("category");
                int status = addGiftJson.optInt("status");
                int isTest = addGiftJson.optInt("isTest");
                if (category == type && status == 1
                        && isTest != 1) {
                    GiftBean stampBean = new GiftBean();
                    stampBean.setNote(addGiftJson.optString("note"));
                    stampBean.setPic_url(addGiftJson
                            .optString("image"));
                    // Stamps are identified by stampId, read from "id", and their id field stays
                    // null.
                    stampBean.setStampId(addGiftJson.optInt("id"));
                    // cost is read as an int and stored as text, so a missing cost becomes "0".
                    stampBean.setPrice("" + addGiftJson.optInt("cost"));
                    stampBean.setName(addGiftJson
                            .optString("name"));
                    stampBean.setDisplayOrder(addGiftJson.optInt("displayOrder"));
                    giftList.add(stampBean);
                }
            }
        } catch (JSONException e) {
            // A parse failure is logged, and any beans built before it are still sorted and
            // returned.
            e.printStackTrace();
        }
        // Collections.sort is stable, so stamps with equal displayOrder keep their order from the
        // source maps.
        if (giftList.size() > 0) {
            // 按 displayOrder 升序排列
            Collections.sort(giftList, new Comparator<GiftBean>() {
                @Override
                public int compare(GiftBean stamp, GiftBean t1) {
                    Integer type1 = stamp.getDisplayOrder();
                    Integer type2 = t1.getDisplayOrder();
                    if (!type1.equals(type2))
                        return type1 - type2;
                    else
                        return 0;
                }
            });
        }
        return giftList;
    }

    /**
     * Merges matching gifts from config maps into giftList in place and returns the newest
     * shelfDateline across old and new entries, or 0 if there are none. giftList must not be null:
     * the first scan tolerates null, but the appends and the sort below do not. Entries are
     * filtered as in stampJsonToBean and appended without checking for ids already in the list.
     */
    public static long jsonToBean(int category, List<Map<String, Object>> map,
                                  ArrayList<GiftBean> giftList) {
        long latestSellTime = 0;
        if (null != giftList) {
            // The maximum is seeded from beans already in the list. With datelines 100 and 250
            // there, a new 300 returns 300, while a new 200 still returns 250.
            for (int i = 0; i < giftList.size(); i++) {
                if (giftList.get(i).shelfDateline > latestSellTime) {
                    latestSellTime = giftList.get(i).shelfDateline;
                }
            }
        }
        String GiftString = com.galvavik.core.util.JsonUtil.toJson(map);
        try {
            JSONArray jsonArr = new JSONArray(GiftString);
            JSONObject addGiftJson;
            for (int j = 0; j < jsonArr.length(); j++) {
                addGiftJson = jsonArr.optJSONObject(j);
                int type = addGiftJson.optInt("category");
                int status = addGiftJson.optInt("status");
                int isTest = addGiftJson.optInt("isTest");
                if (category == type && status == 1 && isTest != 1) {

                    GiftBean giftBean = new GiftBean();
                    giftBean.setNote(addGiftJson.optString("note"));
                    giftBean.setViewUrl(addGiftJson.optString("viewUrl"));
                    giftBean.setOriginalUrl(addGiftJson.optString("originalUrl"));
                    giftBean.setId(addGiftJson.optString("giftid"));
                    giftBean.setPrice(addGiftJson.optString("price"));
                    giftBean.setName(addGiftJson
                            .optString("name"));
                    // The JSON "subcategory" becomes type, while "category" is stored separately
                    // below.
                    giftBean.setType(addGiftJson.optInt("subcategory"));
                    giftBean.setDisplayOrder(addGiftJson.optInt("displayOrder"));
                    giftBean.setLockStatus(addGiftJson.optInt("showStatus") == 2);
                    // The new bean keeps its shelfDateline so later merges can scan it; this
                    // value also feeds the return.
                    long shelfDateline = addGiftJson.optLong("shelfDateline");
                    giftBean.shelfDateline = shelfDateline;
                    if (shelfDateline > latestSellTime) {
                        latestSellTime = shelfDateline;
                    }
                    giftBean.setBannerTemplateId(addGiftJson.optInt("bannerTemplateId"));
                    giftBean.category = addGiftJson.optInt("category");
                    giftList.add(giftBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (giftList.size() > 0) {
            // 依次按 displayOrder、价格、id 升序排列
            Collections.sort(giftList, new Comparator<GiftBean>() {
                @Override
                public int compare(GiftBean giftBean, GiftBean t1) {
                    Integer type1 = giftBean.getDisplayOrder();
                    Integer type2 = t1.getDisplayOrder();
                    if (!type1.equals(type2))
                        return type1 - type2;
                    else {
                        // Price and then id are consulted only on a displayOrder tie, and they are
                        // compared as parsed ints: prices "5" and "10" put 5 first, where a text
                        // compare would put "10" first. Both must be integer text, or parseInt
                        // throws NumberFormatException out of the sort. The whole list, earlier
                        // entries included, is re-sorted.
                        type1 = Integer.parseInt(giftBean.getPrice());
                        type2 = Integer.parseInt(t1.getPrice());
                    }
                    if (!type1.equals(type2)) {
                        return type1 - type2;
                    }else{
                        type1 = Integer.parseInt(giftBean.getId());
                        type2 = Integer.parseInt(t1.getId());
                    }
                    if (!type1.equals(type2)) {
                        return type1 - type2;
                    } else
                        return 0;
                }
            });
        }
        return latestSellTime;
    }
}
