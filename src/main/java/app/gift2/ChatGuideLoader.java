package app.gift2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.telrafen.Lifecycle2;
import app.telrafen.ObserverRegistry;
import app.api.ApiUrls;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.ui.show.TelraFenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatGuideLoader implements Lifecycle2 {
    private TelraFenActivity activity;
    /**
     * Filled from the "chatTemplate" array of the first entity; emptied at the start of every
     * JSONObject response.
     */
    public ArrayList<String> chatTemplates = new ArrayList<>();
    public ArrayList<ArrayList<String>> templateGroups = new ArrayList<>();
    /**
     * True only when the first entity's showGuideView equals 1. A nonzero statuscode or an empty
     * entity list leaves the previous value in place.
     */
    public boolean showGuide;
    private ChatTemplateListener listener;
    /**
     * Callback of the most recent request; the response compares against it by identity to detect
     * stale results.
     */
    private RequestCallback todo;

    public ChatGuideLoader(Context context, @NonNull ChatTemplateListener listener) {
        // Registers before fields are set. context must be an TelraFenActivity, or the cast
        // throws.
        register();
        activity = (TelraFenActivity) context;
        this.listener = listener;
    }

    @Override
    public void refresh() {
        loadChatTemplates();
    }

    public void loadChatTemplates() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("roomId", activity.getRoomId());
        String url = ApiUrls.getInstance().buildUrl("v2/users/chat/template", map);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest req = new BaseHttpRequest(url, params, parser, activity);
        todo = new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object ret) {
                // A newer loadChatTemplates() or onDestroy() has replaced this callback, so this
                // response is dropped.
                if (todo != this) {
                    return;
                }
                if (!(ret instanceof JSONObject)) {
                    return;
                }
                // Cleared before the status check, so a failed response still leaves the lists
                // empty when the listener is told.
                chatTemplates.clear();
                templateGroups.clear();
                JSONObject json = (JSONObject) ret;
                int code = json.optInt("statuscode");
                if (code == 0) {
                    JSONObject data = json.optJSONObject("data");
                    JSONArray entities;
                    if (data != null && (entities = data.optJSONArray("entities")) != null && entities.length() > 0) {
                        // Only the first entity is read; any further entities are ignored.
                        JSONObject jsonItem = entities.optJSONObject(0);
                        if (jsonItem == null) {
                            // A first entry that is not an object ends with empty lists and an
                            // unchanged showGuide.
                            listener.onTemplatesLoaded();
                            return;
                        }
                        JSONArray chatTemplates1 = jsonItem.optJSONArray("chatTemplate");
                        if (chatTemplates1 != null) {
                            for (int i = 0; i < chatTemplates1.length(); i++) {
                                // optString yields "" for a missing index and the string form for
                                // a non-string value.
                                chatTemplates.add(chatTemplates1.optString(i));
                            }
                        }
                        showGuide = jsonItem.optInt("showGuideView") == 1;
                    }
                }
                listener.onTemplatesLoaded();
            }
        };
        req.executeGet(todo);
    }


    @Override
    public void onDestroy() {
        todo = null;
    }

    public void register() {
        ObserverRegistry.register(this);
    }
}
