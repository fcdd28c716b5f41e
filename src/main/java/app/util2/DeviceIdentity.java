package app.util2;

import android.content.Context;

/**
 * The device fingerprint SDK's entry points. That SDK is a vendor's service and not available
 * here: nothing is collected, initDeviceSdk reports ready at once and reportUserDevice has no
 * fingerprint to send.
 */
public class DeviceIdentity {
    public static void initDeviceSdk(Context context, Runnable onReady) {
        if (onReady != null) {
            onReady.run();
        }
    }

    public static void reportUserDevice(Context context) {
    }
}
