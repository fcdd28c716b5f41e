package report;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's identity for the network and report layer: app name, channel, device ids and the
 * extra device values (put) that go with its reports.
 */
public class ReportConfig {
    public String uuid;
    public String channel;
    public String idfa;
    public String appName;
    public String secretKey;
    public boolean debug;
    public final Map<String, String> values = new HashMap<>();

    /** versionKey names the app version among the values, as version gives it. */
    public ReportConfig(String versionKey, String version) {
        values.put(versionKey, version);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }
}
