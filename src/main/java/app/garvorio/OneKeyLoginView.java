/*
 * Declares a one-key login component: registering a result callback, checking the environment,
 * showing the login page, starting login, reporting status and forwarding activity lifecycle
 * events.
 */
package app.garvorio;

import android.content.Context;
import android.content.Intent;

import media.ArticleInfo;

public interface OneKeyLoginView {
    /**
     * 设置平台登录结果的回调
     *
     * @param shareListener 平台登录结果的回调
     */
    void setCallback(ShareListener shareListener);

    /**
     * 判断登录环境是否可用
     */
    boolean checkEnvironment(Context context);

    /**
     * 展示登录界面
     */
    void showLoginPage(LoginListener loginListener);

    /**
     * 启动登陆
     */
    void login();

    /**
     * 登录结果返回通知状态界面
     */
    void showStatus(ArticleInfo articleInfo, int type);

    void setType(int type);

    /**
     * Implementations receive the host activity's result arguments unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
