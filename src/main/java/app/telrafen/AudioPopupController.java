/*
 * Fetches popup settings for the activity's room and, when they allow it, shows the poster view
 * after a server-given delay unless the stored count has reached the per-day limit. An event bus
 * message can also show it at once. The request field holds the latest callback so stale responses
 * are dropped. pause and destroy clear that field and cancel pending tasks, and destroy also drops
 * the handler. The constructor registers with the default EventBus, so destroy must be called to
 * unregister.
 */
package app.telrafen;

import android.os.Handler;

import app.common.AppPreferences;
import app.response.ApiEndpoints;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import app.cylara.ui.RoomPosterController;
import com.alsania.ui.show.TelraFenActivity;

import event.IndexedArgsEventB;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the room poster (RoomPosterController) after a delay and count limit taken from the server response. It also
 * shows it directly on an event bus message.
 */
public class AudioPopupController {

    private TelraFenActivity activity;

    private RoomPosterController popupView;

    private Handler handler = new Handler();

    private boolean scheduled;        //    是否已经调度延迟任务

    /* 用于判断是否过时 */
    private RequestCallback request;

    public AudioPopupController(TelraFenActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the handler after the delay and clears scheduled first, so a later response can
     * schedule again.
     */
    private void onDelayElapsed() {
        scheduled = false;
        showPopup();
    }

    private void showPopup() {
        // Both the delayed path and the event path come through here, so each showing is recorded.
        AppPreferences.recordKissAnchorDialog();
        // Created lazily on first show and reused after that.
        if (popupView == null)
            popupView = new RoomPosterController(activity);
        popupView.show();
    }

    /**
     * 请求弹层信息
     */
    public void requestPopupInfo() {
        RequestParams requestParams = new RequestParams();
        ResponseParser responseParser = new ResponseParser(1);
        String api = String.format(ApiEndpoints.yroomPopupStatusApi,
                activity.getRoomId());
        api = BaseHttpRequest.convertText(api, 1);
        BaseHttpRequest request = new BaseHttpRequest(
                api, requestParams, responseParser, activity);
        this.request = new RequestCallback() {
            @Override
            public void onRequestFinish
                    (BaseHttpRequest httpRequest, Object response) {
                JSONObject root = (JSONObject) response;
                // Drops responses from a superseded request, or any response after pause or
                // destroy has set the field to null.
                if (AudioPopupController.this.request != this) return;
                if (root == null) return;
                if (root.optInt("status") != 0) return;
                JSONObject data = root.optJSONObject("data");
                if (data == null) return;
                JSONArray entities = data.optJSONArray("entities");
                if (entities == null) return;
                for (int i = 0; i < entities.length(); i++) {
                    JSONObject entity = entities.optJSONObject(i);
                    if (entity == null) continue;
                    int popupType = entity.optInt("popupType");
                    if (popupType == 1) {
                        int status = entity.optInt("popupStatus");
                        if (status == 1) {
                            int second = entity.optInt("durationSecond");
                            int maxCount = entity.optInt("totalCountPerDay");
                            schedulePopup(second, maxCount);
                        }
                    }
                    // Only the first non-null entity is examined. With entities
                    // [{popupType:2},{popupType:1,popupStatus:1}], nothing is scheduled.
                    break;
                }
            }
        };
        // Passes the callback just stored in the field, so the identity check above matches only
        // this call.
        request.executeGet(this.request);
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
        if (popupView != null)
            popupView.destroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Once the handler is null, schedulePopup returns early for the rest of this
            // instance's life.
            handler = null;
        }
        this.scheduled = false;
        this.request = null;
    }

    /**
     * Unlike destroy, this keeps the handler and the bus registration, so requestPopupInfo can be
     * called again later.
     */
    public void pause() {
        if (popupView != null)
            popupView.pause();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        this.scheduled = false;
        this.request = null;
    }

    public void schedulePopup(int second, int maxCount) {
        if (handler == null) return;
        // Only one delayed show can be pending, and further responses are ignored until it fires
        // or is cancelled.
        if (scheduled) return;
        if (AppPreferences.getKissAnchorCount() >= maxCount) return;
        scheduled = true;
        // The delay is converted from seconds to milliseconds. For example, durationSecond 30
        // posts a 30000 ms delay, and a missing field gives 0.
        handler.postDelayed(() -> onDelayElapsed(), second * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(IndexedArgsEventB event) {
        // The event must carry a boxed Integer at args[0], or the cast throws.
        int argType = (int) event.args[0];
        if (argType == 2) {
            if (event.code == 1) showPopup();
        }
    }
}
