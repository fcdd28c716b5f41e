/*
 * Drives a maze-task panel inflated from a ViewStub. After the first layout it aligns the panel
 * against bottomContent and then reveals it. bind fills the title, the countdown and two clickable
 * icons from JSON, and runs a per-second countdown. When the countdown ends, it reports a timeout
 * to the server and hides the panel if the reply's success flag is false. At most one timer is
 * held; bind, release and onDestroy cancel it.
 */
package app.show.overlay;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import app.config.ImageLoader2;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import drawable.RoundRectDrawables;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.IntentRouter;

import analytics.ActionType;
import analytics.PageType;
import analytics.UiElement;

import com.alsania.show.R;
import com.alsania.ui.show.TelraFenActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 迷宫任务计时面板，包含标题、倒计时、图标等
 */
public class MazeTaskOverlay implements PanelCallback {
    public View rootView;
    public TextView titleView;
    public TextView countdownView;
    public ImageView iconView;
    public ImageView mapIconView;
    public CountdownTimerTask timer;
    public TelraFenActivity activity;

    public MazeTaskOverlay(TelraFenActivity activity, ViewStub mazeTaskPanelStub, View bottomContent) {
        this.activity = activity;
        register();
        initViews(mazeTaskPanelStub, bottomContent);
    }

    /**
     * Opens the link first. Tracking is sent only when logDetail exists, using its category as
     * page name and its params object as extra params.
     */
    private void onIconClick(String url, JSONObject logDetail, View view) {
        IntentRouter.openLink(rootView.getContext(), url);
        if (logDetail != null) {
            String pageName = logDetail.optString("category");
            JSONObject params = logDetail.optJSONObject("params");
            if (pageName != null) {
                TrackerApi.track(EventBuilder.create()
                        .withPageName(pageName)
                        .withPage(PageType.RoomHome)
                        .withAction(UiElement.PageView)
                        .withType(ActionType.Click)
                        .putAllParams(params)
                        .build());
            }
        }
    }

    private void onMapIconClick(String url, View view) {
        IntentRouter.openLink(rootView.getContext(), url);
    }

    @Override
    public void release() {
        cancelTimer();
        // INVISIBLE hides the panel but keeps its space in the layout.
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Works with no timer running. Clearing the field lets bind start a fresh one.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 根据面板数据更新标题、倒计时和图标；over 为 2 时隐藏标题和倒计时
     */
    public void bind(JSONObject data) {
        // optInt yields 0 for a missing over key, so only an explicit 2 takes the hidden branch.
        // Icons and click targets are refreshed in both branches.
        if (data.optInt("over") == 2) {
            titleView.setVisibility(View.INVISIBLE);
            countdownView.setVisibility(View.INVISIBLE);
            cancelTimer();

        } else {
            String title = data.optString("title");
            int countdown = data.optInt("remainingTime");
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
            // The previous timer is stopped first, so two timers never write to the same view.
            cancelTimer();
            // remainingTime is in seconds: 90 gives a 90000 ms timer ticking every 1000 ms. Zero
            // or a missing value hides the countdown.
            if (countdown > 0) {
                countdownView.setVisibility(View.VISIBLE);
                timer = new CountdownTimerTask(countdown * 1000, 1000, countdownView);
                timer.start();
            } else {
                countdownView.setVisibility(View.INVISIBLE);
            }
        }
        String icon = data.optString("icon");
        String mapIcon = data.optString("mapIcon");
        String url = data.optString("protocol");
        String mapUrl = data.optString("mapProtocol");
        JSONObject logDetail = data.optJSONObject("logDetail");
        // The listeners capture this bind's URLs and logDetail, replacing those set by earlier
        // binds.
        iconView.setOnClickListener(view -> onIconClick(url, logDetail, view));
        mapIconView.setOnClickListener(view -> onMapIconClick(mapUrl, view));

        ImageLoader2.displayImage(icon, iconView);
        ImageLoader2.displayImage(mapIcon, mapIconView);

    }

    public final void initViews(ViewStub mazeTaskPanelStub, View bottomContent) {
        // A ViewStub can be inflated only once, so this runs once, from the constructor.
        rootView = mazeTaskPanelStub.inflate();
        titleView = rootView.findViewById(R.id.tv_title);
        countdownView = rootView.findViewById(R.id.tv_countdown);
        iconView = rootView.findViewById(R.id.imageview);
        mapIconView = rootView.findViewById(R.id.imageView_map_icon);

        titleView.setBackground(RoundRectDrawables.createRoundRect("#66000000", 5));
        countdownView.setBackground(RoundRectDrawables.createRoundRect("#A3501E1E", 5));
        // The panel stays hidden until its first layout has been used to position it.
        rootView.setVisibility(View.INVISIBLE);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The margins right-align the panel to bottomContent's width and lift it 25 dp
                // above bottomContent's bottom. Width 1080 with a panel 300 wide gives leftMargin
                // 780; bottom 1800, panel height 200 and 25 dp of 75 px give topMargin 1525. The
                // cast requires margin layout params from the parent.
                layoutParams.leftMargin = bottomContent.getWidth() - (right - left);
                layoutParams.topMargin = bottomContent.getBottom() - (bottom - top) - DensityUtils.dpToPx(25);
                view.requestLayout();
                // Showing is posted so that it happens after the requested relayout applies the
                // margins.
                view.post(() -> showRootView());
                // The listener removes itself so the margins are computed once; otherwise the
                // relayout it requests would call it again.
                MazeTaskOverlay.getRootView(MazeTaskOverlay.this).removeOnLayoutChangeListener(this);
            }
        });
    }


    /**
     * 布局位置调整完成后再显示面板（固定在右下角）
     */
    private void showRootView() {
        MazeTaskOverlay.getRootView(this).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        cancelTimer();
    }

    /**
     * Declared as an inner class so that onFinish can reach the overlay's activity and root view.
     */
    public class CountdownTimerTask extends CountDownTimer {
        public TextView textView;

        /**
         * @param countDownInterval 毫秒数，表示回调 onTick 间隔
         */
        public CountdownTimerTask(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }


        /**
         * 将倒计时的秒数转换为h:m:s形式的时间串
         */
        public final String formatTime(long time) {
            // Seconds are split with no day cap: 3725 gives 01:02:05, and 100000 gives 27:46:40.
            long hour = time / 3600;
            long minute = time % 3600 / 60;
            long second = time % 60;
            DecimalFormat format = new DecimalFormat("00");
            return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
        }

        @Override
        public void onFinish() {
            textView.setText("00:00:00");
            Map<String, Object> params = new HashMap<>();
            params.put("roomId", MazeTaskOverlay.getActivity(MazeTaskOverlay.this).getRoomId());
            // The request path embeds the logged-in user id, and the body carries the current room
            // id.
            String userId = String.format("v2/users/mazeTask/timeOut/%d", AppPrefs.getLoginInfo().getUserId());
            HttpClient2.request(userId,
                    params, MazeTaskOverlay.getActivity(MazeTaskOverlay.this)).execute(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int code, String message, BaseResponse baseResponse) {
                    try {
                        if (code == 0 && baseResponse != null) {
                            JSONObject data = new JSONObject(baseResponse.data);
                            // The panel is removed from layout only on a code 0 reply whose data
                            // has success false. Other replies leave it as it is, and unparsable
                            // data is only logged.
                            if (!data.optBoolean("success")) {
                                MazeTaskOverlay.getRootView(MazeTaskOverlay.this).setVisibility(View.GONE);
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
            // Seconds are truncated: 59999 ms left displays 00:00:59.
            textView.setText(formatTime(millisUntilFinished / 1000));
        }
    }


    public void register() {
        MessageObserverRegistry.register(this);
    }

    public static View getRootView(MazeTaskOverlay overlay) {
        return overlay.rootView;
    }

    public static TelraFenActivity getActivity(MazeTaskOverlay overlay) {
        return overlay.activity;
    }

}
