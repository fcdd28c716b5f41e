package app.gift2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ApiUrls;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;

import event.NamedListEvent;
import event.QuickChatItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTemplateLoader {
    private Context context;
    /**
     * Sent as the toUid query parameter on every load.
     */
    private int toUid;
    public ArrayList<QuickChatItem> topItems = new ArrayList<>();
    public ArrayList<NamedListEvent> privateTemplates = new ArrayList<>();
    private ChatTemplateListener listener;
    private RequestCallback todo;

    public ChatTemplateLoader(Context context, int toUid, @NonNull ChatTemplateListener listener) {
        this.context = context;
        this.toUid = toUid;
        this.listener = listener;
    }

    /**
     * Only forgets the stored callback, so a pending response is ignored; a later load() works
     * normally.
     */
    public void cancel() {
        todo = null;
    }

    public void load() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("toUid", toUid);
        String url = ApiUrls.getInstance().buildUrl("v2/users/chat/template", map);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest req = new BaseHttpRequest(url, params, parser, context);
        todo = new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object ret) {
                if (todo != this) {
                    return;
                }
                if (!(ret instanceof JSONObject)) {
                    return;
                }
                // Cleared before the status check, so an error response leaves both lists empty.
                topItems.clear();
                privateTemplates.clear();
                JSONObject json = (JSONObject) ret;
                int code = json.optInt("statuscode");
                if (code == 0) {
                    JSONObject data = json.optJSONObject("data");
                    JSONArray entities;
                    if (data != null && (entities = data.optJSONArray("entities")) != null && entities.length() > 0) {
                        JSONObject jsonItem = entities.optJSONObject(0);
                        if (jsonItem == null) {
                            listener.onTemplatesLoaded();
                            return;
                        }
                        JSONArray top = jsonItem.optJSONArray("top");
                        if (top != null) {
                            for (int i = 0; i < top.length(); i++) {
                                // Elements that are not objects are skipped; a missing "chat" or
                                // "url" becomes an empty string.
                                JSONObject topObj = top.optJSONObject(i);
                                if (topObj != null) {
                                    topItems.add(new QuickChatItem(topObj.optString("chat"), topObj.optString("url")));
                                }
                            }
                        }

                        JSONObject privateMsgObj = jsonItem.optJSONObject("privateMsgTemplate");
                        if (privateMsgObj != null) {
                            // Each key whose value is an array becomes one NamedListEvent; keys
                            // with other values are skipped. For example, {"greet":["hi","hello"]}
                            // yields a NamedListEvent named "greet" holding [hi, hello].
                            for (Iterator<String> keys = privateMsgObj.keys(); keys.hasNext(); ) {
                                String nextKey = keys.next();
                                JSONArray array = privateMsgObj.optJSONArray(nextKey);
                                if (array != null) {
                                    ArrayList<String> templates = new ArrayList<>();
                                    for (int idx = 0; idx < array.length(); idx++) {
                                        templates.add(array.optString(idx));
                                    }
                                    privateTemplates.add(new NamedListEvent(nextKey, templates));
                                }
                            }
                        }

                    }
                }
                // Also reached for a nonzero statuscode or missing entities, so the listener sees
                // empty lists in those cases.
                listener.onTemplatesLoaded();
            }
        };
        req.executeGet(todo);
    }
}
