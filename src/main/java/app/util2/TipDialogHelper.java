/*
 * Shows a short popup at the top of the current top activity announcing a new chat, plays the
 * notification sound, and closes the popup after 3 seconds. All state is static: dialog and
 * isShowing track the single popup, handler holds the auto-close, and onDialogDismissed resets
 * them and posts a CodeArgsAction(1) event. While pendingShow is true, show stores the latest text
 * and a weak reference to its listener instead of showing, and showPending later shows that stored
 * request.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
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

import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import event.CodeArgsAction;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class TipDialogHelper {
    /**
     * The popup currently shown, or null once it has been dismissed.
     */
    public static PopupDialog dialog;
    static public boolean isShowing;
    /**
     * Weak, so this class does not keep a deferred listener alive. If the listener is collected,
     * showPending shows nothing and pendingText stays set.
     */
    public static WeakReference<View.OnClickListener> pendingListener;
    /**
     * Posts the 3-second auto-dismiss; it is cleared in onDialogDismissed.
     */
    public static Handler handler;

    public static String pendingText;
    public static boolean pendingShow;

    static public boolean isShowing() {
        return isShowing;
    }

    public static void dismiss() {
        dismissDialog();
    }

    public static void dismissDialog(){
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playRingtone(Context context) {
        // No sound plays when Utils.isFastClick(300) reports true, or when the sound setting in
        // LoginPrefs is off.
        if (Utils.isFastClick(300)) {
            return;
        }
        if (!LoginPrefs.getInstance().isSoundOn()) {
            return;
        }
        MediaPlayer mediaPlayer = null;
        try {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer = new MediaPlayer();
            // The player releases itself on completion or error, so no reference to it needs to be
            // kept.
            mediaPlayer.setOnCompletionListener(mp -> mp.release());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                return true;
            });
            mediaPlayer.setDataSource(context, notificationUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup releases the player here, because its listeners will not run.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Removing the callbacks cancels a pending auto-dismiss so that it cannot close a later popup.
     */
    static public void onDialogDismissed(DialogInterface Dialog) {
        dialog = null;
        isShowing = false;
        EventBus.getDefault().post(new CodeArgsAction(1));


        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static void showPending() {
        // Shows the stored text only while its listener is still alive, then clears the pending
        // fields.
        if (pendingListener != null) {
            View.OnClickListener listener = pendingListener.get();
            if (listener != null) {
                showNow(pendingText, listener);
                pendingListener = null;
                pendingText = null;
            }
        }
    }

    public static void show(final String text, final View.OnClickListener listener) {
        // Only the latest deferred request is kept; an earlier one is overwritten.
        if (pendingShow) {
            pendingText = text;
            pendingListener = new WeakReference<>(listener);
        } else {
            showNow(text, listener);
        }
    }

    public static void showNow(final String text, final View.OnClickListener listener) {
        Activity context = BaseActivity.getTopActivity();
        // Without a live top activity, no popup is shown and no sound plays.
        if (context == null || context.isFinishing()) {
            return;
        }
        // The sound plays on every call, including when only the text of an open popup changes.
        playRingtone(context);

        String showText = String.format(Utils.getString(R.string.has_one_new_chat), text);
        // An open popup only gets the new text; its click listener and its close timer stay as
        // they were when it was first shown.
        if (dialog != null && dialog.isShowing()) {
            TextView textView = dialog.getDialog().findViewById(R.id.popuptext);
            textView.setText(showText);
        } else {
            dialog = new PopupDialog();
            dialog.setCancelable(true);
            View view = LayoutInflater.from(ShowSelfApp.getContext()).inflate(R.layout.layout_popup_tip, null);
            TextView textView = view.findViewById(R.id.popuptext);
            textView.setText(showText);
            view.setOnClickListener(listener);
            Dialog _dialog = dialog.show(context, view, 1.0f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0, R.style.DialogEnterAnim);
            // Not focusable, so the activity underneath keeps key input while the popup is shown.
            _dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.setOnDismissListener(dialog -> onDialogDismissed(dialog));

            // 3秒后自动关闭提示
            handler = new Handler();
            // new Handler() binds to the calling thread's Looper, so showNow must run on a thread
            // that has one, normally the main thread.
            handler.postDelayed(() -> dismiss(), 3000);
            isShowing = true;
        }
    }
}
