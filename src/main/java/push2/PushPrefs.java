/*
 * Keeps push settings in the private SharedPreferences file named push. That covers the
 * notification action, device type, small-icon resource, alias and badge count. Every setter
 * writes with commit, which blocks the calling thread until the write is done, and ignores its
 * result. The getters fall back to an empty action, device type -1 and the push_logo drawable when
 * nothing has been stored.
 */
package push2;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvefen.pushsdklibrary.R;

public class PushPrefs {

    public static void setAction(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("action", key);
        edit.commit();
    }

    public static String getAction(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        return preferences.getString("action", "");
    }

    public static void setDeviceType(Context context, int key) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("device_type", key);
        edit.commit();
    }

    public static int getDeviceType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        return preferences.getInt("device_type", -1);
    }

    public static void setLogo(Context context, int key) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("logo", key);
        edit.commit();
    }

    public static int getLogo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        // The default logo resource comes from the push SDK library's R class.
        return preferences.getInt("logo", R.drawable.push_logo);
    }

    /**
     * Alias and badge are written here but have no reader in this class.
     */
    public static void setAlias(Context context, String alias) {
        context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
    }

    public static void setBadgeNumber(Context context, int badge) {
        context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putInt("badge", badge).commit();
    }
}
