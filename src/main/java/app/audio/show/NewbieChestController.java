/*
 * Fetches the current user's chest list for the activity's room and claims a chest, reloading the
 * list after a successful claim. Both requests share the loading flag, so while either one is in
 * flight the other call returns at once. Each request stores its listener in listCallback or
 * openCallback. A response is dropped unless that listener is still the stored one and the
 * activity is alive; reset and clear detach the list listener. A successful list response keeps
 * each chest's countdown and animation state and reports false to the visibility listener, while
 * any other status reports true.
 */
package app.audio.show;

import android.content.Context;

import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;

import com.alsania.domain.GetNewbieChestListParser;
import com.alsania.domain.NewbieChestBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class NewbieChestController {
    public TelraFenActivity activity;
    public int userId;//当前用户的userId
    /**
     * Set when a list or claim request starts, and cleared when an accepted response arrives or by
     * reset and clear.
     */
    public boolean loading;
    public ArrayList<NewbieChestBean> chestList;//宝箱列表
    public VisibilityListener listener;
    public NewbieChestBean currentBean;//当前打开的奖励
    public RequestListener listCallback;
    public RequestListener openCallback;

    public NewbieChestController(Context context, VisibilityListener listener){
        userId = AppPrefs.getLoginInfo().getUserId();
        activity = (TelraFenActivity)context;
        this.listener=listener;
    }

    /**
     * showAnim and chestId only decide whether the returned current chest gets its animation flag
     * set; they do not filter the list.
     */
    public void loadChests(final boolean showAnim, final int chestId) {
        if(loading)
            return;

        loading = true;
        RequestParams params = new RequestParams();
        final String href = BaseHttpRequest.getSetting(String.format(ApiConfig.chestList, userId),1);
        GetNewbieChestListParser parser = new GetNewbieChestListParser(activity.getRoomId());
        BaseHttpRequest httpRequest = new BaseHttpRequest(href,params,parser,activity);
        RequestListener r =
        new RequestListener(){

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                if (listCallback!=this||!Utils.isActivityAlive(activity))
                    return;
                loading = false;
                HashMap<String,Object> map = (HashMap<String,Object>)object;
                if ((Integer)map.get(ApiConfig.statusCodeKey) == ApiConfig.errorCodeC) {
                    ArrayList<NewbieChestBean> chests = (ArrayList<NewbieChestBean>)map.get("entities");
                    // carry the countdown and animation state over from the previous list
                    if (chests != null && chestList != null) {
                        for (int i = 0;i < chests.size();i++) {
                            NewbieChestBean chestBean = chests.get(i);
                            for (int j = 0;j < chestList.size();j++) {
                                NewbieChestBean oldBean = chestList.get(j);
                                // Matches by chest id and stops at the first match, so new chests
                                // with no old counterpart keep their parsed seconds and flag.
                                // Example: an old chest 7 with 30 seconds left gives the new chest
                                // 7 those 30 seconds.
                                if (chestBean.getChestId() == oldBean.getChestId()) {
                                    chestBean.setSeconds(oldBean.getSeconds());
                                    chestBean.setShowAnim(oldBean.isShowAnim());
                                    break;
                                }
                            }
                        }
                    }
                    // The list is replaced even when the response carries none, so chestList can
                    // become null here.
                    chestList = chests;
                    currentBean = (NewbieChestBean)map.get("currentBean");
                    // Example: claimChest(2, 7, 2) reloads with showAnim true and chestId 7, so a
                    // current chest with id 7 is marked to animate; a boxType of 1 would not mark
                    // it.
                    if (showAnim && currentBean != null && chestId == currentBean.getChestId()) {
                        currentBean.setShowAnim(true);
                    }
                    if (listener != null) {
                        listener.onVisibilityChanged(false);
                    }

                }
                else {
                    if (listener != null) {
                        listener.onVisibilityChanged(true);
                    }

                }

            }

        };
        listCallback=r;
        httpRequest.get(r);

    }

    public void reset() {
        listCallback=null;
        loading = false;
        currentBean = null;
    }

    /**
     * Claims one chest; userId, chestType, boxType and position fill the update URL format in that
     * order.
     */
    public void claimChest(final int position, final int chestType, final int boxType) {
        if(loading)
            return;

        loading = true;
        RequestParams params = new RequestParams();
        final String href = BaseHttpRequest.getSetting(String.format(ApiConfig.updateChestStatus, userId, chestType, boxType, position),1);
        RequestConfig requestConfig =new RequestConfig(1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(href,params,requestConfig,activity);
        RequestListener r = new RequestListener(){

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                if (openCallback!=this||!Utils.isActivityAlive(activity))
                    return;
                // Cleared before the status check so the reload below is not blocked by the guard
                // it shares with this request.
                loading = false;
                JSONObject json = (JSONObject)object;
                int statusCode = json.optInt("statuscode");
                String message = json.optString("message");
                if (statusCode == 0) {
                    JSONObject data = json.optJSONObject("data");
                    // Only a zero status with data.success true triggers the reload; every other
                    // outcome ends here with no listener call.
                    if (data != null && data.optBoolean("success")) {
                        loadChests(boxType == 2, chestType);
                    }
                }

            }

        };
        openCallback=r;
        httpRequest.postJson2(r);

    }

    public void clear() {
        listCallback=null;
        loading = false;
        currentBean = null;
    }

    public ArrayList<NewbieChestBean> getChestList() {
        return chestList;
    }

    public NewbieChestBean getCurrentBean() {
        return currentBean;
    }


}
