/*
 * Reports login success, cancellation or error, each with an index.
 */
package app.garvorio;

public interface LoginListener extends app.login.ResultCallback {
    void onSuccess(int index);
    void onCancel(int index);
    void onError(int index);
}
