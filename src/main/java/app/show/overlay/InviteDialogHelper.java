/*
 * Shows a blocking notice when the logged-in user's features are disabled and returns whether it
 * did, so callers can abort the action that triggered the check.
 */
package app.show.overlay;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

import com.alsania.show.R;
import com.alsania.ui.BaseActivity;
import com.alsania.view.PopupDialog;

public class InviteDialogHelper {

    public interface Marker {
    }

    /**
     * 当前用户功能受限时弹出提示框并返回 true
     */
    public static boolean showDialogIfNeeded(final BaseActivity activity) {
        // The check uses the user id from the stored login info. A true return means the dialog is
        // showing and the caller should stop.
        boolean isBan = LoginPrefs.getInstance().isFeatureDisabled(AppPrefs.loadLoginInfo(activity).getUserId());
        if (isBan) {
            // The dialog is made non-cancelable, including on outside touch; its confirm button is
            // the path that closes it.
            PopupDialog dialog = new PopupDialog();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View contentView = View.inflate(activity, R.layout.permission_dialog, null);
            contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show(activity, contentView, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, R.style.AppCompatDialog, R.style.popupwindowAnimation);
            return true;
        }
        return false;
    }


}
