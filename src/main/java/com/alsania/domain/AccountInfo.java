/*
 * Plain data holder for a list of account records, each with public fields for login state,
 * tokens, credentials and profile values; no parsing or logic lives here.
 */
package com.alsania.domain;

import java.util.ArrayList;

public class AccountInfo {

    public ArrayList<DataBean> data;

    public static class DataBean {

        public String accesstoken;
        public String showId;
        public String userName;
        public int wealth;
        public String avatar;
        public boolean isLogin;
        public String password;
        public long expiretime;
        public String account;
        public int loginType;
        public String loginToken;
    }
}
