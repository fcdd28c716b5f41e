/*
 * Builds and shows modal popups for a supervised mode with restricted hours: a restricted-hours
 * notice, a once-a-day prompt to turn the mode on, and a password notice. The hours notice and the
 * password notice take the foreground activity from ShowSelfApp and share the static dialog field,
 * so showing one closes whichever of them was visible. The enable prompt uses its own local dialog
 * and reports completion through an optional dismiss listener. Hours, the credit threshold and
 * minutes come from SupervisionConfig, and the once-a-day rule comes from JuvenilePrefs. In both
 * notices, type 2 sends the confirm button to a real-name verification web page instead of an
 * in-app screen.
 */
package juvenile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.juvenile.activity.JuvenileChangePasswordActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.view.PopupDialog;
import com.sobot.chat.R;

import java.util.Date;

import app.config.ResourceConfig;
import app.util2.AppPrefs;
import app.util2.LoginPrefs;

public class JuvenileDialogs {

    /**
     * Holds the last popup from showJuvenileLimitDialog or showJuvenilePasswordDialog;
     * showSupervisionDialog never writes it.
     */
    public static PopupDialog dialog;

    public static PopupDialog getDialog() {
        return dialog;
    }

    /**
     * Returns its argument, so a caller can assign and use the dialog in one expression; the
     * password notice passes null here to clear the field.
     */
    public static PopupDialog setDialog(PopupDialog pDialog) {
        dialog = pDialog;
        return dialog;
    }

    /**
     * 判断Activity当前状态是否存活
     */
    public static Boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive, so callers take their early-exit path.
        if (activity == null)
            return false;

        boolean isFinish = false;
        // isDestroyed exists only from API level 17, so older devices rely on isFinishing alone.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            isFinish = activity.isFinishing() || activity.isDestroyed();
        } else {
            isFinish = activity.isFinishing();
        }

        return !isFinish;
    }

    /**
     * 当前时间是否在限制时段内
     */
    public static boolean isInJuvenilePeriod() {
        // The restricted window wraps midnight: with first hour 6 and last hour 22, hours 22-23
        // and 0-5 give true and 6-21 give false. If both constants are missing, each reads as 0,
        // hour >= 0 always holds, and this returns true at every hour. getHours uses the default
        // time zone.
        Date date = new Date();
        return date.getHours() < SupervisionConfig.getFirstHour() || date.getHours() >= SupervisionConfig.getLastHour();
    }

    public static void dismissDialog() {
        // The field is cleared even when the dialog was not showing, so the next show starts from
        // nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    //限制时段提示
    public static void showJuvenileLimitDialog(int type) {
        // activity.getString is called on this activity below, so a null current activity throws
        // NullPointerException.
        final Activity activity = ShowSelfApp.getInstance().getCurrentActivity();

        // Only a visible dialog is dismissed; the reference is then overwritten by the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new PopupDialog();
        // Back presses and outside touches cannot close it, and the close icon is hidden below,
        // which leaves the confirm button as the visible control; its handler opens another screen
        // without dismissing this popup.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        View contentView = View.inflate(activity, R.layout.dialog_base, null);

        contentView.findViewById(R.id.top_ring).setVisibility(View.GONE);
        contentView.findViewById(R.id.iv_close).setVisibility(View.GONE);

        ((TextView) contentView.findViewById(R.id.tv_content)).setText(String.format(activity.getString(R.string.juvenile_coming_soon_msg_formatter), SupervisionConfig.getLastHour(), SupervisionConfig.getFirstHour(), activity.getString(R.string.app_name)));
        ((TextView) contentView.findViewById(R.id.tv_confirm)).setText(type == 2 ? R.string.juvenile_coming_soon_version2 : R.string.juvenile_coming_soon);
        // The message is formatted with the last hour before the first hour, then the app name,
        // and type 2 swaps the button label.
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 opens HtmlDisplayActivity on the ID-card verification URL with fixed
                // extras type 0 and bindState 2; any other type opens the mode's state screen.
                if (type == 2) {
                    Intent websafe = new Intent(activity, HtmlDisplayActivity.class);
                    websafe.putExtra("title", activity.getString(R.string.juvenile_identify_real_name));
                    websafe.putExtra("url", ResourceConfig.getIdCardUnbindValidUrl());
                    websafe.putExtra("type", 0);
                    websafe.putExtra("bindState", 2);
                    activity.startActivity(websafe);
                } else {
                    Intent intent = new Intent(activity, JuvenileStateActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        // Alpha 1.0, centred, wrap-content size, with the fade style and window animation; all
        // three popups use these same arguments.
        dialog.show(activity, contentView, 1.0f, Gravity.CENTER, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, R.style.fade, R.style.dialogWindowAnim);

    }

    public static void showSupervisionDialog(Activity activity) {
        showSupervisionDialog(activity, null);
    }

    //青少年模式开通
    public static void showSupervisionDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener) {
        // Every early exit below still calls the listener with a null dialog, so a caller chaining
        // work on dismissal goes on as if a prompt had closed.
        if (LoginPrefs.isVisitorLogin()) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
            return;
        }

        LoginResultInfo loginInfo = AppPrefs.loadLoginInfo(activity);

        // The prompt is skipped when the feature flag is off, when spvswitch is 1 or 2, or when
        // the credit level reaches the configured minimum; with that minimum missing it reads as
        // 0, so any credit level of 0 or more skips the prompt.
        if (!SupervisionConfig.isEnabled() || loginInfo.getSpvswitch() == 1 || loginInfo.getSpvswitch() == 2 || loginInfo.getCredit_level() >= SupervisionConfig.getMinCredit()) {

            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
            return;
        }

        // checkEnterDialogShown records today's date whenever it returns false, so this call uses
        // up the day's prompt even if the activity check below then exits without showing
        // anything.
        if (JuvenilePrefs.checkEnterDialogShown(loginInfo.getUserId())) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
            return;
        }

        if (!isActivityAlive(activity)) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
            return;
        }

        // This local variable shadows the static field, so dismissDialog and the other two popups
        // never close this prompt.
        PopupDialog dialog = new PopupDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = View.inflate(activity, R.layout.dialog_base, null);

        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, JuvenileStateActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.tv_content)).setText(String.format(activity.getString(R.string.juvenile_open_msg), activity.getString(R.string.app_name)));
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show(activity, contentView, 1.0f, Gravity.CENTER, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, R.style.fade, R.style.dialogWindowAnim);
        // The listener is attached only after show; the early exits above call it directly
        // instead.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * Follows showJuvenileLimitDialog for the activity source and the shared field. Type 2 picks
     * the verification text and button, and any other type picks the reset-password ones, with the
     * app name and the configured maximum minutes as format arguments.
     */
    public static void showJuvenilePasswordDialog(int type) {
        final Activity activity = ShowSelfApp.getInstance().getCurrentActivity();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new PopupDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View contentView = View.inflate(activity, R.layout.dialog_base, null);

        contentView.findViewById(R.id.top_ring).setVisibility(View.GONE);
        contentView.findViewById(R.id.iv_close).setVisibility(View.GONE);

        ((TextView) contentView.findViewById(R.id.tv_content)).setText(String.format(activity.getString(type == 2 ? R.string.juvenile_password_coming_soon_version2 : R.string.juvenile_password_coming_soon), activity.getString(R.string.app_name), SupervisionConfig.getMaxMins()));
        ((TextView) contentView.findViewById(R.id.tv_confirm)).setText(type == 2 ? R.string.juvenile_identify_real_name : R.string.juvenile_reset_password);
        // Captured in a final local because by the time the button is tapped, the static field may
        // already point to a newer dialog.
        final PopupDialog passwordDialog = dialog;
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    Intent websafe = new Intent(activity, HtmlDisplayActivity.class);
                    websafe.putExtra("title", activity.getString(R.string.juvenile_identify_real_name));
                    websafe.putExtra("url", ResourceConfig.getIdCardUnbindValidUrl());
                    websafe.putExtra("type", 0);
                    websafe.putExtra("bindState", 2);
                    activity.startActivity(websafe);
                } else {
                    Intent intent = new Intent(activity, JuvenileChangePasswordActivity.class);
                    intent.putExtra("clearTimeLimit", true);
                    activity.startActivity(intent);
                }
                // Dismisses this dialog, and clears the shared field only if it still holds it.
                passwordDialog.dismiss();
                if (getDialog() == passwordDialog) {
                    setDialog(null);
                }
            }
        });

        dialog.show(activity, contentView, 1.0f, Gravity.CENTER, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, R.style.fade, R.style.dialogWindowAnim);

    }
}
