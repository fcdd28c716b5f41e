package permission;

/**
 * The answer to one PermissionHelper request: onGranted when every permission asked for is held,
 * onDenied with the names of those refused. Some callers implement the onPermission* names
 * instead; the helper calls onGranted/onDenied, which hand on to them.
 */
public interface PermissionCallback {

    default void onGranted() {
        onPermissionGranted();
    }

    default void onDenied(String deniedPermissions) {
        onPermissionDenied(deniedPermissions);
    }

    default void onPermissionGranted() {
    }

    default void onPermissionDenied(String deniedPermissions) {
    }
}
