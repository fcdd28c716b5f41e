/*
 * Holds a list of account records, each with profile, login and credential fields, as a
 * serializable bean whose fields are all public.
 */
package com.alsania.accountswitch.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAccountInfo implements Serializable {
    /**
     * Stays null until assigned, since no constructor creates the list.
     */
    public ArrayList<DataBean> data;

    public static class DataBean {
        public String showId;
        public String userName; //昵称
        public String avatar;
        public int loginType;
        public int wealth;
        public long expiretime;
        public boolean isLogin;
        public String accesstoken;
        public String account;
        public String password;
    }
}
