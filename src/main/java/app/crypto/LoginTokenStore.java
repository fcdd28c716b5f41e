/*
 * Keeps the login session in a static field backed by private shared preferences, and only the
 * access token is persisted. getSession loads it lazily on the first call. saveSession replaces
 * the cached object and writes its token, and getStoredMd5 reads a separate preference file.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsania.domain.LoginResultInfo;

import config.AppConfig;

public class LoginTokenStore {
    public static LoginResultInfo session = null;

    public static String getStoredMd5(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("md5_info", Context.MODE_PRIVATE);
        return sharedPref.getString("md5", "");
    }


    public static LoginResultInfo getSession() {
        // Once set, the cached session is returned without rereading preferences, even if its
        // token is null.
        if (session != null) {
            return session;
        }
        // The new object is cached before the read, so if the read throws, a session without a
        // token is still kept and returned on every later call.
        session = new LoginResultInfo();
        try {
            SharedPreferences sharedPref = AppConfig.getInstance().getContext().getSharedPreferences("sj_net_login_info", Context.MODE_PRIVATE);
            String accessToken = sharedPref.getString("accessToken", null);
            session.setAccessToken(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    public static void saveSession(LoginResultInfo session) {
        LoginTokenStore.session = session;
        try {
            SharedPreferences sharedPref = AppConfig.getInstance().getContext().getSharedPreferences("sj_net_login_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("accessToken", LoginTokenStore.session.getAccessToken());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
