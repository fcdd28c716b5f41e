package id;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.util2.AppConfig;

/**
 * What the stream publishers ask of the device before and while they publish: whether a headset
 * is plugged in (then echo cancellation is switched on), and, given a context, whether the
 * network is up (a publish that has not started after its timeout reports -107 when it is not).
 */
public class HeadsetUtil {

    /** A wired or Bluetooth headset is among the audio outputs. */
    public static boolean isHeadsetConnected() {
        AudioManager audio = (AudioManager) AppConfig.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return false;
        }
        for (AudioDeviceInfo device : audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    public static boolean isHeadsetDetected() {
        return isHeadsetConnected();
    }

    /** Echo cancellation is wanted while a headset is connected. */
    public static boolean isAecEnabled() {
        return isHeadsetConnected();
    }

    /** The network is connected. */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isHeadsetConnected(Context context) {
        return isConnected(context);
    }
}
