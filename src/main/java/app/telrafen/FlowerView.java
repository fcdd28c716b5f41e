/*
 * Drives a tap-to-send free flower widget in a live room. fetchFlowerInfo pulls the room's flower
 * settings over HTTP, and applyFlowerInfo turns them into a grow interval and a cap. A chain of
 * progress animations then adds one flower per interval while the room is live. A tap sends one
 * flower through the activity's task queue; the reply comes back on messageHandler to
 * handleResult, which lowers the count and restarts growth. createView must run before
 * fetchFlowerInfo's reply arrives, since applyFlowerInfo touches the bound views, and
 * fetchFlowerInfo must run before a send, because it loads the login info the request reads.
 */
package app.telrafen;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppPreferences;
import app.config.ImageLoaders;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.material.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.view.ArcView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CircleProgressView;

import java.util.HashMap;

import org.json.JSONObject;

public class FlowerView {
    private Context context;
    private TelraFenActivity activity;
    private View rootView;

    private RelativeLayout container;
    private TextView countText;
    private ImageView flowerImage;
    private ArcView arcView;
    private CircleProgressView progressView;
    /**
     * growSpeed is the server's grow speed in seconds and growIntervalMs the same in milliseconds.
     * flowerCount is the number of grown flowers ready to send, and maxCount caps it: the server
     * limit clamped to 10.
     */
    private int growSpeed, growIntervalMs, flowerCount = 0, maxCount;
    /**
     * Raw per-room limit from the server; only its clamped copy maxCount bounds growth.
     */
    public int flowerLimit;
    /**
     * Static, so every instance shares one tip: the last applyFlowerInfo call sets it, and a tap
     * with no flowers grown shows it.
     */
    static String flowerTip;
    public int freeFlowerId;
    public String flowerUrl, flowerRetDesc;
    /**
     * Set while a send is in flight so repeated taps add no second request; cleared when the reply
     * for task 200070 is handled.
     */
    private boolean requesting;
    /**
     * Filled by fetchFlowerInfo; requestFlower reads the user id from it.
     */
    private LoginResultInfo loginInfo;
    /**
     * True while a grow chain is running; the send reply restarts growth only when this is false.
     */
    protected boolean animating;

    public FlowerView(TelraFenActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    private void bindViews() {
        // Ids are looked up under rootView, so createView must have inflated it first.
        container = (RelativeLayout) findView(2131298894);
        countText = (TextView) findView(2131300299);
        flowerImage = (ImageView) findView(2131297439);
        progressView = (CircleProgressView) findView(2131296758);
        arcView = (ArcView) findView(R.id.arc);
        // A tap sends one flower only when the room is live and at least one flower has grown;
        // with none grown it shows the current tip, if it is non-empty.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLive()) {
                    Utils.showToastSafe(context, "主播休息中，鲜花不能赠送呦！");
                    return;
                }
                if (flowerCount > 0) {
                    requestFlower();
                } else {
                    if (!TextUtils.isEmpty(flowerTip)) {
                        Utils.showToastSafe(context, flowerTip);
                    }
                }
            }
        });
    }

    /**
     * Live means room info is loaded and its live status equals 1; a null room info counts as not
     * live.
     */
    private boolean isLive() {
        return activity.roomInfo != null && activity.roomInfo.getLive_status() == 1;
    }

    /**
     * Receives what, obj and arg1 from messageHandler: params[0] is the task type and params[1]
     * the reply map. It unregisters the activity from MessageCenter before reading anything, and a
     * null map ends handling there.
     */
    @SuppressWarnings("unchecked")
    private void handleResult(Object... params) {
        MessageCenter.unregisterActivity(activity);

        int taskType = (Integer) params[0];
        HashMap<String, Object> content = (HashMap<String, Object>) params[1];
        if (content == null) {
            return;
        }

        // A nonzero top-level code means the call failed, and its message is shown as a toast.
        int error = (Integer) content.get(ApiEndpoints.CODE_KEY);
        String error_reason = (String) content.get(ApiEndpoints.MESSAGE_KEY);

        switch (taskType) {
            case 200070:
                requesting = false;
                if (error == 0) {
                    // A second, action-level result; a nonzero value shows ret_desc instead of
                    // updating the flower state.
                    int actionErrCode = (Integer) content.get("action_errcode");
                    if (actionErrCode == 0) {
                        final int limit = (Integer) content.get("flower_limit_num");
                        final int grow = (Integer) content.get("flower_grow_speed");
                        // The server speed is in seconds, and zero falls back to a 60-second
                        // interval; for example, a grow speed of 30 gives 30000 ms per flower.
                        if (grow != 0) {
                            growIntervalMs = grow * 1000;
                        } else {
                            growIntervalMs = 60000;
                        }
                        freeFlowerId = (Integer) content.get("free_flowerid");
                        String flower_url = (String) content.get("flower_url");
                        // flowerUrl keeps its old value when the reply has no URL, though the
                        // image loader still gets the raw reply value.
                        if (flower_url != null) {
                            flowerUrl = flower_url;
                        }
                        ImageLoaders.loadImage(context, flower_url, flowerImage);
                        // The sent flower comes off the local count, and the cap is recomputed
                        // from the new limit: a limit of 25 gives maxCount 10, a limit of 4 gives
                        // 4.
                        flowerCount -= 1;
                        flowerLimit = limit;
                        if (flowerLimit > 10) {
                            maxCount = 10;
                        } else {
                            maxCount = flowerLimit;
                        }
                        countText.setText(String.valueOf(flowerCount));
                        // A chain that reached the cap has ended with animating false, so growth
                        // resumes here. A chain still running keeps going and picks up the lower
                        // count on its next step.
                        if (isLive() && !animating) {
                            startGrowAnimation(growIntervalMs);
                        }
                    } else {
                        String lveRetDesc = (String) content.get("ret_desc");
                        if (!TextUtils.isEmpty(lveRetDesc)) {
                            Utils.showToast(lveRetDesc);
                        }
                    }

                } else {
                    Utils.showToast(error_reason);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends task 200070 with the room id, anchor uid, user id and free flower id; the reply
     * arrives on messageHandler. loginInfo must already be loaded by fetchFlowerInfo.
     */
    private void requestFlower() {
        if (requesting) return;
        requesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", activity.getRoomId());
        params.put("fuid", activity.anchor.getAnchor_uid());
        params.put("uid", loginInfo.getUserId());
        params.put("gids", freeFlowerId);
        final MessageTask task = new MessageTask(200070, params);
        activity.addTask(task, context, messageHandler);
    }

    /**
     * Runs one grow step: a progress animation from 0 to 100 over duration ms, whose end adds a
     * flower and calls this method again. Flowers thus grow one per interval until the count
     * reaches maxCount; an interval of 60000 ms with maxCount 10 fills the widget in ten minutes.
     */
    private void startGrowAnimation(int duration) {
        // Cleared first so that every early return below leaves the chain marked as stopped.
        animating = false;
        // When the room is not live, the count is reset to zero and both the progress and the
        // count are hidden.
        if (!isLive()) {
            countText.setText("");
            progressView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            flowerCount = 0;
            return;
        }
        // No step starts once the count has reached the cap, or while it is negative.
        if (flowerCount < 0 || flowerCount >= maxCount) {
            return;
        }
        progressView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        animating = true;
        progressView.startProgress(0, 100, duration, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A step ended by cancellation adds no flower and starts no next step. The flag is
                // cleared afterwards so the next step's end counts normally.
                if (!animationCancelled) {
                    // Checked again here because the count or the cap can change while a step
                    // runs.
                    if (flowerCount < 0 || flowerCount >= maxCount) return;
                    flowerCount += 1;
                    countText.setText(flowerCount + "");
                    countText.setVisibility(View.VISIBLE);
                    startGrowAnimation(growIntervalMs);
                }
                animationCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Marks the cancel for the end callback and frees the chain, so a later send reply
                // or applyFlowerInfo can start a new one.
                animationCancelled = true;
                animating = false;
            }
        });
    }

    /**
     * Stops the current progress animation; growth resumes only when applyFlowerInfo or a send
     * reply starts a new step.
     */
    public void stopGrow() {
        progressView.stopProgress();
    }

    /**
     * Loads the login info, then issues a GET for the room's flower details, with the room id
     * formatted into the path. On a JSONObject reply with statuscode 0 and a data object, it
     * stores the limit, grow speed, image URL and free flower id and calls applyFlowerInfo. Any
     * other reply changes nothing.
     */
    public void fetchFlowerInfo() {
        loginInfo = AppPreferences.loadLoginInfo(activity);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String url = String.format(BaseHttpRequest.convertText("v2/yrooms/%s/flowerDetail", 1), activity.getRoomId() + "");
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.executeGet(new RequestCallback() {
            
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object info) {
                if (!(info instanceof JSONObject)) {
                    return;
                }
                JSONObject data = (JSONObject) info;
                int statusCode = data.optInt("statuscode");
                if (statusCode == 0 && data.optJSONObject("data") != null) {
                    data = data.optJSONObject("data");
                    int actionErrcode = data.optInt("action_errcode");
                    // Only this action_errcode stores ret_desc, which applyFlowerInfo then uses as
                    // the tap tip; other codes still apply the fields below.
                    if (actionErrcode == -4055) {
                        flowerRetDesc = data.optString("ret_desc");
                    }
                    // optInt and optString give 0 and an empty string for missing keys, so a
                    // missing grow speed falls back to the 60-second interval.
                    flowerLimit = data.optInt("flower_limit_num");
                    growSpeed = data.optInt("flower_grow_speed");
                    flowerUrl = data.optString("flower_url");
                    freeFlowerId = data.optInt("free_flowerid");
                    applyFlowerInfo();
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object; it forwards what, obj and arg1 to handleResult.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler == null) {
                return;
            }
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };
    /**
     * Shared by each grow step's listener callbacks: set on cancel, then read and cleared at the
     * end.
     */
    boolean animationCancelled = false;

    /**
     * Inflates the widget into container and binds its views; must run before any method that
     * touches the views.
     */
    public View createView(ViewGroup container) {
        rootView = View.inflate(activity, 2131494322, container);
        bindViews();
        return rootView;
    }

    /**
     * Resets the widget from the stored server fields. The interval comes from growSpeed (zero
     * means 60 s), the tip from flowerRetDesc or a default text, the count goes back to zero and
     * the cap becomes min(flowerLimit, 10). If the room is live, any running step is stopped and a
     * fresh chain starts; otherwise the count and progress are hidden.
     */
    public void applyFlowerInfo() {
        if (growSpeed == 0) {
            growIntervalMs = 60000;
        } else {
            growIntervalMs = growSpeed * 1000;
        }
        countText.setText("0");
        countText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(flowerRetDesc)) {
            flowerTip = "鲜花正在增长，请耐心等待！";
        } else {
            flowerTip = flowerRetDesc;
        }
        flowerCount = 0;
        if (flowerLimit > 10) {
            maxCount = 10;
        } else {
            maxCount = flowerLimit;
        }
        ImageLoader.getInstance(context).displayImage(flowerUrl, flowerImage);
        countText.setText(flowerCount + "");
        if (isLive()) {
            progressView.stopProgress();
            startGrowAnimation(growIntervalMs);
        } else {
            countText.setText("");
            progressView.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            flowerCount = 0;
        }
    }

}
