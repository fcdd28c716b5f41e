/*
 * Builds share content and the share dialogs. fetchShareSettings asks the server for share
 * templates and stores five template arrays through AppPrefs setters. getRoomShareData and
 * getVideoShareData read a cached template array from AppPrefs, pick one template at random and
 * fill its placeholders. When the cache is empty they show a toast, dismiss the loading view and
 * return null. showSharePanel and showSharePanelWithDismiss create bottom-aligned dialogs whose
 * share buttons all report to one listener supplied by the caller.
 */
package app.config;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.net.RequestConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;

import com.alsania.domain.ShareData;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiUrls;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

public class ShareHelper {

    /**
     * Fills {nickname} in the content and title and {roomId} in the link. For example, title
     * "{nickname} is live" with nickname "Ann" becomes "Ann is live". optString gives "" for a
     * missing field.
     */
    public static ShareData getRoomShareData(Context context, String nickname, int roomId, String coverUrl) {
        ShareData shareData = null;
        String myLiveCache = AppPrefs.getMyLiveCache();
        if (!TextUtils.isEmpty(myLiveCache)) {
            try {
                JSONArray jsonArray = new JSONArray(myLiveCache);
                // A template is picked at random on each call, so repeated shares can differ. An
                // empty cached array yields null.
                if (jsonArray.length() == 0) return null;
                int index = new Random().nextInt(jsonArray.length());
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                shareData = new ShareData();
                shareData.content = jsonObject.optString("content").replace("{nickname}", nickname);
                shareData.title = jsonObject.optString("title").replace("{nickname}", nickname);
                shareData.hyperLink = jsonObject.optString("url").replace("{roomId}", String.valueOf(roomId));
                shareData.imageUrl = coverUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached templates, the toast and dismissLoading tell the user, and the method
            // returns null.
            Utils.showToast(context.getResources().getString(2131822680));
            Utils.dismissLoading(context);
        }
        return shareData;
    }

    public static void fetchShareSettings(Context context) {
        HashMap<Object, Object> param = new HashMap<>();
        // The session id is sent as accessToken, and the URL is built with buildUrl rather than
        // the signed form used for recharge.
        String sessionId = AppPrefs.loadLoginInfo(context).getSessionId();
        param.put("accessToken", sessionId);
        String url = ApiUrls.getInstance().buildUrl("v2/share/multisetting",param);
        url = String.format(url);
        RequestConfig requestConfig = new RequestConfig(1);
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url,null,requestConfig, context);
        baseHttpRequest.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object respObj) {
                // A null response is ignored, so the stored templates stay as they were.
                JSONObject jsonObject = (JSONObject) respObj;
                if (jsonObject == null) {
                    return;
                }
                int statusCode = jsonObject.optInt("statuscode");
                // Only status 0 writes anything. Each data key from "1" to "5" goes to its own
                // setter, and a missing key passes null, because optJSONArray returns null.
                if (statusCode == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject == null) {
                        return;
                    }
                    JSONArray myLiveArray = dataObject.optJSONArray("1");
                    AppPrefs.saveMyLive(myLiveArray);
                    JSONArray myWatchArray = dataObject.optJSONArray("2");
                    AppPrefs.saveMyWatch(myWatchArray);
                    JSONArray photoShareArray = dataObject.optJSONArray("3");
                    AppPrefs.savePicShare(photoShareArray);
                    JSONArray liveEnd = dataObject.optJSONArray("4");
                    AppPrefs.saveLiveEnd(liveEnd);
                    JSONArray shortVideoArray = dataObject.optJSONArray("5");
                    AppPrefs.saveMyShortVideo(shortVideoArray);
                }
            }
        });
    }

    public static ShareData getVideoShareData(Context context, String nickname, int roomId, String coverUrl) {
        ShareData shareData = null;
        String videoShareCache = AppPrefs.getVideoShareCache();
        if (!TextUtils.isEmpty(videoShareCache)) {
            try {
                JSONArray jsonArray = new JSONArray(videoShareCache);
                if (jsonArray.length() == 0) return null;
                int index = new Random().nextInt(jsonArray.length());
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                shareData = new ShareData();
                shareData.content = jsonObject.optString("content").replace("{nickname}", nickname);
                shareData.title = jsonObject.optString("title").replace("{nickname}", nickname);
                // The video link fills {videoId} with the number passed in as roomId.
                shareData.hyperLink = jsonObject.optString("url").replace("{videoId}", String.valueOf(roomId));
                shareData.imageUrl = coverUrl;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            Utils.showToast(context.getResources().getString(2131822680));
            Utils.dismissLoading(context);
        }
        return shareData;
    }

    /**
     * All five share views call the same listener, so the listener must tell them apart by view
     * id. The dialog spans the full width and wraps its height at the bottom of the screen.
     */
    public static void showSharePanel(Context context, View.OnClickListener onClickListener) {
        final Dialog dialog = new SafeDialog(context, 2131887249);
        View view = View.inflate(context, 2131494433, null);
        view.findViewById(2131299349).setOnClickListener(onClickListener);
        view.findViewById(2131299348).setOnClickListener(onClickListener);
        view.findViewById(2131299347).setOnClickListener(onClickListener);
        view.findViewById(2131299345).setOnClickListener(onClickListener);
        view.findViewById(2131299343).setOnClickListener(onClickListener);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(2131887232);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown only when Utils.isContextAvailable(context) returns true. Otherwise it is built and
        // discarded.
        if (Utils.isContextAvailable(context))
            dialog.show();
    }

    public static void showSharePanelWithDismiss(Context context, View.OnClickListener onClickListener) {
        final Dialog dialog = new SafeDialog(context, 2131887249);
        View view = View.inflate(context, 2131494434, null);
        view.findViewById(2131299349).setOnClickListener(onClickListener);
        view.findViewById(2131299348).setOnClickListener(onClickListener);
        // Only this close view dismisses the dialog. The two share views call the caller's
        // listener, which has to dismiss the dialog itself if needed.
        view.findViewById(2131300275).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The height is fixed at 220dp, converted to pixels, and is not sized to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(220.0f));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(2131887232);
        dialog.setCanceledOnTouchOutside(true);
        if (Utils.isContextAvailable(context))
            dialog.show();
    }
}
