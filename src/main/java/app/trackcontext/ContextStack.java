/*
 * Keeps a process-wide stack of tracking contexts, one entry per screen, built from JSON strings
 * and flattened for reporting. pushContext reads the "context" object and either restarts the
 * stack with a root entry while a login or loading screen is current, or folds the values into an
 * entry named after the current screen, taken from the SdkManager provider key. getMergedContext
 * combines all entries into one map. The public methods synchronize on the class, which guards the
 * shared list.
 */
package app.trackcontext;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import sdkcore.SdkManager;

/**
 * Context栈
 */

public class ContextStack {

    /**
     * 存储所有的Context
     * */
    private static ArrayList<ContextEntry> contexts = new ArrayList<>();

    /**
     * push一个Context
     * @param context  编码为json的Context数据
     * */
    public static synchronized void pushContext(String context) {
        ContextEntry entry = null;
        try {
            JSONObject json = new JSONObject(context);
            JSONObject contextObj = json.optJSONObject("context");
            if(contextObj != null) {
                if(isLoginPage()) {
                    // On a login or loading screen the stack restarts with a single root entry
                    // named ShowselfApp.
                    contexts.clear();
                    entry = new ContextEntry();
                    entry.setName("ShowselfApp");
                    HashMap<String, String> params = new HashMap<>();
                    Iterator<String> iterator = contextObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Keys containing CT-E are never stored.
                        if(key.contains("CT-E")){
                            continue;
                        }
                        String value = contextObj.optString(key);
                        params.put(key, value);
                    }
                    entry.setParams(params);
                }else {
                    String name = currentActivityName();
                    // With no current screen name nothing is pushed.
                    if(!TextUtils.isEmpty(name)) {
                        ContextEntry preEntry = peekContext();
                        // Only the top entry is merged into; if the same name sits lower, a new
                        // entry is pushed, so one screen can appear more than once.
                        if(preEntry != null && preEntry.getName().equals(name)) {
                            entry = preEntry;
                            // The entry is popped here and re-added at the end, so it stays on
                            // top; new values overwrite keys it already had.
                            popContextIfMatches(name);
                        }
                        if(entry == null) {
                            entry = new ContextEntry();
                        }
                        HashMap<String, String> params = entry.getParams();
                        if(params == null) {
                            params = new HashMap<>();
                        }
                        Iterator<String> iterator = contextObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if(key.contains("CT-E")){
                                continue;
                            }
                            String value = contextObj.optString(key);
                            params.put(key, value);
                        }
                        entry.setName(name);
                        entry.setParams(params);
                    }
                }

                // entry is null only when no screen name was available.
                if(entry != null)
                contexts.add(entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回当前页面名称
     */
    private static String currentActivityName() {
        return SdkManager.getInstance().getProviderKey();
    }

    /**
     * 获得所有的Context
     * */
    public static synchronized HashMap<String, String> getMergedContext() {
        LinkedHashMap<String, String> paramsList = new LinkedHashMap<>();
        // Entries are copied bottom to top, so a key set by a higher entry wins while keeping its
        // first position. Example: {a=1} below {a=2, b=3} yields {a=2, b=3}.
        for (int i = 0; i < contexts.size(); i++) {
            Set<Map.Entry<String, String>> entrySet = contexts.get(i).getParams().entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                paramsList.put(entry.getKey(), entry.getValue());
            }
        }
        return paramsList;
    }

    private static boolean isLoginPage() {
        // Screen names are matched by substring.
        return SdkManager.getInstance().getProviderKey() != null && (SdkManager.getInstance().getProviderKey().contains("LoginListActivity")
                || SdkManager.getInstance().getProviderKey().contains("LoadingActivity"));
    }

    /**
     * 获取最后一个ContextEntry
     * */
    private static ContextEntry peekContext() {
        ContextEntry contextEntry = null;
        int size = contexts.size();
        // Returns null on an empty stack; it takes no lock itself and is only called from
        // synchronized methods.
        if(size > 0) {
            contextEntry = contexts.get(size - 1);
        }
        return contextEntry;
    }

    /**
     * 如果最后一个ContextEntry与name匹配，移除最后一个ContextEntry
     * */
    public static synchronized void popContextIfMatches(String name) {
        if(contexts.size() > 0) {
            ContextEntry entry = peekContext();
            // Called from pushContext while the class lock is held, which is allowed because Java
            // monitors are reentrant.
            if (entry.getName().equals(name)) {
                contexts.remove(contexts.size() - 1);
            }
        }
    }
}
