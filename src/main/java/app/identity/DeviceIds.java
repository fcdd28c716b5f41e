/*
 * Reads the device and subscriber IDs from the telephony service. When the service is missing,
 * throws, or returns null or an empty string, it falls back to a random ID. The fallback is not
 * stored, so a new value is generated on each such call.
 */
package app.identity;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

public class DeviceIds {

    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = null;
            if (context != null) {
                // "phone" is the value of Context.TELEPHONY_SERVICE; any exception, such as a
                // SecurityException, is swallowed and leads to the fallback.
                telephonyManager = (TelephonyManager) context.getSystemService("phone");
            }
            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception unused) {
        }
        if (!StringUtils2.isNullOrEmpty(deviceId)) {
            return deviceId;
        }
        return generateRandomId();
    }

    public static String getSubscriberId(Context context) {
        String subscriberId = null;
        try {
            TelephonyManager telephonyManager = null;
            if (context != null) {
                telephonyManager = (TelephonyManager) context.getSystemService("phone");
            }
            if (telephonyManager != null) {
                subscriberId = telephonyManager.getSubscriberId();
            }
        } catch (Exception unused) {
        }
        if (!StringUtils2.isNullOrEmpty(subscriberId)) {
            return subscriberId;
        }
        return generateRandomId();
    }

    /**
     * Packs 16 bytes and encodes them with ByteEncoder using flag 2: whole seconds since the epoch
     * cast to int, the low 32 bits of nanoTime, then two random ints, each big-endian.
     */
    public static final String generateRandomId() {
        int currentTimeMillis = (int) (System.currentTimeMillis() / 1000);
        int nanoTime = (int) System.nanoTime();
        byte[] bytes = IntByteConverter.toBytes(currentTimeMillis);
        byte[] bytes2 = IntByteConverter.toBytes(nanoTime);
        byte[] bytes3 = IntByteConverter.toBytes(new Random().nextInt());
        byte[] bytes4 = IntByteConverter.toBytes(new Random().nextInt());
        byte[] combined = new byte[16];
        System.arraycopy(bytes, 0, combined, 0, 4);
        System.arraycopy(bytes2, 0, combined, 4, 4);
        System.arraycopy(bytes3, 0, combined, 8, 4);
        System.arraycopy(bytes4, 0, combined, 12, 4);
        return ByteEncoder.encode(combined, 2);
    }
}
