/*
 * Turns a JSON string into a plain holder of an item's title, image, type, subtype and template
 * through the static factory jsonToGloryInfo; everything else is plain accessors over those five
 * fields.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class GloryInfo {//荣耀系统中的基本信息
    
    /**
     * 图标
     */
    private String image;
    
    /**
     * 当前物品的小类型
     */
    private int subtype;
    
    /**
     * 当前物品模版
     */
    private int template;

    /**
     * 标题
     */
    private String title;
    
    /**
     * 当前物品的大类型
     */
    private int type;


    /**
     * A null string returns null; any other input returns an object, even when parsing fails,
     * because it is created before the try block. The strict reads run first, and a missing key or
     * a non-numeric number stops the rest: with type "x", title and image are set but type,
     * subtype and template stay 0.
     */
    public static GloryInfo jsonToGloryInfo(String jsonStr){
        GloryInfo x = null;
        if(!(jsonStr == null)){
            x = new GloryInfo();
            try {
                JSONObject json = new JSONObject(jsonStr);
                x.setTitle(json.getString("title"));
                x.setImage(json.getString("image"));
                x.setType(Integer.parseInt(json.getString("type")));
                x.setSubtype(Integer.parseInt(json.getString("subtype")));
                x.setTemplate(Integer.parseInt(json.getString("template")));
                // Reached only after all five strict reads succeed; the lenient reads then write
                // the same keys into the same fields again.
                x.setTitle(json.optString("title"));
                x.setImage(json.optString("image"));
                x.setType(json.optInt("type"));
                x.setSubtype(json.optInt("subtype"));
                x.setTemplate(json.optInt("template"));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return x;
    }

    public String getImage() {
        return image;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }


}
