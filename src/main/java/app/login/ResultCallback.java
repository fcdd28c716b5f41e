/*
 * Receives an int state when authorization or login succeeds, is cancelled or fails.
 */
package app.login;

/**
 * 类描述：授权或登录后的结果回调
 */
public interface ResultCallback {

    void onSuccess(int state);

    void onCancel(int state);

    void onError(int state);

}
