/*
 * Holds the basic info for one prop and builds it from a JSON string. jsonToBean fills every field
 * through its setter and picks between two possible keys for the price and the VIP level. Missing
 * keys fall back to the defaults of org.json's opt methods. equals and hashCode compare and mix
 * the same 13 instance fields. Because of that, two props parsed from equivalent JSON are equal
 * and hash alike. The class is Serializable, so instances can be written out and restored as a
 * whole.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道具基本信息
 */
public class PropInfo implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized PropInfo
     * data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1111L;

    /**
     * Filled from the JSON key admin_pid; it is part of both equals and hashCode like every other
     * instance field.
     */
    private int admin_pid;
    /**
     * 道具类别
     **/
    private int category;
    /**
     * 道具描述
     **/
    private String descr;
    /**
     * 道具名称
     **/
    private String name;
    /**
     * 道具扩展属性-有效时间
     **/
    private int valid;
    /**
     * 道具扩展属性-所需VIP等级
     **/
    private int vip_level;
    /**
     * 道具金额
     **/
    private int spend;
    /**
     * 道具子类
     **/
    private int sub_category;
    /**
     * 道具单位
     **/
    private String unit;
    /**
     * 道具大图
     **/
    private String image;
    /**
     * 我的道具个数
     **/
    private int own_num;
    //最近拥有数量
    private String recent_num;
    private String preview_image;//预览图

    /**
     * Returns null only when jsonString is null; otherwise it always returns a PropInfo, even when
     * the text is not valid JSON. In that case every field keeps its Java default (0 or null),
     * because the parse fails before any setter runs.
     */
    public static PropInfo jsonToBean(String jsonString) {
        PropInfo propInfo = null;
        if (jsonString != null) {
            propInfo = new PropInfo();
            try {
                // The constructor is the only call in this block that can throw JSONException; the
                // opt calls below never throw and return 0 or an empty string for absent keys.
                JSONObject obj = new JSONObject(jsonString);
                propInfo.setAdmin_pid(obj.optInt("admin_pid"));
                propInfo.setName(obj.optString("name"));//名称
                propInfo.setImage(obj.optString("image"));//大图
                // 优先取money，缺省时取spend
                if (obj.isNull("money")) {
                    // Example: {"money":20,"spend":15} gives spend 20; {"spend":15} gives 15,
                    // because isNull is true for an absent key; with neither key, optInt yields 0.
                    propInfo.setSpend(obj.optInt("spend"));
                } else {
                    propInfo.setSpend(obj.optInt("money"));
                }
                propInfo.setDescr(obj.optString("descr"));
                propInfo.setValid(obj.optInt("valid"));
                propInfo.setUnit(obj.optString("unit"));//消费单位
                propInfo.setCategory(obj.optInt("category"));//类别
                propInfo.setSub_category(obj.optInt("sub_category"));//子类
                // 优先取vip_level，缺省时取vip_allowed
                if (obj.isNull("vip_level")) {
                    // Example: {"vip_level":3,"vip_allowed":1} gives 3; {"vip_allowed":1} gives 1;
                    // a JSON null vip_level also counts as missing and falls through to
                    // vip_allowed.
                    propInfo.setVip_level(obj.optInt("vip_allowed"));
                } else {
                    propInfo.setVip_level(obj.optInt("vip_level"));
                }
                propInfo.setOwn_num(obj.optInt("own_num"));//我的道具数
                // Kept as the raw string from the JSON rather than parsed to a number, unlike
                // own_num above.
                propInfo.setRecent_num(obj.optString("recent_num"));
                propInfo.setPreview_image(obj.optString("preview_image"));
            } catch (JSONException e) {
                // After printing, control falls through, so the caller still gets the half-filled
                // object instead of null.
                e.printStackTrace();
            }
        }
        return propInfo;
    }

    public int getAdmin_pid() {
        return admin_pid;
    }


    public void setAdmin_pid(int admin_pid) {
        this.admin_pid = admin_pid;
    }


    public int getCategory() {
        return category;
    }


    public void setCategory(int category) {
        this.category = category;
    }


    public String getDescr() {
        return descr;
    }


    public void setDescr(String descr) {
        this.descr = descr;
    }


    public String getImage() {
        return image;
    }


    public void setImage(String image) {
        this.image = image;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getOwn_num() {
        return own_num;
    }


    public void setOwn_num(int own_num) {
        this.own_num = own_num;
    }


    public String getPreview_image() {
        return preview_image;
    }


    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }


    public String getRecent_num() {
        return recent_num;
    }


    public void setRecent_num(String recent_num) {
        this.recent_num = recent_num;
    }

    public int getSpend() {
        return spend;
    }


    public void setSpend(int spend) {
        this.spend = spend;
    }


    public int getSub_category() {
        return sub_category;
    }


    public void setSub_category(int sub_category) {
        this.sub_category = sub_category;
    }


    public String getUnit() {
        return unit;
    }


    public void setUnit(String unit) {
        this.unit = unit;
    }


    public int getValid() {
        return valid;
    }


    public void setValid(int valid) {
        this.valid = valid;
    }


    public int getVip_level() {
        return vip_level;
    }


    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    @Override
    public int hashCode() {
        // Classic 31-based accumulation: result starts at 1 and each step computes 31 * result +
        // fieldHash, so field order changes the value. Null strings contribute 0, and int overflow
        // simply wraps.
        final int prime = 31;
        int result = 1;
        result = prime * result + admin_pid;
        result = prime * result + category;
        result = prime * result + ((descr == null) ? 0 : descr.hashCode());
        result = prime * result + ((image == null) ? 0 : image.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + own_num;
        result = prime * result + ((preview_image == null) ? 0 : preview_image.hashCode());
        result = prime * result + ((recent_num == null) ? 0 : recent_num.hashCode());
        result = prime * result + spend;
        result = prime * result + sub_category;
        result = prime * result + ((unit == null) ? 0 : unit.hashCode());
        result = prime * result + valid;
        result = prime * result + vip_level;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Same-reference shortcut, then null and exact-class checks before any field is compared.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof means an instance of a subclass is never equal to a
        // plain PropInfo, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        PropInfo other = (PropInfo) obj;
        if (admin_pid != other.admin_pid)
            return false;
        if (category != other.category)
            return false;
        // String fields are equal when both are null or when String.equals matches; one null and
        // one non-null differs.
        if (descr == null) {
            if (other.descr != null)
                return false;
        } else if (!descr.equals(other.descr))
            return false;
        if (image == null) {
            if (other.image != null)
                return false;
        } else if (!image.equals(other.image))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (own_num != other.own_num)
            return false;
        if (preview_image == null) {
            if (other.preview_image != null)
                return false;
        } else if (!preview_image.equals(other.preview_image))
            return false;
        if (recent_num == null) {
            if (other.recent_num != null)
                return false;
        } else if (!recent_num.equals(other.recent_num))
            return false;
        if (spend != other.spend)
            return false;
        if (sub_category != other.sub_category)
            return false;
        if (unit == null) {
            if (other.unit != null)
                return false;
        } else if (!unit.equals(other.unit))
            return false;
        if (valid != other.valid)
            return false;
        if (vip_level != other.vip_level)
            return false;
        return true;
    }


}
