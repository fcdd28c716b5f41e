/*
 * Hooks the switch screen calls to auto-login by token, log out, add accounts, and close.
 */
package com.alsania.accountswitch;

import android.app.Activity;

public interface IAccountCallBack {

    public void loginAuto(String loginToken, int loginType);

    public void logoutAccount();

    void addAccount(Activity activity);

    void onDestroy(boolean showAddAccount);
}
