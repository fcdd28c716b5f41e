/*
 * Tracks the current user's newbie chests in a room. loadChestList fetches the chest list and the
 * current chest; openChest posts a chest action and, on success, reloads the list. Both share one
 * loading flag, so a new request is refused while another is pending. Each request stores its
 * callback in a field and ignores responses once that field has been replaced or cleared. Results
 * stay in chestList and currentChest, read through getters after ChestLoadListener.onChestLoaded
 * reports success or error.
 */
package app.gift2;

import android.content.Context;

import app.common.AppPreferences;
import app.response.ApiEndpoints;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetNewbieChestListParser;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NewbieChestManager {
    private int userId;
    private NewbieChestBean currentChest;
    private ArrayList<NewbieChestBean> chestList;
    /**
     * Set when a request starts and cleared when its response is handled; while true, both
     * loadChestList and openChest return at once. A response that arrives when the activity is
     * unusable returns before resetting it, so it then stays true until clearState.
     */
    private boolean loading;
    private ChestLoadListener listener;
    private TelraFenActivity activity;
    private RequestCallback chestListCallback;
    private RequestCallback sendCallback;

    public NewbieChestManager(Context context, ChestLoadListener listener) {
        // The user id is read once here. context must be an TelraFenActivity, or the cast throws.
        userId = AppPreferences.getCachedLoginInfo().getUserId();
        activity = (TelraFenActivity) context;
        this.listener = listener;
    }

    /**
     * show asks for the chest whose id is chestId to animate if it turns out to be the current
     * chest.
     */
    public void loadChestList(boolean show, int chestId) {
        if (loading) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        String url = String.format(ApiEndpoints.chestListApi, userId);
        url = BaseHttpRequest.convertText(url, 1);

        // The parser gets the room id and yields a HashMap holding the status code, "entities" and
        // "currentBean".
        GetNewbieChestListParser parser = new GetNewbieChestListParser(activity.getRoomId());
        BaseHttpRequest req = new BaseHttpRequest(url, params, parser, activity);
        req.executeGet(chestListCallback = new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object ret) {
                if (chestListCallback != this) {
                    return;
                }
                if (!Utils.isContextUsable(activity)) {
                    return;
                }
                loading = false;
                HashMap result = (HashMap) ret;
                int code = (int) result.get(ApiEndpoints.statusCodeKey);
                // Only a code equal to ApiEndpoints.pendingFlag counts as success; any other code
                // reports an error.
                if (code == ApiEndpoints.pendingFlag) {
                    ArrayList<NewbieChestBean> chestListvar = (ArrayList<NewbieChestBean>) result.get("entities");
                    // For each new chest whose id matches one in the previous list, the local
                    // seconds and showAnim carry over. For example, if old chest 3 had 40 seconds,
                    // the new chest 3 gets 40. Chests that are new keep the parser's values.
                    if (chestListvar != null && chestList != null) {
                        for (int idx = 0; idx < chestListvar.size(); idx++) {
                            NewbieChestBean chest = chestListvar.get(idx);
                            for (int idx2 = 0; idx2 < chestList.size(); idx2++) {
                                NewbieChestBean local = chestList.get(idx2);
                                if (chest.getChestId() == local.getChestId()) {
                                    chest.setSeconds(local.getSeconds());
                                    chest.setShowAnim(local.isShowAnim());
                                    break;
                                }
                            }
                        }
                    }
                    // Replaces the previous list, even with null.
                    chestList = chestListvar;
                    currentChest = (NewbieChestBean) result.get("currentBean");
                    // For example, openChest with show 2 on chest 5 reloads with show true; chest
                    // 5 then animates only if it is now the current chest.
                    if (show && currentChest != null && (chestId == currentChest.getChestId())) {
                        currentChest.setShowAnim(true);
                    }
                    if (listener != null) {
                        listener.onChestLoaded(false);
                        // Returning here keeps a successful load from also reporting an error
                        // below.
                        return;
                    }
                }
                if (listener != null) {
                    listener.onChestLoaded(true);
                }
            }
        });
    }

    public NewbieChestBean getCurrentChest() {
        return currentChest;
    }

    public ArrayList<NewbieChestBean> getChestList() {
        return chestList;
    }

    /**
     * Drops the list callback so a pending list response is ignored, and clears currentChest.
     * chestList and sendCallback are kept.
     */
    public void clearState() {
        chestListCallback = null;
        loading = false;
        currentChest = null;
    }

    public void release() {
        clearState();
    }

    /**
     * userId, chestId, show and type are formatted into chestStatusApi in that order and sent as a
     * JSON POST. Only data.success true triggers a reload. Any other result resets loading without
     * telling the listener.
     */
    public void openChest(int type, int chestId, int show) {
        if (loading) {
            return;
        }
        loading = true;
        RequestParams params = new RequestParams();
        String url = String.format(ApiEndpoints.chestStatusApi, userId, chestId, show, type);
        url = BaseHttpRequest.convertText(url, 1);
        ResponseParser parser = new ResponseParser(1);
        BaseHttpRequest req = new BaseHttpRequest(url, params, parser, activity);
        req.executeJsonPost(sendCallback = new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object ret) {
                if (sendCallback != this) {
                    return;
                }
                if (!Utils.isContextUsable(activity)) {
                    return;
                }
                loading = false;
                JSONObject json = (JSONObject) ret;
                int code = json.optInt("statuscode");
                String message = json.optString("message");
                if (code == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        boolean success = data.optBoolean("success");
                        if (success) {
                            // show == 2 becomes the reload's show flag, so the opened chest can
                            // animate.
                            loadChestList(show == 2, chestId);
                        }
                    }
                }
            }
        });
    }
}
