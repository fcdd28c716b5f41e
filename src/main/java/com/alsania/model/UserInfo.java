package com.alsania.model;

import com.alsania.domain.LoginResultInfo;

/**
 * A user's account info (id, nickname, avatar, ...) under the name the older screens use; it is the
 * app's LoginResultInfo, which UserInfoManager hands them for the signed-in user.
 */
public class UserInfo extends LoginResultInfo {
}
