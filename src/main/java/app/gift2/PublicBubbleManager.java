/*
 * Lets the logged-in user view and switch chat bubbles. loadBubbles fetches the user's bubble list
 * into the public bubbles list and opens a PublicBubbleDialog. Choosing an item in the dialog
 * calls changeBubble, which posts the new status and, on success, updates the list and refreshes
 * the dialog. Judging by the toasts, status 2 is the bubble currently set and 1 an obtained bubble
 * that is not set. Any other status only produces a "not obtained" toast.
 */
package app.gift2;

import event.RoomUiEvent;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.telrafen.PublicBubbleDialog;
import app.common.AppPreferences;
import app.config.ResourceConfigHelper;
import app.response.ApiEndpoints;
import app.response.RequestManager;

import bus.EventDispatcher;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PublicBubbleBean;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.ViewEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicBubbleManager {
    /**
     * Cleared and refilled in place by loadBubbles; changeBubble indexes it by the dialog's
     * position.
     */
    public ArrayList<PublicBubbleBean> bubbles = new ArrayList<>();
    private PublicBubbleDialog bubbleDialog;
    /**
     * Read once in the constructor; its user id goes into the list URL.
     */
    private LoginResultInfo loginInfo;
    private Context context;
    /**
     * Used for the list request and the dialog, while changeBubble and the toast strings use the
     * application context.
     */
    private Activity activity;

    public PublicBubbleManager(@NonNull Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        loginInfo = AppPreferences.loadLoginInfo(context);
    }

    /**
     * Every bubble with the given status is set back to 1. resetStatus(2) demotes the currently
     * set bubble before a new one gets 2, so at most one shows as set.
     */
    private void resetStatus(int status) {
        Iterator<PublicBubbleBean> it = bubbles.iterator();
        while (it.hasNext()) {
            PublicBubbleBean bubble = it.next();
            if (status == bubble.getStatus()) {
                bubble.setStatus(1);
            }
        }
    }

    public void loadBubbles() {
        RequestParams params = new RequestParams();
        // Locale.ROOT keeps the user id in ASCII digits whatever the device locale.
        String url = String.format(Locale.ROOT, "v2/users/bubble/list/%d", loginInfo.getUserId());
        url = BaseHttpRequest.convertText(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), activity);
        request.executeGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    // A default of -1 keeps a missing statuscode from being read as success.
                    int code = json.optInt("statuscode", -1);
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray entities = data.optJSONArray("entities");
                            // Cleared only once data is present, so a failed request keeps the
                            // previous list.
                            bubbles.clear();
                            if (entities != null && entities.length() > 0) {
                                for (int i = 0; i < entities.length(); i++) {
                                    PublicBubbleBean bubble = new PublicBubbleBean();
                                    JSONObject bubbleObj = entities.optJSONObject(i);
                                    bubble.setName(bubbleObj.optString("name"));
                                    bubble.setDescr(bubbleObj.optString("descr"));
                                    bubble.setPreviewUrl(bubbleObj.optString("previewUrl"));
                                    bubble.setDuration(bubbleObj.optInt("duration"));
                                    bubble.setDeadline(bubbleObj.optInt("deadline"));
                                    bubble.setStatus(bubbleObj.optInt("status"));
                                    bubble.setAdminPropId(bubbleObj.optInt("adminPropId"));
                                    bubbles.add(bubble);
                                }
                            }
                            // The dialog opens even when the list is empty.
                            showBubbleDialog(bubbles);
                        }
                    }
                }
            }
        });
    }

    /**
     * status is the value sent to the server: the dialog passes 1 to cancel and 0 to set. position
     * must still index the same bubble when the response arrives.
     */
    public void changeBubble(int adminPropId, int status, int position) {
        RequestParams params = new RequestParams();
        ResponseParser responseParser = new ResponseParser(1);
        params.putInt("adminPropId", adminPropId);
        params.putInt("status", status);
        String url = RequestManager.getInstance().buildSessionUrl("v2/users/bubble/change");
        BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, context);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    int code = json.optInt("statuscode");
                    String message = json.optString(ApiEndpoints.messageKey);
                    if (code == 0) {
                        // For example, selecting the status-1 bubble at position 3 sends status 0.
                        // On success, any bubble with 2 drops to 1 and position 3 becomes 2.
                        if (status == 1) {
                            bubbles.get(position).setStatus(1);
                            Utils.showToast(context.getString(R.string.public_bubble_cancel_success));
                        } else {
                            resetStatus(2);
                            bubbles.get(position).setStatus(2);
                            Utils.showToast(context.getString(R.string.public_bubble_set_success));
                        }
                        // Relies on showBubbleDialog having created the dialog first.
                        bubbleDialog.refreshAdapter();
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    public void showBubbleDialog(ArrayList<PublicBubbleBean> bubbles) {
        // Created once and reused; later calls keep the list instance passed on first creation.
        if (bubbleDialog == null) {
            bubbleDialog = new PublicBubbleDialog(activity, bubbles);
        }
        // Shown only inside these two activity types; otherwise the listener below is still set
        // but nothing is shown.
        if (activity instanceof TelraFenActivity) {
            FragmentManager fm = ((TelraFenActivity) activity).getSupportFragmentManager();
            bubbleDialog.show(fm, "bubble");
        } else if (activity instanceof PublicBubbleActivity) {
            FragmentManager fm2 = ((PublicBubbleActivity) activity).getSupportFragmentManager();
            bubbleDialog.show(fm2, "bubble");
        }
        // Set on every show, replacing the previous listener.
        bubbleDialog.setActionListener(new PublicBubbleDialog.BubbleActionListener() {
            @Override
            public void onBubbleSelected(int selectedStatus, int position, int adminPropId) {
                // A set bubble (2) is cancelled with status 1, an obtained one (1) is set with
                // status 0, and anything else only shows a toast.
                switch (selectedStatus) {
                    case 2:
                        changeBubble(adminPropId, 1, position);
                        break;
                    case 1:
                        changeBubble(adminPropId, 0, position);
                        break;
                    default:
                        Utils.showToast(ResourceConfigHelper.getBubbleNotObtainedMessage());
                }
            }

            @Override
            public void onDismiss() {
                // Closing the dialog posts a START_CHAT room event on the shared dispatcher.
                EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.START_CHAT));
            }
        });
    }
}
