/*
 * Shows one shared top-of-screen tip popup with a notification sound, held entirely in static
 * fields. show() displays at once, or while deferred is true keeps only the latest message until
 * flushPending() runs. A new message while the popup is up replaces its text in place. Otherwise a
 * new non-focusable popup is created and dismissed after three seconds. Every dismissal, by
 * timeout or by the user, clears the shared state, stops the timer and posts IndexedArgsEventJ(1)
 * on EventBus.
 */
package app.common;

import com.alsania.ui.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.lang.ref.WeakReference;

import event.IndexedArgsEventJ;
import org.greenrobot.eventbus.EventBus;

public class TipPopup {
    /**
     * While true, show() stores the tip instead of displaying it. flushPending() shows the stored
     * tip regardless of this flag.
     */
    public static boolean deferred;
    private static PopupDialog dialog;
    private static Handler handler;
    private static boolean showing;
    private static String pendingMessage;
    /**
     * Weak, so a stored tip does not keep its listener alive. If the listener has been collected,
     * flushPending() shows nothing.
     */
    private static WeakReference<View.OnClickListener> pendingListener;

    public static void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * Runs for every dismissal. Removing the handler's callbacks keeps a pending timeout from
     * acting on a later popup.
     */
    private static void onDismissed(DialogInterface dlg) {
        dialog = null;
        showing = false;
        EventBus.getDefault().post(new IndexedArgsEventJ(1));
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private static void onTimeout() {
        dismiss();
    }

    public static void playAlertSound(Context context) {
        // Returns early when Utils.isIntervalWithin(300L) is true or the login store has sound
        // turned off.
        if (Utils.isIntervalWithin(300L)) {
            return;
        }
        if (!LoginStore.getInstance().isSoundEnabled()) {
            return;
        }

        MediaPlayer mediaPlayer = null;
        try {
            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer = new MediaPlayer();
            // The player releases itself when playback completes or fails, since no reference to
            // it is kept after this method.
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                return true;
            });
            mediaPlayer.setDataSource(context, alert);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    public static void flushPending() {
        if (pendingListener != null) {
            View.OnClickListener listener = pendingListener.get();
            if (listener != null) {
                showNow(pendingMessage, listener);
                pendingListener = null;
                pendingMessage = null;
            }
        }
    }

    public static void show(String context, View.OnClickListener listener) {
        if (deferred) {
            pendingMessage = context;
            pendingListener = new WeakReference<>(listener);
            return;
        }
        showNow(context, listener);
    }

    private static void showNow(String context, View.OnClickListener listener) {
        Activity activity = BaseBindingActivity.getTopActivity();
        // Without a live top activity the tip is dropped, not stored for later.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        playAlertSound(activity);
        String content = String.format(Utils.getStringById(R.string.tip_info), context);
        // Reusing the visible popup only changes its text. The three-second timer and the click
        // listener stay from the first show.
        if (dialog != null && dialog.isShowing()) {
            TextView contentTextView = dialog.getContentView().findViewById(R.id.tv_message);
            contentTextView.setText(content);
        } else {
            dialog = new PopupDialog();
            dialog.setCanceledOnTouchOutside(true);
            View contentView = LayoutInflater.from(ShowSelfApp.getContext()).inflate(R.layout.common_content_text, null);
            TextView contentTextView = contentView.findViewById(R.id.tv_message);
            contentTextView.setText(content);
            contentView.setOnClickListener(listener);
            // FLAG_NOT_FOCUSABLE keeps the popup from taking input focus from the activity below
            // it.
            dialog.showAtLocationOffset(activity, contentView, 1.0f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.TopTipAnimation)
                    .getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.setOnDismissListener(dlg -> onDismissed(dlg));
            // A Handler created with no arguments binds to the calling thread's Looper, so showNow
            // must run on a thread that has one, normally the main thread.
            handler = new Handler();
            handler.postDelayed(() -> onTimeout(), 3000);
            showing = true;
        }
    }
}
