/*
 * Keeps at most one static ShareSession for the current login and routes calls to it. startLogin
 * shows a loading dialog, tears down any earlier session, builds a new one for the given type,
 * attaches the listener and starts its login. Activity results go to whichever session is current
 * until destroyCurrent or release clears it.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.utils.Utils;

/**
 * 类描述：对授权或者登录平台的统一管理
 */
public class PlatformManager {
    /**
     * 当前的平台会话
     */
    private static ShareSession instance;

    /**
     * 销毁登录数据
     */
    public static void destroyCurrent() {
        // Once instance is cleared, later calls do nothing.
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * 开始登录
     *
     * @param type     第三方登录的类型
     * @param context  上下文
     * @param listener 监听
     */
    public static void startLogin(int type, Context context, PlatformListener listener, String boxID, Bundle extras) {
        Utils.showLoadingDialog(context);
        // The old session is destroyed and dropped first, so activity results for the new login
        // reach only the new platform.
        if (null != instance) {
            instance.destroy();
            instance = null;
        }
        instance = new ShareSession(type, context);
        instance.setStateListener(listener);
        // Extras reach only the one-key platform; for every other type they are dropped.
        if (null != instance.getPlatform() && instance.getPlatform() instanceof OneKeyLoginPlatform) {
            ((OneKeyLoginPlatform) instance.getPlatform()).setExtras(extras);
        }
        instance.login();
    }

    public static void dispatchActivityResult(int requestCode, int resultCode,
                                              Intent data) {
        if (instance != null) {
            instance.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    public static void login(int type, Context context, PlatformListener listener, String boxID, Bundle extras) {
        startLogin(type, context, listener, boxID, extras);
    }

    public static void release() {
        destroyCurrent();
    }
}
