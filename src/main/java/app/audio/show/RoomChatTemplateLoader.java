/*
 * Loads the quick-chat templates for the activity's room and stores the first entity's
 * chatTemplate strings and its guide-view flag. Construction registers the instance with
 * MessageObserverRegistry as a PanelCallback. release() starts a new load, and onDestroy() nulls
 * callback so an outstanding response is dropped. Each load replaces callback, so only the
 * response to the most recent request is applied. The listener is notified for every accepted
 * response, whatever its status.
 */
package app.audio.show;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ApiUrls;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.show.overlay.MessageObserverRegistry;
import app.show.overlay.PanelCallback;

import com.alsania.ui.show.TelraFenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomChatTemplateLoader implements PanelCallback {

    public TelraFenActivity activity;
    /**
     * Rebuilt from scratch on each accepted response, in array order.
     */
    public ArrayList<String> chatTemplates = new ArrayList<>();
    public ArrayList<ArrayList<String>> templateGroups = new ArrayList<>();
    /**
     * Keeps its previous value when the response has a non-zero status or no first entity.
     */
    public boolean showGuideView;
    public QuickChatListener listener;
    public RequestListener callback;
    /**
     * context must be an TelraFenActivity, or the cast throws. The registry receives this before
     * the fields below are set.
     */
    public RoomChatTemplateLoader(Context context,@NonNull QuickChatListener listener){
        registerListener();
        activity = (TelraFenActivity)context;
        this.listener=listener;

    }

    @Override
    public void release() {
        // A release from the registry is handled as a request to refresh the templates.
        loadChatTemplate();
    }

    public void loadChatTemplate() {
        HashMap<Object, Object> args = new HashMap<>();
        args.put("roomId", activity.getRoomId());
        final String href = ApiUrls.getInstance().buildUrl("v2/users/chat/template",args);
        RequestParams params = new RequestParams();
        final RequestConfig config = new RequestConfig(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(href,params,config,activity);
        RequestListener r =
        new RequestListener(){

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                // ignore responses of a request that was replaced or destroyed
                if (callback != this || object == null || !(object instanceof JSONObject))
                    return;
                // Both lists are emptied before the status check, so a failed response leaves them
                // empty.
                chatTemplates.clear();
                templateGroups.clear();
                JSONObject json = (JSONObject)object;
                if (json.optInt("statuscode") == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        JSONArray entitiesArray = data.optJSONArray("entities");
                        if (entitiesArray != null && entitiesArray.length() > 0) {
                            JSONObject jsonObject = entitiesArray.optJSONObject(0);
                            if (jsonObject != null) {
                                JSONArray chatTemplateArray = jsonObject.optJSONArray("chatTemplate");
                                if (chatTemplateArray != null) {
                                    for (int i = 0;i < chatTemplateArray.length();i++) {
                                        chatTemplates.add(chatTemplateArray.optString(i));
                                    }
                                }

                                // Example: a showGuideView of 1 gives true, while 0, 2 or a
                                // missing key gives false.
                                showGuideView = jsonObject.optInt("showGuideView") == 1;
                            }
                        }
                    }
                }

                listener.onQuickChatRepositoryObtained();

            }

        };
        callback=r;
        httpRequest.get(r);

    }

    @Override
    public void onDestroy() {
        // Detaching the listener makes the guard in onRequestFinish drop any response still in
        // flight.
        callback=null;

    }

    public void registerListener() {
        MessageObserverRegistry.register(this);
    }

}
