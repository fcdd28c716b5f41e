package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alsania.ui.R;

/**
 * Tells the user that a permission is off and offers to open the app's page in the system
 * settings, where it can be turned on. An activity gets the settings page's return as request
 * SETTINGS_REQUEST_CODE.
 */
public class MessageDialog {
    public static final int SETTINGS_REQUEST_CODE = 10000;

    private final Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    /** The dialog with the default title and message. */
    public static void show(Activity activity) {
        new MessageDialog(activity).show(activity.getString(R.string.permission_dialog_title),
                activity.getString(R.string.permission_dialog_message));
    }

    public void show(String title, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.permission_open_settings, (dialog, which) -> openSettings())
                .show();
    }

    public void showMessage(String title, String message) {
        show(title, message);
    }

    public void showMessage(String message) {
        show(context.getString(R.string.permission_dialog_title), message);
    }

    public void showDenied(Activity activity, String deniedPermissions) {
        show(activity.getString(R.string.permission_dialog_title), deniedPermissions);
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
