/*
 * Runs one permission request at a time for an activity. request stores the callback and the full
 * list, answers at once when nothing is missing, and otherwise asks the system through a fragment
 * host or the activity under REQUEST_CODE. The answer comes only when the host passes its result
 * to onRequestPermissionsResult or one of the names that forward to it. That method closes the
 * rationale tip, consumes the stored callback and re-checks the whole requested list. The static
 * getters return fresh arrays of camera or storage permissions under several names, and the show
 * methods all lead to one private tip builder.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for one activity (or one of its fragments) and tells the callback
 * the outcome once the activity hands its onRequestPermissionsResult here. Permissions already
 * held are answered at once. The rationale tip shown before asking closes when the answer comes.
 */
public class PermissionHelper {
    /**
     * Every request shares this code, so results are told apart only by the stored callback. A
     * request made before the previous answer arrives replaces that callback.
     */
    public static final int REQUEST_CODE = 0x5e1;

    private final Activity activity;
    private PermissionCallback callback;
    /**
     * Starts empty, so isGranted returns true before any request because nothing is missing.
     */
    private String[] requested = new String[0];
    /**
     * The one rationale dialog on screen, or null; showTip replaces it and closeTip dismisses it.
     */
    private AlertDialog tip;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static String[] getCameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getStoragePermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] cameraPermissions() {
        return getCameraPermissions();
    }

    public static String[] storagePermissions() {
        return getStoragePermissions();
    }

    public static String[] getAlbumPermissions() {
        return getStoragePermissions();
    }

    public static String[] getGalleryPermissions() {
        return getStoragePermissions();
    }

    public static String[] getPhotoPermissions() {
        return getStoragePermissions();
    }

    public static String[] getRequiredPermissions() {
        return getStoragePermissions();
    }

    /** Asks from the activity itself. */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        request(activity, permissions, callback);
    }

    /** Asks from host (the activity, or a fragment, which then receives the result). */
    public void request(Object host, String[] permissions, PermissionCallback callback) {
        // Stored before the check, so the later result is judged against this full list, not only
        // against the permissions actually asked for.
        this.callback = callback;
        this.requested = permissions;
        List<String> missing = missing(permissions);
        // When everything is already held, no system prompt appears and onGranted runs before
        // request returns.
        if (missing.isEmpty()) {
            closeTip();
            callback.onGranted();
            return;
        }
        String[] ask = missing.toArray(new String[0]);
        // A fragment host asks through its own requestPermissions, so its result arrives at that
        // fragment, which must pass it here. Any other host, including the activity, asks through
        // the activity.
        if (host instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) host).requestPermissions(ask, REQUEST_CODE);
        } else if (host instanceof android.app.Fragment) {
            ((android.app.Fragment) host).requestPermissions(ask, REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores results with another request code, and results that arrive while no request is
        // pending.
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        closeTip();
        PermissionCallback answer = callback;
        // The callback is cleared before it runs. A repeated delivery is then dropped, and the
        // callback may safely start a new request from inside onGranted or onDenied.
        callback = null;
        // Rechecks the system state instead of reading grantResults. Example: a request for CAMERA
        // and RECORD_AUDIO, with CAMERA already held and RECORD_AUDIO refused, gives onDenied with
        // only RECORD_AUDIO's label.
        List<String> denied = missing(requested);
        if (denied.isEmpty()) {
            answer.onGranted();
        } else {
            answer.onDenied(labels(denied));
        }
    }

    /**
     * This method and the three after it only forward to onRequestPermissionsResult.
     */
    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Whether every permission of the last request is held. */
    public boolean isGranted() {
        return missing(requested).isEmpty();
    }

    /** The camera can be used: the device has one and its permission is held. */
    public boolean isCameraAvailable() {
        // The hardware feature is checked first; the permission is consulted only if the device
        // has a camera.
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                && missing(getCameraPermissions()).isEmpty();
    }

    public boolean isCameraEnabled() {
        return isCameraAvailable();
    }

    public boolean hasRecordAudioPermission() {
        return missing(new String[]{Manifest.permission.RECORD_AUDIO}).isEmpty();
    }

    public boolean isRecordEnabled() {
        return hasRecordAudioPermission();
    }

    /** The tip that says why the permissions are asked for, shown until the answer comes. */
    public void showRationale(Activity activity, String title, String message) {
        // The tip has no button of its own. Closing it is left to the request or result path, to a
        // newer tip, or to the user.
        showTip(activity, title, message, null);
    }

    public void showPermissionRationale(Activity activity, String title, String message) {
        showRationale(activity, title, message);
    }

    public void showPermissionTip(Activity activity, String title, String message) {
        showRationale(activity, title, message);
    }

    public void showExplanation(Activity activity, String title, String message) {
        showRationale(activity, title, message);
    }

    public void showHint(Activity activity, String title, String message) {
        showRationale(activity, title, message);
    }

    public void showTipDialog(Activity activity, String message, String cancelText) {
        // Unlike the rationale, this tip has no title and gets a cancelText button that dismisses
        // it.
        showTip(activity, null, message, cancelText);
    }

    private void showTip(Activity activity, String title, String message, String cancelText) {
        // A missing or finishing activity gets no dialog, and in that case any previous tip stays
        // as it was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The earlier tip is dismissed before the new one is stored, so at most one tip is held.
        closeTip();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (DialogInterface dialog, int which) -> dialog.dismiss());
        }
        tip = builder.show();
    }

    private void closeTip() {
        // isShowing skips a tip that the user already closed; the field is cleared either way.
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
        tip = null;
    }

    /**
     * Returns the permissions that the activity does not hold, in input order; a duplicate in the
     * input stays duplicated.
     */
    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** The permissions' names as the system labels them, joined for a message. */
    private String labels(List<String> permissions) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder text = new StringBuilder();
        for (String permission : permissions) {
            CharSequence label;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                label = info.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown names fall back to the text after the last dot. Example:
                // android.permission.CAMERA becomes CAMERA, and a name with no dot is kept whole,
                // because lastIndexOf returns -1 and -1 + 1 is 0.
                label = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (text.length() > 0) {
                // Labels are joined with '、' and no separator before the first one. Example: two
                // labels A and B give A、B.
                text.append('、');
            }
            text.append(label);
        }
        return text.toString();
    }
}
