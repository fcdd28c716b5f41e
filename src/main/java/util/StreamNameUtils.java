package util;

import app.util2.AppPrefs;
import app.util2.LoginPrefs;

public class StreamNameUtils {

    /** Visitors share one user id, so a visitor's stream name also carries the device's id. */
    public static String appendUuidIfVisitor(String streamName) {
        return LoginPrefs.isVisitorLogin() ? streamName + "_" + AppPrefs.getDeviceId() : streamName;
    }
}
