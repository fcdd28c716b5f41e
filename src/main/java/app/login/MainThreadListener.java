package app.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import db.AuthToken;

/**
 * Hands a platform's sign-in outcome to the screen's callback on the main thread, and drops it
 * once the screen is finishing.
 */
public class MainThreadListener implements PlatformListener {

    /** The screen's side; onError and onAbort close the loading dialog that startLogin showed. */
    public abstract static class AuthCallback {
        public abstract void onResult(AuthToken token);

        public void onError(String error) {
            com.alsania.utils.Utils.dismissLoadingDialog();
        }

        public void onAbort() {
            com.alsania.utils.Utils.dismissLoadingDialog();
        }
    }

    private final Activity activity;
    private final AuthCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadListener(Activity activity, AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (activity != null && !activity.isFinishing()) {
                runnable.run();
            }
        });
    }

    @Override
    public void onResult(AuthToken token) {
        post(() -> callback.onResult(token));
    }

    @Override
    public void onError(String error) {
        post(() -> callback.onError(error));
    }

    @Override
    public void onAbort() {
        post(() -> callback.onAbort());
    }
}
