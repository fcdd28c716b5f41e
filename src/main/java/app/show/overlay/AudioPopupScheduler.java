/*
 * Fetches the room's popup settings and, when the server enables a type-1 popup, waits a
 * server-given number of seconds before showing a RoomPosterController, subject to a daily count
 * kept in AppPrefs. requestPopupInfo starts a GET whose listener calls schedulePopup, which posts
 * onDelayElapsed on the handler; that then runs startPolling, which records the showing and reuses
 * one controller. An event with position 2 and code 1 shows the poster at once. Construction
 * registers with EventBus, so release must be called to unregister; pause cancels pending work but
 * keeps the handler for later scheduling.
 */
package app.show.overlay;

import android.os.Handler;

import com.alsania.ui.show.TelraFenActivity;

import app.api.ApiConfig;
import app.cylara.ui.RoomPosterController;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.util2.AppPrefs;
import event.CodeArgsEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音频房插屏
 */
public class AudioPopupScheduler {
    private Handler handler;
    private RoomPosterController pollTask;
    /**
     * True while a delayed show is posted; schedulePopup ignores further calls until
     * onDelayElapsed, pause or release clears it.
     */
    private boolean popupScheduled;
    private TelraFenActivity activity;
    /**
     * Holds only the listener of the latest request, which the response callback compares against
     * itself.
     */
    private RequestListener requestListener;

    public AudioPopupScheduler(TelraFenActivity act) {
        handler = new Handler();
        this.activity = act;
        EventBus.getDefault().register(this);
    }

    private void onDelayElapsed() {
        popupScheduled = false;
        startPolling();
    }

    public void requestPopupInfo() {
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        String url = String.format(ApiConfig.popupStatus, activity.getRoomId());
        String apiUrl = BaseHttpRequest.getSetting(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(apiUrl, params, config, activity);
        requestListener = new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object data) {
                JSONObject response = (JSONObject) data;

                // A newer request replaces this field, and pause and release set it to null, so
                // late responses from an earlier request, or after pausing, are dropped here.
                if (this != requestListener)
                    return;
                if (response == null){
                    return;
                }
                if (response.optInt("status") == 0){
                    JSONObject json = response.optJSONObject("data");
                    if (json != null){
                        JSONArray array = json.optJSONArray("entities");
                        if (array != null){
                            // Only the first non-null entry is examined: the break runs whether or
                            // not that entry is an enabled type-1 popup.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                if (item != null){
                                    if (item.optInt("popupType") == 1) {
                                        if (item.optInt("popupStatus") == 1){
                                            schedulePopup(item.optInt("durationSecond"),item.optInt("totalCountPerDay"));
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };
        request.get(requestListener);
    }

    private void startPolling() {
        // 记录弹出日志
        AppPrefs.recordKissAnchorDialog();
        if (pollTask == null) {
            pollTask = new RoomPosterController(activity);
        }
        pollTask.show();
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (pollTask != null) {
            pollTask.destroy();
        }
        if (handler != null) {
            // Handler is set to null so any later schedulePopup call returns at once.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        popupScheduled = false;
        requestListener =null;
    }

    public void pause() {
        if (pollTask != null) {
            pollTask.pause();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        popupScheduled = false;
        requestListener =null;
    }

    public void schedulePopup(int durationSecond,int totalCountPerDay) {

        if (handler == null || popupScheduled)
            return;

        // 检查每天的播放次数限制
        int playCount = AppPrefs.getKissAnchorCount();
        // A missing totalCountPerDay reads as 0 through optInt, so scheduling only happens when
        // the stored count is below the limit; a limit of 3 with 3 recorded showings returns here.
        if (playCount >= totalCountPerDay) {
            // 已经给够了，不再显示
            return;
        }

        popupScheduled = true;
        // Seconds to milliseconds: durationSecond 30 posts onDelayElapsed 30000 ms later.
        handler.postDelayed(this::onDelayElapsed, durationSecond * 1000);
    }

    /**
     * 接收事件总线消息，位置为2且code为1时显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsEvent event) {
        int position = (int) event.args[0];
        if (position == 2){
            if (event.code == 1){
                // Shows directly without the daily-limit check, though startPolling still records
                // the showing.
                startPolling();
            }
        }
    }
}
