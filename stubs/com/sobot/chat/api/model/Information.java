// Stand-in for the Sobot customer-service SDK (see ZCSobotApi): the user a chat is opened for.
package com.sobot.chat.api.model;

import java.io.Serializable;
import java.util.Map;

public class Information implements Serializable {
    private String app_key;
    private String partnerid;
    private String user_nick;
    private String face;
    private boolean useVoice;
    private int service_mode;
    private Map<String, String> customer_fields;

    public void setApp_key(String appKey) {
        this.app_key = appKey;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String userNick) {
        this.user_nick = userNick;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setService_mode(int serviceMode) {
        this.service_mode = serviceMode;
    }

    public void setCustomer_fields(Map<String, String> customerFields) {
        this.customer_fields = customerFields;
    }
}
