/*
 * Fetches the room's posters and splits them between the floating poster and the web banner, and
 * tracks whether posters are enabled for the logged-in user. requestPosters sends task 20005
 * through the activity with the handler, whose messages come back to handleResult. Push updates
 * arrive through onPosterUpdate and are either refetched or applied as a delta by the banner
 * manager. Visibility changes set the static spacingPx and post a room UI event. The presenter
 * registers on the EventBus when constructed, so destroy must be called to unregister it and
 * release the banner.
 */
package app.telrafen;

import event.RoomUiEvent;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShowPosterInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import event.PosterStateEvent;
import event.ViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PosterPresenter {
    private boolean loadingPosters;
    public boolean bannerHidden = false;
    private TelraFenActivity activity;
    private PosterBannerManager bannerManager;
    private PosterBanner floatingPoster;
    private boolean posterEnabled;
    private LoginResultInfo loginInfo;
    private LoginStore userCache;
    /**
     * Messages that arrive after destroy has nulled the handler are dropped. A message's what, obj
     * and arg1 become handleResult's arguments.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PosterPresenter.this.handler != null) {
                PosterPresenter.this.handleResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    /**
     * Static, so every instance shares it. It is set to 5 dp on construction, then to 38 or 6 dp
     * by updatePosterVisibility.
     */
    public static int spacingPx;

    public PosterPresenter(TelraFenActivity activity) {
        this.activity = activity;
        this.bannerManager = new PosterBannerManager(this.activity);
        this.floatingPoster = new PosterBanner(this.activity);
        this.loginInfo = AppPreferences.loadLoginInfo(this.activity);
        this.userCache = LoginStore.getInstance();
        this.posterEnabled = this.userCache.isPosterShown(this.loginInfo.getUserId());
        EventBus.getDefault().register(this);
        spacingPx = DensityUtils.dp2px(5.0F);
    }

    /**
     * Clears the loading flag and unregisters the activity from MessageCenter for every result,
     * which lets requestPosters send again. Only category 20005 is handled. Visibility is
     * refreshed before the status check, and posters are applied only when the status equals
     * ApiEndpoints.pendingFlag.
     */
    private void handleResult(Object... args) {
        this.loadingPosters = false;
        MessageCenter.unregisterActivity(this.activity);
        int category = (Integer) args[0];
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if (result == null) return;
        int resultCode = (Integer) result.get(ApiEndpoints.statusKey);
        if (category == 20005) {
            this.updatePosterVisibility();
            if (ApiEndpoints.pendingFlag == resultCode) {
                ArrayList<ShowPosterInfo> posters = (ArrayList) result.get("posters");
                int turnTime = (Integer) result.get("take_turn_time");
                // A turn time of 0 falls back to 90 seconds.
                if (turnTime == 0) turnTime = 90;
                if (posters != null) {
                    ArrayList<ShowPosterInfo> floatingPosters = new ArrayList();
                    ArrayList<ShowPosterInfo> bannerPosters = new ArrayList();
                    // Posters with has_banner 1 go to the web banner and all others to the
                    // floating poster. The banner always receives its list, so an empty one clears
                    // its pages, while the floating poster is updated only when it has entries.
                    for (int i = 0; i < posters.size(); i++) {
                        if (posters.get(i).getHas_banner() == 1) {
                            bannerPosters.add(posters.get(i));
                        } else {
                            floatingPosters.add(posters.get(i));
                        }
                    }
                    if (floatingPosters.size() > 0) {
                        this.floatingPoster.setPosters(floatingPosters, turnTime);
                    }
                    this.bannerManager.setPosters(bannerPosters, turnTime);
                }
            }
        }

    }

    /**
     * The hidden flag takes effect only while posters are enabled. When they are disabled, the
     * flag is forced to false and the floating poster is left alone.
     */
    public void setBannerHidden(boolean hidden) {
        if (this.posterEnabled) {
            if (hidden) {
                this.bannerHidden = true;
            } else {
                this.bannerHidden = false;
            }

            this.floatingPoster.setVisible(!hidden);
        } else {
            this.bannerHidden = false;
        }

    }

    /**
     * Flips the enabled flag in memory only, then reapplies visibility and spacing.
     */
    public void togglePosterEnabled() {
        if (this.posterEnabled) {
            this.posterEnabled = false;
        } else {
            this.posterEnabled = true;
        }

        this.updatePosterVisibility();
    }

    public void destroy() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object)null);
            this.handler = null;
        }

        if (this.bannerManager != null) {
            this.bannerManager.release();
        }

        EventBus.getDefault().unregister(this);
    }

    public View createBannerView(ViewGroup container) {
        return this.bannerManager.createView(container);
    }

    public View getFloatingView() {
        return this.floatingPoster.createView();
    }

    public void requestPosters() {
        // Calls are ignored while a request is in flight. handleResult clears the flag.
        if (!this.loadingPosters) {
            this.loadingPosters = true;
            HashMap<Object, Object> params = new HashMap();
            params.put("roomid", this.activity.getRoomId());
            params.put("ver", Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            params.put("withBanner", true);
            MessageTask postersTask = new MessageTask(20005, params);
            this.activity.addTask(postersTask, this.activity, this.handler);
        }
    }

    public void refreshBanner(String bannerUrl, String params) {
        this.bannerManager.callJsRefresh(bannerUrl, params);
    }

    public void setPosterVisible(boolean visible) {
        // bannerHidden only gates the floating poster; the web banner always follows visible.
        if (!this.bannerHidden) {
            this.floatingPoster.setVisible(visible);
        }

        this.bannerManager.setVisible(visible);
    }

    /**
     * spacingPx becomes 38 dp when posters are enabled and 6 dp otherwise. It is set before the
     * POSTER_VISIBLE_CHANGE event is posted.
     */
    public void updatePosterVisibility() {
        if (this.posterEnabled) {
            spacingPx = DensityUtils.dp2px(38.0F);
            this.setPosterVisible(true);
        } else {
            spacingPx = DensityUtils.dp2px(6.0F);
            this.setPosterVisible(false);
        }

        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.POSTER_VISIBLE_CHANGE));
    }

    public void onPosterUpdate(JSONObject data) {
        // A hasGamePoster flag triggers a full refetch. Otherwise the posters object is passed to
        // the banner manager as a delta, which ignores a missing object.
        if (data.optBoolean("hasGamePoster")) {
            this.requestPosters();
        } else {
            JSONObject payload = data.optJSONObject("posters");
            this.bannerManager.applyPosterUpdate(payload);
        }

    }

    /**
     * Delivered on the main thread. Only CHANGE_POSTER_STATE is acted on, toggling posters on or
     * off.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onPosterManagerEvent(PosterStateEvent event) {
        switch (event.getType()) {
            case CHANGE_POSTER_STATE:
                this.togglePosterEnabled();
                break;
            default:
                break;
        }

    }
}
