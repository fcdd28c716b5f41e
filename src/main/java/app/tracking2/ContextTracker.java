/*
 * Keeps a static stack of ContextEntry objects, each named after a class and holding string
 * parameters, and turns them into query parameters for URLs. saveContext and storeContext merge
 * new values into the top entry when it has the same name, or push a new entry otherwise.
 * collectContextParams flattens the stack from bottom to top, and appendContextParams adds the
 * result to a URL. The current activity is the last element of BaseActivity.activityList, and the
 * methods that touch the stack are synchronized on the class, apart from the private peekTopEntry
 * they call.
 */
package app.tracking2;

import android.text.TextUtils;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.login.LoginListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContextTracker {

    private static ArrayList<ContextEntry> entries = new ArrayList<>();

    /**
     * Needs some activity on screen, but names the entry after className, not after that activity.
     * Example: with top entry "A" holding {x=1}, saving {y=2} under "A" leaves top "A" with {x=1,
     * y=2}; saving under "B" pushes "B" with {y=2}.
     */
    public synchronized static void saveContext(HashMap<String, String> map, String className) {
        String activityName = currentActivityName();
        if (TextUtils.isEmpty(activityName) || map == null) {
            return;
        }
        ContextEntry entry;
        ContextEntry tobeRemovedEntry = peekTopEntry();
        // The matching top entry is popped and re-added after merging, so it stays on top.
        if (tobeRemovedEntry != null && tobeRemovedEntry.getName().equals(className)) {
            removeTopEntry(className);
            entry = tobeRemovedEntry;
        } else
            entry = new ContextEntry();
        HashMap<String, String> mapItem = entry.getValues();
        if (mapItem == null)
            mapItem = new HashMap<>();
        for (Map.Entry<String, String> item : map.entrySet()) {
            mapItem.put(item.getKey(), item.getValue());
        }

        entry.setValues(mapItem);
        entry.setName(className);
        entries.add(entry);
    }

    /**
     * Parses json and reads its context object. A parse error is caught and leaves the stack
     * unchanged, and a missing context object does nothing. Keys containing CT-E are skipped in
     * both branches.
     */
    public synchronized static void storeContext(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject contextJson = jsonObject.optJSONObject("context");
            if (contextJson != null) {
                ContextEntry entry = null;
                // On the login or loading screen, the whole stack is replaced by one entry with a
                // fixed name, holding only these values.
                if (isLoginScreenShown()) {
                    entries.clear();
                    entry = new ContextEntry();
                    entry.setName("ShowselfApp");
                    HashMap<String, String> hashMap = new HashMap<>();
                    Iterator<String> keys = contextJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.contains("CT-E"))
                            continue;
                        String value = contextJson.optString(key);
                        hashMap.put(key, value);
                    }
                    entry.setValues(hashMap);
                } else {
                    String className = currentActivityName();
                    // With no activity on screen nothing is stored, because entry stays null.
                    if (!TextUtils.isEmpty(className)) {
                        ContextEntry tobeRemovedEntry = peekTopEntry();
                        if (tobeRemovedEntry != null && tobeRemovedEntry.getName().equals(className)) {
                            removeTopEntry(className);
                            entry = tobeRemovedEntry;
                        }
                        if (entry == null)
                            entry = new ContextEntry();
                        HashMap<String, String> values = entry.getValues();
                        if (values == null)
                            values = new HashMap<>();
                        Iterator<String> keys = contextJson.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.contains("CT-E"))
                                continue;
                            String value = contextJson.optString(key);
                            values.put(key, value);
                        }
                        entry.setName(className);
                        entry.setValues(values);
                    }
                }
                if (entry != null)
                    entries.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null or empty input unchanged. Example: "a/b" with {k=v, m=n} gives "a/b?k=v&m=n"; a
     * URL that already contains ? starts with & instead. Keys and values are appended exactly as
     * stored.
     */
    public static String appendContextParams(String url) {
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> map = collectContextParams();
            String connector = "?";
            if (url.contains("?"))
                connector = "&";
            for (Map.Entry<String, String> entry : map.entrySet()) {
                url += connector + entry.getKey() + "=" + entry.getValue();
                connector = "&";
            }
        }
        return url;
    }

    /**
     * Copies every key of data's context object, CT-E keys included, without touching the stack.
     * Null data or a missing context gives an empty map.
     */
    public static HashMap<String, String> extractContext(JSONObject data) {
        HashMap<String, String> context = new HashMap<>();
        if (data != null) {
            JSONObject contextObj = data.optJSONObject("context");
            if (contextObj != null) {
                Iterator<String> keys = contextObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = contextObj.optString(key);
                    context.put(key, value);
                }
            }
        }
        return context;
    }

    private static String currentActivityName() {
        ArrayList<BaseBindingActivity> activityList = BaseActivity.activityList;
        if (activityList != null && activityList.size() > 0) {
            BaseBindingActivity activity = activityList.get(activityList.size() - 1);
            return activity.getClass().getName();
        }
        return null;
    }

    /**
     * Walks from bottom to top, so a key set by a higher entry overrides a lower one while keeping
     * its first insertion position in the LinkedHashMap.
     */
    public synchronized static HashMap<String, String> collectContextParams() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < entries.size(); i++) {
            ContextEntry entry = entries.get(i);
            for (Map.Entry<String, String> item : entry.getValues().entrySet()) {
                map.put(item.getKey(), item.getValue());
            }
        }
        return map;
    }

    /**
     * True when the top activity is a LoginListActivity or a LoadingActivity.
     */
    private static boolean isLoginScreenShown() {
        ArrayList<BaseBindingActivity> activityList = BaseActivity.activityList;
        return activityList != null && activityList.size() > 0 &&
                (activityList.get(activityList.size() - 1) instanceof LoginListActivity ||
                        activityList.get(activityList.size() - 1) instanceof LoadingActivity);
    }

    private static ContextEntry peekTopEntry() {
        if (entries.size() > 0)
            return entries.get(entries.size() - 1);
        return null;
    }

    /**
     * Removes the top entry only when its name equals name; otherwise the stack is left alone.
     */
    public synchronized static void removeTopEntry(String name) {
        if (entries.size() > 0) {
            ContextEntry entry = peekTopEntry();
            if (entry != null && entry.getName().equals(name))
                entries.remove(entries.size() - 1);
        }
    }
}
