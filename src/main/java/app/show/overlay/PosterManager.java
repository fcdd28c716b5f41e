/*
 * Coordinates the room's two poster areas: a PosterBannerView for posters flagged with a banner
 * and a PosterBannerController for the others. requestPosters sends task 20005 through the
 * activity. The reply arrives on handler into handleResponse, which splits the list between the
 * two areas. Incremental messages go to onPostersReceived, and a bus event toggles whether posters
 * are enabled. refreshState then sets the shared top margin, applies visibility and posts a UI
 * event. The constructor registers on the event bus, and destroy unregisters.
 */
package app.show.overlay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import event.RoomUiEvent;
import event.PosterStateEvent;

import app.requests.TaskRequest;
import app.requests.DialogHelper;
import app.api.ApiConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PosterManager {

    public TelraFenActivity activity;
    public PosterBannerView posterView;
    public PosterBannerController posterBanner;

    public LoginPrefs userStore;
    public LoginResultInfo loginInfo;
    public boolean posterEnabled;
    /**
     * Affects only the controller's content, and is kept false whenever posters are disabled.
     */
    public boolean posterHidden = false;

    /**
     * Set while task 20005 is outstanding, so repeated calls send only one request; any reply
     * clears it.
     */
    public boolean requesting;

    /**
     * Static, so all instances share it. It starts at 5dp, and refreshState sets 38dp when posters
     * are enabled or 6dp when not.
     */
    public static int posterTopMargin;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    public PosterManager(TelraFenActivity activity) {
        this.activity = activity;
        posterView = new PosterBannerView(this.activity);
        posterBanner = new PosterBannerController((this.activity));
        loginInfo = AppPrefs.loadLoginInfo(this.activity);
        userStore = LoginPrefs.getInstance();
        // The initial enabled state comes from the stored per-user setting.
        posterEnabled = userStore.isPosterShown(loginInfo.getUserId());
        EventBus.getDefault().register(this);
        posterTopMargin = DensityUtils.dpToPx(5.0F);
    }

    public void setPosterHidden(boolean posterHidden) {
        // Hiding takes effect only while posters are enabled.
        if (posterEnabled) {
            if (posterHidden) {
                this.posterHidden = true;
            } else {
                this.posterHidden = false;
            }
            posterBanner.setContentVisible(!posterHidden);
        } else {
            this.posterHidden = false;
        }
    }

    /**
     * Flips the enabled flag in memory only, then reapplies margin and visibility.
     */
    public void togglePosterEnabled() {
        if (posterEnabled) {
            posterEnabled = false;
        } else {
            posterEnabled = true;
        }
        refreshState();
    }


    /**
     * 资源释放
     */
    public void destroy() {
        // Nulling the handler makes handleMessage drop any reply that arrives after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (posterView != null)
            posterView.destroy();
        EventBus.getDefault().unregister(this);
    }

    public View createView(ViewGroup container) {
        return posterView.createView(container);
    }

    public View getView() {
        return posterBanner.createView();
    }


    public void requestPosters() {
        if (requesting) return;
        requesting = true;
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("roomid", activity.getRoomId());
        hashMap.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        hashMap.put("withBanner", true);
        TaskRequest taskRequest = new TaskRequest(20005, hashMap);
        activity.addTask(taskRequest, activity, handler);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what and msg.obj become the task id and response map that handleResponse reads.
            if (PosterManager.this.handler != null)
                PosterManager.this.handleResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    public final void handleResponse(Object... msg) {
        requesting = false;
        // Any reply clears the flag and dismisses progress, even when the response is null.
        DialogHelper.dismissProgress(activity);
        int taskId = (Integer) msg[0];
        HashMap<String, Object> response = (HashMap<String, Object>) msg[1];
        if (response == null) return;
        int errorCode = (Integer) response.get(ApiConfig.statusCodeKey);
        switch (taskId) {
            case 20005:
                // refreshState runs before the status check, so margin and visibility are
                // reapplied even on an error code.
                refreshState();
                if (ApiConfig.successCode == errorCode) {
                    //获取海报信息
                    ArrayList<ShowPosterInfo> posters = (ArrayList<ShowPosterInfo>) response.get("posters");
                    int refreshTime = (Integer) response.get("take_turn_time");
                    // A zero interval falls back to 90 seconds.
                    if (refreshTime == 0)
                        refreshTime = 90;
                    if (posters != null) {
                        boolean shouldUpdate = false;
                        ArrayList<ShowPosterInfo> gamePosters = new ArrayList<>();
                        ArrayList<ShowPosterInfo> regularPosters = new ArrayList<>();
                        for (int i = 0; i < posters.size(); i++) {
                            // Posters flagged with a banner go to the paging view and the rest to
                            // the controller. The controller is updated only when there is at
                            // least one such poster. The view is rebuilt on every successful
                            // reply, even with an empty list.
                            if (posters.get(i).getHas_banner() == 1) {
                                regularPosters.add(posters.get(i));
                            } else {
                                gamePosters.add(posters.get(i));
                            }
                        }
                        shouldUpdate = gamePosters.size() > 0;
                        if (shouldUpdate) {
                            posterBanner.setPosters(gamePosters, refreshTime);
                        }
                        posterView.setPosters(regularPosters, refreshTime);
                    }
                }
                break;
        }

    }

    public void refreshPoster(String url, String json) {
        posterView.refreshPoster(url, json);
    }

    /**
     * 设置海报可视状态
     *
     * @param visible visible
     */
    public void setVisible(boolean visible) {
        // While hidden, the controller content is left as it is; the paging view always follows
        // the argument.
        if (!posterHidden) {
            posterBanner.setContentVisible(visible);
        }
        posterView.setVisible(visible);
    }


    public void refreshState() {
        if (posterEnabled) {
            posterTopMargin = DensityUtils.dpToPx(38.0F);
            setVisible(true);
        } else {
            posterTopMargin = DensityUtils.dpToPx(6.0F);
            setVisible(false);
        }
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.POSTER_VISIBLE_CHANGE));
    }



    public void onPostersReceived(JSONObject root) {
        // When hasGamePoster is set, the whole list is fetched again; otherwise the posters object
        // is applied as an incremental addPosters and subPosters edit.
        if (root.optBoolean("hasGamePoster")) {
            // 有游戏海报，请求海报信息
            requestPosters();
        } else {
            JSONObject poster = root.optJSONObject("posters");
            posterView.applyUpdate(poster);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterManagerEvent(PosterStateEvent event) {
        // Only CHANGE_POSTER_STATE is handled; it toggles the enabled state.
        switch (event.getType()) {
            case CHANGE_POSTER_STATE:
                togglePosterEnabled();
                break;

        }
    }

}
