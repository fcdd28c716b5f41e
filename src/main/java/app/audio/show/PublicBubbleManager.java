/*
 * Lists the signed-in user's public chat bubbles and lets the user switch bubbles from a dialog.
 * loadBubbles fetches the list for the stored login's user id, replaces the contents of bubbles
 * and shows PublicMsgBubbleDialog. Selecting an item calls changeBubbleStatus, which posts the
 * change and, on success, updates statuses in bubbles and asks the dialog to refresh. The dialog
 * is created once and reused, and closing it posts a START_CHAT room event.
 */
package app.audio.show;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.api.ApiConfig;
import app.api.ApiUrls;
import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.show.utils.PublicMsgBubbleDialog;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.util2.AppPrefs;

import event.RoomUiEvent;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicBubbleManager {

    public Activity activity;

    public Context appContext;

    public PublicMsgBubbleDialog bubbleDialog;

    public ArrayList<PublicBubbleBean> bubbles = new ArrayList<>();

    /**
     * Read once at construction. loadBubbles needs it to be non-null for the user id.
     */
    public LoginResultInfo loginInfo;

    public PublicBubbleManager(@NonNull Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        loginInfo = AppPrefs.loadLoginInfo(this.appContext);
    }

    public void loadBubbles() {
        RequestParams params = new RequestParams();
        // Locale.ROOT keeps the user id in ASCII digits whatever the device locale.
        String url = BaseHttpRequest.getSetting(String.format(Locale.ROOT, "v2/users/bubble/list/%d", loginInfo.getUserId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new RequestConfig(1), activity);
        request.get(new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    // A reply without statuscode counts as -1, so it is treated as a failure and
                    // nothing changes.
                    int statusCode = jsonObject.optInt("statuscode", -1);
                    if (statusCode == 0) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        if (jsonObject2 != null) {
                            JSONArray jsonArray = jsonObject2.optJSONArray("entities");
                            // The list is cleared only after a successful reply with data, so a
                            // failed request keeps the previous entries.
                            bubbles.clear();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    PublicBubbleBean bubbleBean = new PublicBubbleBean();
                                    JSONObject itemJson = jsonArray.optJSONObject(i);
                                    bubbleBean.setName(itemJson.optString("name"));
                                    bubbleBean.setDescr(itemJson.optString("descr"));
                                    bubbleBean.setPreviewUrl(itemJson.optString("previewUrl"));
                                    bubbleBean.setDuration(itemJson.optInt("duration"));
                                    bubbleBean.setDeadline(itemJson.optInt("deadline"));
                                    bubbleBean.setStatus(itemJson.optInt("status"));
                                    bubbleBean.setAdminPropId(itemJson.optInt("adminPropId"));
                                    bubbles.add(bubbleBean);
                                }
                            }
                            // The dialog is shown even when entities was missing or empty.
                            showBubbleDialog(bubbles);
                        }
                    }
                }
            }
        });
    }

    public static Context getAppContext(PublicBubbleManager manager) {
        return manager.appContext;
    }

    public static PublicMsgBubbleDialog getBubbleDialog(PublicBubbleManager manager) {
        return manager.bubbleDialog;
    }

    /**
     * Sends the requested status for one bubble. position must be a valid index into bubbles,
     * because the success branch updates that entry. Example: with statuses [2, 1, 1], a status 0
     * request for position 1 first turns every 2 into 1, then sets position 1 to 2, giving [1, 2,
     * 1]. A status 1 request sets only that entry to 1.
     */
    public void changeBubbleStatus(int adminPropId, int status, int position) {
        RequestParams params = new RequestParams();
        RequestConfig requestConfig = new RequestConfig(1);
        params.put("adminPropId", adminPropId);
        params.put("status", status);
        String url = ApiUrls.getInstance().buildUrl("v2/users/bubble/change");
        BaseHttpRequest request = new BaseHttpRequest(url, params, requestConfig, appContext);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                if (response instanceof JSONObject) {
                    JSONObject object = (JSONObject) response;
                    int statusCodeKey = object.optInt("statuscode", -1);
                    // The server's message, shown as a toast when the status is not 0.
                    String message = object.optString(ApiConfig.messageKey);
                    if (statusCodeKey == 0) {
                        if (status == 1) {
                            bubbles.get(position).setStatus(1);
                            Utils.showToast(getAppContext(PublicBubbleManager.this).getString(2131822466));
                        } else {
                            // Only one bubble can be worn: the previously worn one is reset first
                            refreshBubbleStatus(PublicBubbleManager.this, 2);
                            bubbles.get(position).setStatus(2);
                            Utils.showToast(getAppContext(PublicBubbleManager.this).getString(2131822467));
                        }
                        // bubbleDialog already exists here, because only the listener set in
                        // showBubbleDialog after creating it calls this method.
                        getBubbleDialog(PublicBubbleManager.this).refreshBubbles();
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    public static void refreshBubbleStatus(PublicBubbleManager manager, int status) {
        manager.updateBubbleStatus(status);
    }

    /**
     * Creates the dialog only on the first call and reuses it afterwards. It is shown only for the
     * two activity types checked below. For any other activity the dialog is not shown, but its
     * listener is still replaced.
     */
    public void showBubbleDialog(ArrayList<PublicBubbleBean> list) {
        if (bubbleDialog == null) {
            bubbleDialog = new PublicMsgBubbleDialog(activity, list);
        }
        if (activity instanceof TelraFenActivity) {
            bubbleDialog.show(((TelraFenActivity) activity).getSupportFragmentManager(), "bubble");
        } else if (activity instanceof PublicBubbleActivity) {
            bubbleDialog.show(((PublicBubbleActivity) activity).getSupportFragmentManager(), "bubble");
        }
        bubbleDialog.setListener(new PublicMsgBubbleDialog.BubbleListener() {
            @Override
            public void onItemSelected(int type, int position, int adminPropId) {
                // Item type 1 sends status 0 and type 2 sends status 1. Any other type only shows
                // the not-obtained message.
                switch (type) {
                    case 1:
                        changeBubbleStatus(adminPropId, 0, position);
                        break;
                    case 2:
                        changeBubbleStatus(adminPropId, 1, position);
                        break;
                    default:
                        Utils.showToast(ResourceConfig.getBubbleNotObtainedMessage());
                        break;
                }
            }

            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.START_CHAT));
            }
        });
    }

    /**
     * Sets every bubble whose status equals the argument to 1. Called with 2, it resets the
     * previously marked bubble before a new one is set to 2.
     */
    public final void updateBubbleStatus(int status) {
        for (PublicBubbleBean bubble : bubbles) {
            if (status == bubble.getStatus()) {
                bubble.setStatus(1);
            }
        }
    }
}
