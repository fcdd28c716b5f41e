/*
 * Shows a task entry over the room screen: a title, a countdown, and two icons that open deep
 * links. The constructor registers with ObserverRegistry and inflates the stub, which stays
 * invisible until its first layout places it against the anchor view. bind fills everything from a
 * task JSON object and restarts the countdown. When that countdown ends, the server is told of the
 * timeout, and a reply whose success is false hides the view. onDestroy stops any running
 * countdown.
 */
package app.telrafen;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.common.LoginInfoLoader;
import app.config.ImageLoaders;
import http.HttpClient2;
import analytics.EventBuilder;
import analytics.TrackerFacade;
import app.tracking3.EventAction;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

import com.alsania.ui.show.TelraFenActivity;
import com.sobot.chat.R;

import http.BaseResponse;
import http.ResponseCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shapes.RoundShapes;

/**
 * 迷宫任务入口视图
 */
public class MazeTaskView implements Lifecycle2 {
    private TelraFenActivity activity;
    private View rootView;
    private TextView titleText;
    private ImageView iconView;
    private ImageView mapIconView;
    private TextView timerText;
    /**
     * At most one countdown runs: cancelTimer stops and clears it before any new one starts and on
     * destroy.
     */
    private MazeCountDown countDownTimer;

    public MazeTaskView(TelraFenActivity con, ViewStub viewStub, View anchor) {
        activity = con;
        registerLifecycle();
        initViews(viewStub, anchor);
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void initViews(ViewStub viewStub, final View anchor) {
        rootView = viewStub.inflate();
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        timerText = (TextView) rootView.findViewById(2131300873);
        iconView = (ImageView) rootView.findViewById(2131297502);
        mapIconView = (ImageView) rootView.findViewById(2131297560);

        titleText.setBackground(RoundShapes.paintRoundRectDp("#66000000", 5.0F));
        timerText.setBackground(RoundShapes.paintRoundRectDp("#A3501E1E", 5.0F));

        // Kept hidden until the first layout, so the view never shows at the stub's own position.
        rootView.setVisibility(View.INVISIBLE);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            private void showView() {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The parent must supply MarginLayoutParams, or this cast fails.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                int w = right - left;
                int h = bottom - top;
                // Puts the right edge at the anchor's width and the bottom 25dp above the anchor's
                // bottom; an anchor 1080 wide and a view 200 wide give leftMargin 880.
                params.leftMargin = anchor.getWidth() - w;
                params.topMargin = anchor.getBottom() - h - DensityUtils.dpToPxByAppContext(25.0F);
                v.requestLayout();
                // Posted so that the view appears only after the layout requested with the new
                // margins.
                v.post(() -> showView());
                // Removed after the first call, so the margins are set once and later layout
                // changes do not move the view.
                rootView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 图标点击跳转并上报
     */
    private void onProtocolClick(String protocol, JSONObject logDetail, View view) {
        // Opens the link first. It then logs a click event only when logDetail has a non-empty
        // category, passing along its params object.
        DeepLinkRouter.openUrl(rootView.getContext(), protocol);
        if (logDetail != null) {
            String category = logDetail.optString("category");
            JSONObject params = logDetail.optJSONObject("params");
            if (!TextUtils.isEmpty(category)) {
                TrackerFacade.logEvent(EventBuilder.create()
                        .setCategoryName(category)
                        .setPageType(ScreenName.RoomHome)
                        .setActionType(UiElement.PageView)
                        .setEventType(EventAction.Click)
                        .putJsonParams(params)
                        .build());
            }
        }
    }

    /**
     * 地图跳转
     */
    private void onMapProtocolClick(String protocol, View view) {
        DeepLinkRouter.openUrl(rootView.getContext(), protocol);
    }

    public void bind(JSONObject task) {
        // optInt gives 0 for a missing key, so a task without over is treated as running, and one
        // without remainingTime hides the timer.
        int over = task.optInt("over");
        if (over == 2) {
            titleText.setVisibility(View.INVISIBLE);
            timerText.setVisibility(View.INVISIBLE);
            cancelTimer();
        } else {
            String title = task.optString("title");
            int seconds = task.optInt("remainingTime");

            titleText.setText(title);
            titleText.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);

            // Cancelled first so that rebinding never leaves two countdowns writing to the same
            // text.
            cancelTimer();
            if (seconds > 0) {
                timerText.setVisibility(View.VISIBLE);
                // Ticks once a second, starting from remainingTime seconds.
                countDownTimer = new MazeCountDown(seconds * 1000, 1000, timerText);
                countDownTimer.start();
            } else {
                timerText.setVisibility(View.INVISIBLE);
            }
        }


        // Icons, links and click listeners are set on every bind, finished tasks included; each
        // bind replaces the earlier listeners.
        String iconUrl = task.optString("icon");
        String mapIconUrl = task.optString("mapIcon");
        String protocol = task.optString("protocol");
        String mapProtocol = task.optString("mapProtocol");
        JSONObject protocolLogDetail = task.optJSONObject("logDetail");

        iconView.setOnClickListener((v) -> onProtocolClick(protocol, protocolLogDetail, v));
        mapIconView.setOnClickListener((v) -> onMapProtocolClick(mapProtocol, v));

        ImageLoaders.loadImage(iconUrl, iconView);
        ImageLoaders.loadImage(mapIconUrl, mapIconView);
    }

    /**
     * Does nothing; the view changes only through bind.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void onDestroy() {
        cancelTimer();
    }

    public void registerLifecycle() {
        ObserverRegistry.register(this);
    }

    private class MazeCountDown extends CountDownTimer {
        private TextView timerText;

        public MazeCountDown(long millisInFuture, long countDownInterval, TextView timerText) {
            super(millisInFuture, countDownInterval);
            this.timerText = timerText;
        }

        /**
         * The argument is whole seconds, since onTick divides by 1000: 3725 gives h 1, m 125 / 60
         * = 2, s 5, so "01:02:05".
         */
        private String formatTime(long millis) {
            long h = millis / 3600;
            long m = millis % 3600 / 60;
            long s = millis % 60;
            DecimalFormat decimalFormat = new DecimalFormat("00");
            return decimalFormat.format(h) + ":" + decimalFormat.format(m) + ":" + decimalFormat.format(s);
        }

        @Override
        public void onFinish() {
            // Shows zero, then reports the timeout for the cached user, with the room id as a
            // parameter.
            timerText.setText("00:00:00");
            Map<String, Object> params = new HashMap<>();
            params.put("roomId", activity.getRoomId());
            String url = String.format("v2/users/mazeTask/timeOut/%d", LoginInfoLoader.getCachedLoginInfo().getUserId());
            HttpClient2.request(url, params, activity).enqueue(new ResponseCallback() {
                @Override
                public void onResponse(int code, String msg, BaseResponse response) {
                    try {
                        // Only a code 0 reply whose data has success false hides the view. A true
                        // success, another code or a null response leaves it visible, and a JSON
                        // parse error is printed.
                        if (code == 0 && response != null) {
                            JSONObject data = new JSONObject(response.data);
                            boolean success = data.optBoolean("success");
                            if (!success) {
                                rootView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerText.setText(formatTime(millisUntilFinished / 1000));
        }
    }

}
