/*
 * Adapts ShareListener events to a simpler ShareCallback. Every event first dismisses the progress
 * dialog for the stored context. Success, finish and error are then forwarded to the callback on
 * the UI thread through ThreadUtils, so a channel may raise them from any thread. Start only
 * dismisses the dialog, and cancel also shows a toast without reaching the callback.
 */
package app.garvorio;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import media.MediaInfo2;

public class MainThreadShareListener implements ShareListener {

    public Context context;
    public ShareCallback callback;

    public MainThreadShareListener(Context context, ShareCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onStart(String opr, String opl) {
        Utils.dismissProgressDialog(context);
    }

    @Override
    public void onCancel() {
        Utils.dismissProgressDialog(context);
        showToast(R.string.permission_cancel);
    }

    @Override
    public void onSuccess(final String data) {
        Utils.dismissProgressDialog(context);
        // A null callback is allowed; then only the dialog is dismissed.
        if (callback != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    @Override
    public void onFinish() {
        Utils.dismissProgressDialog(context);
        if (callback != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    @Override
    public void onShareError(final MediaInfo2 mediaInfo2) {
        Utils.dismissProgressDialog(context);
        if (callback != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(mediaInfo2);
                }
            });
        }
    }

    /**
     * The toast is posted to the UI thread, like the callback calls, whatever thread the event
     * arrives on.
     */
    public void showToast(final int ids) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(ids);
            }
        });
    }

    /**
     * Only onError must be implemented; success and finish default to doing nothing.
     */
    public static abstract class ShareCallback {
        public abstract void onError(MediaInfo2 mediaInfo2);

        public void onSuccess(String data) {
        }

        public void onFinish() {
        }
    }
}
