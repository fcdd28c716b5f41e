/*
 * Fetches quick-chat templates for a conversation with the user toUid and turns the first returned
 * entity into two lists. topEntries gets one item per object in its top array, holding the chat
 * text and url. privateTemplates gets one group per key of its privateMsgTemplate object, holding
 * that key's strings. The response listener is kept in callback: clearCallback nulls it so a late
 * response is ignored, and a new loadTemplates call replaces it so only the latest request
 * applies. The listener is told once per accepted response, even when the status is not zero and
 * both lists stay empty.
 */
package app.audio.show;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ApiUrls;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import event.QuickChatItem;
import event.TextListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateChatTemplates {
    public Context context;
    public int toUid;
    public QuickChatListener listener;
    /**
     * Filled in the order of the top array and emptied at the start of each accepted response.
     */
    public ArrayList<QuickChatItem> topEntries=new ArrayList<>();
    public ArrayList<TextListEvent> privateTemplates=new ArrayList<>();
    public RequestListener callback;

    public PrivateChatTemplates(Context context,int toUid,@NonNull QuickChatListener listener){
        this.context=context;
        this.toUid=toUid;
        this.listener=listener;
    }

    public void loadTemplates() {
        HashMap<Object, Object> args = new HashMap<>();
        args.put("toUid", toUid);
        final String href = ApiUrls.getInstance().buildUrl("v2/users/chat/template",args);
        RequestParams params = new RequestParams();
        final RequestConfig config = new RequestConfig(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(href,params,config,context);
        callback=
        new RequestListener(){

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                // ignore responses of a request that was replaced or cleared
                if (callback!=this||object==null||!(object instanceof JSONObject))
                    return;
                // Clearing before the status check means a failed response leaves both lists empty
                // instead of keeping the old entries.
                topEntries.clear();
                privateTemplates.clear();

                JSONObject json = (JSONObject)object;
                if (json.optInt("statuscode") == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        JSONArray entitiesArray = data.optJSONArray("entities");
                        if (entitiesArray != null && entitiesArray.length() > 0) {
                            // Only the first entity is read; any further ones are skipped.
                            JSONObject jsonObject = entitiesArray.optJSONObject(0);
                            if (jsonObject != null) {
                                JSONArray topArray = jsonObject.optJSONArray("top");
                                if (topArray != null) {
                                    for (int i = 0;i < topArray.length();i++) {
                                        JSONObject json01 = topArray.optJSONObject(i);
                                        // Elements of top that are not objects are skipped instead
                                        // of added.
                                        if (json01 != null) {
                                            topEntries.add(new QuickChatItem(json01.optString("chat"), json01.optString("url")));
                                        }
                                    }
                                }

                                JSONObject privateObject=jsonObject.optJSONObject("privateMsgTemplate");
                                if (privateObject != null) {
                                    Iterator itr = privateObject.keys();
                                    while(itr.hasNext()) {
                                        String key = (String) itr.next();
                                        JSONArray jsonArray = privateObject.optJSONArray(key);
                                        // A key whose value is not an array adds no group, while
                                        // an empty array still adds a group with an empty list.
                                        if (jsonArray != null) {
                                            ArrayList<String> list = new ArrayList<>();
                                            for (int i = 0;i < jsonArray.length();i++) {
                                                // optString turns elements that are not strings into
                                                // their string form.
                                                list.add(jsonArray.optString(i));
                                            }
                                            privateTemplates.add(new TextListEvent(key, list));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                listener.onQuickChatRepositoryObtained();

            }

        };
        httpRequest.get(callback);

    }

    public void clearCallback(){
        callback=null;
    }

}
