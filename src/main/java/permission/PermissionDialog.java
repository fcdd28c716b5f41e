package permission;

import android.content.Context;

/** The permission dialog as some screens name it: a MessageDialog. */
public class PermissionDialog extends MessageDialog {

    public PermissionDialog(Context context) {
        super(context);
    }

    public void showTip(String title, String message) {
        show(title, message);
    }
}
