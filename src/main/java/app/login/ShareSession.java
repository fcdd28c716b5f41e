/*
 * Wraps one LoginPlatform, picked by a numeric type, and forwards login, sharing, listener and
 * activity-result calls to it.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import share.ShareContent;

/**
 * 类描述：处理各种登录平台的实现
 */
public class ShareSession {
    /**
     * 第三方平台
     */
    private LoginPlatform platform;

    public ShareSession(int type, Context context) {
        // Type 1 gives the QQ platform, 2 the WeChat one through create (which also replaces its
        // static instance), 3 Weibo and 5 one-key login. Any other value leaves platform null.
        if (type == 1) {
            platform = new QqPlatform(context);
        } else if (type == 2) {
            platform = WeChatPlatform.create(context);
        } else if (type == 3) {
            platform = new WeiboPlatform(context);
        }  else if (type == 5) {
            platform = new OneKeyLoginPlatform(context);
        }
    }

    /**
     * 检查相应的依赖是否安装
     */
    public boolean isInstalled(Context context) {
        return platform.checkEnv(context);
    }

    public LoginPlatform getPlatform() {
        return platform;
    }

    /**
     * 登录相应的平台
     */
    public void login() {
        platform.login();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clearing platform after onDestroy makes a second destroy do nothing.
     */
    public void destroy() {
        if (null != platform) {
            platform.onDestroy();
            platform = null;
        }
    }

    public void setStateListener(PlatformListener listener) {
        platform.setStateListener(listener);
    }

    public void setUiListener(ResultCallback callback) {
        platform.setUiListener(callback);
    }

    public void setType(int type) {
        platform.setType(type);
    }

    /**
     * 分享内容
     */
    public void share(ShareContent content, int type) {
        // A null content is ignored. Here type is the content kind handed to showPage, while the
        // platform's own type field chooses where the content goes.
        if (content != null) {
            platform.showPage(content, type);
        }
    }
}
