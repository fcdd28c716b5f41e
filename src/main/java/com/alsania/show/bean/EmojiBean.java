/*
 * Emoji entry holding a code, a static image URL and a URL. The url field has a setter but no
 * getter, so readers use the public field.
 */
package com.alsania.show.bean;

public class EmojiBean {

    public String code;
    public String static_url;
    public String url;

    public String getCode() {
        return code;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
