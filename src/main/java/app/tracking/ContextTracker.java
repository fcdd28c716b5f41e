/*
 * Keeps a static stack of ContextEntry objects, one per page, whose parameters are merged and
 * attached to request URLs. The current page is the class name of the last activity in
 * BaseActivity.activityList. pushContext and pushFromJson either reuse the top entry, when it
 * belongs to the same page, or start a new one. They merge the incoming parameters into it and put
 * it back on top. On the login or loading page, pushFromJson first clears the whole stack.
 * mergedParams walks the stack from bottom to top, and appendToUrl encodes its result into the
 * query string.
 */
package app.tracking;

import android.net.Uri;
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

/**
 * An util class to track context.
 */
public class ContextTracker {
    // stack of context entries, the last one belongs to the topmost page.
    public static ArrayList<ContextEntry> stack = new ArrayList<>();

    /**
     * Call this function when a page is about to show.
     * @param params parameters, leave empty if no params passed in.
     * @param pn page name
     */
    public static synchronized void pushContext(HashMap<String, String> params, String pn) {
        // The current page name only decides whether anything is pushed; the entry itself is
        // stored under pn. With no tracked activity, or with null params, the stack is left as it
        // is.
        String pageName = currentPageName();
        if (TextUtils.isEmpty(pageName) || params == null) {
            return;
        }
        ContextEntry entry = peek();
        // When the top entry already belongs to pn, it is popped and then reused. Its old params
        // are merged with the new ones and it goes back on top, so the same page is not stacked
        // twice in a row.
        if (entry == null || !entry.getPageName().equals(pn)) {
            entry = new ContextEntry();
        } else {
            popContext(pn);
        }
        HashMap<String, String> ctxParams = entry.getParams();
        if (ctxParams == null) {
            ctxParams = new HashMap<>();
        }
        // Incoming values overwrite existing keys. For example, an entry holding {a=1} pushed with
        // {a=2, b=3} ends up with {a=2, b=3}.
        for (Map.Entry<String, String> pair : params.entrySet()) {
            ctxParams.put(pair.getKey(), pair.getValue());
        }
        entry.setParams(ctxParams);
        entry.setPageName(pn);
        stack.add(entry);
    }

    /**
     * if login, pop all context params. otherwise push based on hints.
     * @param context JSON text holding a "context" object
     */
    public static synchronized void pushFromJson(String context) {
        try {
            JSONObject jsnObj = new JSONObject(context);
            JSONObject ctx = jsnObj.optJSONObject("context");
            if (ctx == null) {
                return;
            }

            // switch context tracker only if ctx is not null.
            ContextEntry entry = null;
            // On the login or loading page, all earlier context is dropped and a single entry
            // named "ShowselfApp" becomes the whole stack.
            if (isOnLoginPage()) {
                stack.clear();
                entry = new ContextEntry();
                entry.setPageName("ShowselfApp");
                HashMap<String, String> ctxp = new HashMap<>();
                Iterator<String> keys = ctx.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Keys containing "CT-E" are skipped, so they never enter the tracked context.
                    if (key.contains("CT-E")) {
                        continue;
                    }
                    ctxp.put(key, ctx.optString(key));
                }
                entry.setParams(ctxp);
            } else {
                // Off the login pages, the top entry is reused only if it belongs to the current
                // page. With no current page, entry stays null and the stack is unchanged.
                String pageName = currentPageName();
                if (!TextUtils.isEmpty(pageName)) {
                    entry = peek();
                    if (entry != null && entry.getPageName().equals(pageName)) {
                        popContext(pageName);
                    } else {
                        entry = null;
                    }
                    if (entry == null) {
                        entry = new ContextEntry();
                    }
                    HashMap<String, String> ctxp = entry.getParams();
                    if (ctxp == null) {
                        ctxp = new HashMap<String, String>();
                    }
                    Iterator<String> keys = ctx.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.contains("CT-E")) {
                            continue;
                        }
                        ctxp.put(key, ctx.optString(key));
                    }
                    entry.setPageName(pageName);
                    entry.setParams(ctxp);
                }
            }
            // entry is null only when there was no current page, and in that case nothing is
            // added.
            if (entry != null) {
                stack.add(entry);
            }
        } catch (Exception e) {
            // Text that is not valid JSON makes the JSONObject constructor throw before the stack
            // is touched; the error is printed and the call does nothing else.
            e.printStackTrace();
        }
    }

    /**
     * append url with context.
     * @param url a URL such as "http://...api?a=b&c=d..."
     */
    public static String appendToUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> ctxParams = mergedParams();
            String append = "";
            if (url.contains("?")) {
                append += "&";
            } else {
                append += "?";
            }

            Iterator itr = ctxParams.entrySet().iterator();
            while (itr.hasNext()) {
                HashMap.Entry me = (HashMap.Entry) itr.next();
                // Keys and values are encoded with Uri.encode. An empty merged map returns the URL
                // unchanged.
                url += append + Uri.encode((String) me.getKey()) + "=" + Uri.encode((String) me.getValue());
                append = "&";
            }
        }
        return url;
    }

    /**
     * Copies every key of the "context" object as a string, without the "CT-E" filter used when
     * pushing. It returns an empty map when the object or its "context" is missing.
     */
    public static HashMap<String, String> extractContext(JSONObject jsonObj) {
        HashMap<String, String> ctxp = new HashMap<>();
        if (jsonObj != null) {
            JSONObject ctx = jsonObj.optJSONObject("context");
            if (ctx != null) {
                Iterator<String> keys = ctx.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ctxp.put(key, ctx.optString(key));
                }
            }
        }
        return ctxp;
    }

    /**
     * Returns the fully qualified class name of the last activity in the list, or null when the
     * list is null or empty.
     */
    public static String currentPageName() {
        ArrayList<BaseBindingActivity> activityList = BaseActivity.activityList;
        if (activityList != null && activityList.size() > 0) {
            BaseBindingActivity activity = activityList.get(activityList.size() - 1);
            return activity.getClass().getName();
        }
        return null;
    }

    /**
     * Later stack entries overwrite earlier ones, so the topmost page wins. A key keeps the
     * position of its first appearance but takes its last value. For example, a stack of [{a=1},
     * {a=2, b=3}] merges to {a=2, b=3}.
     */
    public static synchronized HashMap<String, String> mergedParams() {
        LinkedHashMap<String, String> merged = new LinkedHashMap<>();
        for (int i = 0; i < stack.size(); i++) {
            HashMap<String, String> stackParams = stack.get(i).getParams();
            Iterator stacktr = stackParams.entrySet().iterator();
            while (stacktr.hasNext()) {
                HashMap.Entry me = (HashMap.Entry) stacktr.next();
                merged.put((String) me.getKey(), (String) me.getValue());
            }
        }

        return merged;
    }

    /**
     * True only when the last activity in the list is a LoginListActivity or a LoadingActivity.
     */
    public static boolean isOnLoginPage() {
        ArrayList<BaseBindingActivity> activityList = BaseActivity.activityList;
        if (activityList == null || activityList.size() <= 0) {
            return false;
        }
        BaseBindingActivity activity =  activityList.get(activityList.size() - 1);
        return (activity instanceof LoginListActivity) ||
            (activity instanceof LoadingActivity);
    }

    /**
     * Returns the top entry without removing it, or null when the stack is empty.
     */
    public static ContextEntry peek() {
        int size = stack.size();
        if (size > 0) {
            return stack.get(size - 1);
        }
        return null;
    }

    /**
     * Removes the top entry only when its page name matches; otherwise the stack is left
     * unchanged.
     */
    public static synchronized void popContext(String pageName) {
        int size = stack.size();
        if (size > 0) {
            ContextEntry entry = peek();
            if (entry != null && entry.getPageName().equals(pageName)) {
                stack.remove(stack.size() - 1);
            }
        }
    }
}
