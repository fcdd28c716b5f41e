// Stand-in for the old Weibo open-API SDK (sharing to Weibo; no such service here): only the members the app calls.
package weibo;

import java.util.LinkedHashMap;

/** The parameters of one open-API request, in the order they were added. */
public class WeiboParams extends LinkedHashMap<String, String> {
    public void add(String key, String value) {
        put(key, value);
    }
}
