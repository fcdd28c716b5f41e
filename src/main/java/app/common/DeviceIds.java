/*
 * Supplies an identifier for the device and keeps it in a small file so later calls return the
 * same value. getDeviceId first reads that file; if it is empty, it MD5-hashes the hardware
 * address of eth1 or wlan0, or a random UUID when no usable address is found, and writes the hash
 * back. The file sits under Utils.getFilesDirPath() when external storage is mounted and under the
 * app's internal files directory otherwise. readDeviceId, saveDeviceId and createDeviceId only
 * forward to the methods that do the work.
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import com.alsania.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIds {
    /**
     * Gives two hex digits per byte: -1 becomes 255 and prints "ff", 10 prints "0a"; sUp chooses
     * upper or lower case.
     */
    public static String bytesToHex(byte[] data, boolean sUp) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            int value = data[i];
            if (value < 0) {
                value += 256;
            }
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        if (sUp) {
            return sb.toString().toUpperCase();
        }
        return sb.toString().toLowerCase();
    }

    public static String getDeviceId(Context context) {
        String deviceId = readDeviceIdCache(context);
        StringBuffer ids = new StringBuffer();
        // A null or empty cache, including the missing-file case where readDeviceIdCache returns
        // null, falls through to computing a new id.
        if (!(deviceId == null || "".equals(deviceId))) {
            return deviceId;
        }
        try {
            ids.append(getMacAddress(context).replace(":", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "020000000000" is treated like an empty address, so that value is never hashed.
        if (ids.length() > 0 && !ids.toString().equals("020000000000")) {
            deviceId = md5(ids.toString(), false);
            if (ids.length() > 0) {
                writeDeviceIdCache(deviceId, context);
            }
            return deviceId;
        }
        // On the UUID path the cache keeps the full 32-digit hash, but this call returns "temp"
        // plus the digits from index 4, still 32 characters; later calls read the cache and return
        // the full hash without the prefix.
        ids.append(UUID.randomUUID().toString().replace("-", ""));
        deviceId = md5(ids.toString(), false);
        if (ids.length() > 0) {
            writeDeviceIdCache(deviceId, context);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("temp");
        sb.append(deviceId.substring(4));
        return sb.toString();
    }

    private static File getDeviceFlagFile(Context context) {
        File dir;
        // "mounted" is the state string Environment.MEDIA_MOUNTED; both branches use the same
        // subfolder and file name, and the folders are created on demand as a side effect.
        if (Environment.getExternalStorageState().equals("mounted")) {
            dir = new File(Utils.getFilesDirPath(), "ergfdfserq/cache/devices");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, "YOUDEVICESOK");
        }
        dir = new File(context.getFilesDir(), "ergfdfserq/cache/devices");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "YOUDEVICESOK");
    }

    private static String getMacAddress(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            // eth1 is preferred over wlan0; each byte prints as two upper-case hex digits joined
            // by colons, e.g. 0x1A, 0x2B gives "1A:2B". A null address array throws in the loop
            // and is caught, giving "".
            NetworkInterface wifiNetwork = NetworkInterface.getByName("eth1");
            if (wifiNetwork == null) {
                wifiNetwork = NetworkInterface.getByName("wlan0");
            }
            if (wifiNetwork == null) {
                return "";
            }
            byte[] MAC = wifiNetwork.getHardwareAddress();
            for (byte b : MAC) {
                sb.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String s, boolean sUp) {
        String resMd5;
        try {
            // getBytes uses the platform default charset; any failure yields "" instead of a hash.
            resMd5 = bytesToHex(MessageDigest.getInstance("MD5").digest(s.getBytes()), sUp);
        } catch (Exception e) {
            e.printStackTrace();
            resMd5 = "";
        }
        return resMd5;
    }

    public static String readDeviceIdCache(Context context) {
        File flagFile = getDeviceFlagFile(context);
        StringBuffer sb = new StringBuffer();
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bf = null;
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so the first
            // run returns null rather than "".
            inputStream = new FileInputStream(flagFile);
            streamReader = new InputStreamReader(inputStream, "UTF-8");
            bf = new BufferedReader(streamReader);
            while (true) {
                int len = bf.read();
                if (len <= -1) {
                    break;
                }
                sb.append((char) len);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeDeviceIdCache(String content, Context context) {
        File flagFile = getDeviceFlagFile(context);
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;
        try {
            // The file is opened without append, so each write replaces the whole previous id.
            outputStream = new FileOutputStream(flagFile);
            writer = new OutputStreamWriter(outputStream, "UTF-8");
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // the writer goes first so that its buffered text reaches the file
                if (writer != null) {
                    writer.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String readDeviceId(Context context) {
        // Same result as readDeviceIdCache, including null when nothing is stored.
        return readDeviceIdCache(context);
    }

    public static void saveDeviceId(String deviceId, Context context) {
        writeDeviceIdCache(deviceId, context);
    }

    /** A new device id (or the cached one), as getDeviceId makes it. */
    public static String createDeviceId(Context context) {
        return getDeviceId(context);
    }
}
