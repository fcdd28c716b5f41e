/*
 * Copies the avatar, username and grade from a user page onto the saved multi-login entry whose
 * account matches the current login's "account" credential, then writes the whole list back as
 * JSON.
 */
package app.common;

import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.alsania.domain.AccountInfo;
import com.alsania.domain.UserPageInfo;

public class AccountInfoUpdater {

    public static void updateAccountInfo(UserPageInfo userPageInfo) {
        LoginStore instance = LoginStore.getInstance();
        String account = (String) instance.getCredentialsByType(instance.getLoginType()).get("account");
        AccountInfo accountInfo = JsonUtil.fromJson(AppPreferences.getMultipleLoginInfo(), AccountInfo.class);

        int userIndex;
        AccountInfo.DataBean currentLoginUser = null;
        // Stops at the first matching entry; with an empty account nothing matches, and the list
        // is saved back unchanged.
        for (userIndex = 0; userIndex < accountInfo.data.size(); userIndex++) {
            if (!TextUtils.isEmpty(account)) {
                if (account.equals(accountInfo.data.get(userIndex).account)) {
                    currentLoginUser = accountInfo.data.get(userIndex);
                    break;
                }
            }
        }
        if (currentLoginUser != null) {
            currentLoginUser.avatar = userPageInfo.getAvatar();
            currentLoginUser.userName = userPageInfo.getUsername();
            // The grade is stored in the wealth field.
            currentLoginUser.wealth = userPageInfo.getGrade();
        }
        AppPreferences.saveMultipleLoginInfo(JsonUtil.toJson(accountInfo));
    }
}
