/*
 * Wraps a single login or share channel chosen by an integer type and forwards each call to it.
 * ShareLauncher creates one manager per start and releases it when it is replaced.
 */
package app.garvorio;

import android.content.Context;
import android.content.Intent;

import app.login.OneKeyLoginPlatform;
import app.login.QqPlatform;
import app.login.WeiboPlatform;
import media.ArticleInfo;

public class ShareManager {
    public OneKeyLoginView channel;

    /**
     * Type 1 is QqPlatform, 2 the WeChatShare singleton, 3 WeiboPlatform and 5
     * OneKeyLoginPlatform; any other value leaves channel null.
     */
    public ShareManager(int type, Context context) {
        if (type == 1) {
            channel = new QqPlatform(context);
        } else if (type == 2) {
            channel = WeChatShare.create(context);
        } else if (type == 3) {
            channel = new WeiboPlatform(context);
        } else if (type == 5) {
            channel = new OneKeyLoginPlatform(context);
        }
    }

    public boolean isAvailable(Context context) {
        return channel.checkEnvironment(context);
    }

    /**
     * Same check as isAvailable, so for WeChat a missing client also shows a toast.
     */
    public boolean isClientInstalled(Context context) {
        return isAvailable(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data);
    }

    public OneKeyLoginView getChannel() {
        return channel;
    }

    public void login() {
        channel.login();
    }

    public void dispatchActivityResult(
           int requestCode,
           int resultCode,
            Intent data
    ) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Destroys the channel once and nulls it, so a second call does nothing.
     */
    public void release() {
        if (channel != null) {
            channel.onDestroy();
            channel = null;
        }
    }

    public void setShareListener(ShareListener listener) {
        channel.setCallback(listener);
    }

    public void setLoginListener(LoginListener listener) {
        channel.showLoginPage(listener);
    }

    public void setType(int type) {
        channel.setType(type);
    }

    /**
     * A null article is ignored. The type is passed on as the content kind, e.g. 100001 for text
     * in WeChatShare.
     */
    public void share(ArticleInfo chatFile, int type) {
        if (chatFile != null) {
            channel.showStatus(chatFile, type);
        }
    }
}
