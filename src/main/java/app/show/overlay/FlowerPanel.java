/*
 * Shows a free-flower counter that grows over time while the room is live, and sends one flower
 * per tap. requestDetail fetches limit, speed, image and flower id over HTTP, and refreshDisplay
 * then resets count and starts startGrowAnimation. That method chains progress animations, each
 * adding one flower until maxShown. A tap with flowers calls sendFlower, which posts a code 200070
 * task; handleResult takes the reply through handler, removes one flower and restarts growth if
 * none is running. requestDetail must run before sendFlower, which uses the loginInfo it loads.
 */
package app.show.overlay;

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

import app.api.ApiConfig;
import app.config.ImageLoader2;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

import com.android.volley.toolbox.ImageLoader;
import com.appsflyer.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.view.ArcView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CircleProgressView;

import java.util.HashMap;

import org.json.JSONObject;

public class FlowerPanel {
    public int count = 0;
    public Context context;
    public ImageView imageView;
    public View rootView;
    public TextView countText;
    public ArcView arcView;
    public RelativeLayout giftLayout;
    /**
     * Milliseconds per grown flower: growSpeed times 1000, or 60000 when growSpeed is 0.
     */
    public int growInterval;
    public int limitNum;
    public int freeFlowerId;
    public String flowerUrl;
    public int growSpeed;
    public String retDesc;
    /**
     * Cleared only by a code 200070 reply with a non-null map.
     */
    public boolean requesting;
    public CircleProgressView progressView;
    /**
     * Set by onAnimationCancel so that the following onAnimationEnd neither counts a flower nor
     * continues the chain; reset after each end.
     */
    public boolean cancelled = false;
    public TelraFenActivity activity;
    /**
     * Static, so every FlowerPanel instance shares this tip. refreshDisplay sets it, and a tap
     * with no flowers shows it.
     */
    public static String tipText;
    /**
     * True once a grow animation has started; handleResult starts a new chain only when it is
     * false.
     */
    public boolean animating;
    /**
     * Upper bound for count: limitNum, but never above 10.
     */
    public int maxShown;
    public LoginResultInfo loginInfo;

    /**
     * Delivers task replies on the creating thread's looper and passes each message's what and obj
     * to handleResult.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            handleResult(new Object[]{Integer.valueOf(msg.what), msg.obj,
                    Integer.valueOf(msg.arg1)});
        }
    };

    public FlowerPanel(TelraFenActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }


    /**
     * Loads the login info that sendFlower needs later, then fetches this room's flower settings.
     * A JSON reply with statuscode 0 and a data object has its limit, speed, URL and flower id
     * stored, followed by a call to refreshDisplay; other replies are ignored. ret_desc is kept
     * only for one specific action_errcode.
     */
    public void requestDetail() {
        loginInfo = AppPrefs.loadLoginInfo(this.activity);

        String url = String.format(BaseHttpRequest.getSetting("v2/yrooms/%s/flowerDetail", Integer.valueOf(1)),
                "" + this.activity.getRoomId());
        BaseHttpRequest detailRequest = new BaseHttpRequest(
                url, new RequestParams(), new RequestConfig(1), this.activity);
        detailRequest.get(new RequestListener() {
            public void onRequestFinish(BaseHttpRequest source, Object thisResult) {
                if ((thisResult instanceof JSONObject)) {
                    JSONObject resultObject = (JSONObject) thisResult;
                    if (resultObject.optInt("statuscode") == 0 && resultObject.optJSONObject("data") != null) {
                        JSONObject data = resultObject.optJSONObject("data");
                        long errCode = data.optInt("action_errcode");
                        if (errCode == -4055) {
                            retDesc = data.optString("ret_desc");
                        }
                        limitNum = data.optInt("flower_limit_num");
                        growSpeed = data.optInt("flower_grow_speed");
                        flowerUrl = data.optString("flower_url");
                        freeFlowerId = data.optInt("free_flowerid");
                        refreshDisplay();
                    }
                }
            }
        });
    }

    public void stopAnimation() {
        progressView.stopProgress();
    }

    /**
     * rootView must already be set by createView.
     */
    public final View findView(int viewId) {
        return this.rootView.findViewById(viewId);
    }

    public View createView(ViewGroup parent) {
        // With a non-null parent, inflate attaches the layout and returns the parent, so rootView
        // is the parent view.
        this.rootView = View.inflate(this.activity, R.layout.mc_flower_view, parent);
        bindViews();
        return this.rootView;
    }

    public final void bindViews() {
        this.giftLayout = ((RelativeLayout) findView(R.id.gift_view_layout));
        this.countText = ((TextView) findView(R.id.count_text));
        this.imageView = ((ImageView) findView(R.id.gift_image));
        this.progressView = ((CircleProgressView) findView(R.id.circle_view));
        this.arcView = ((ArcView) findView(R.id.arc));
        // Offline, a tap only shows a toast. With at least one flower it sends one; otherwise it
        // shows tipText when that is set.
        this.giftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isRoomLive()==false) {
                    Utils.showToast(context, "主播休息中，鲜花不能赠送呦！");
                    return;
                }

                if (count > 0) {
                    sendFlower();
                    return;
                }
                if (!TextUtils.isEmpty(tipText))
                    Utils.showToast(context, tipText);
            }
        });
    }

    public final boolean isRoomLive() {
        return (activity.roomInfo != null) && (activity.roomInfo.getLive_status() == 1);
    }

    /**
     * Only code 200070 replies with a non-null map get past the checks. On status 0 and
     * action_errcode 0, it reapplies the returned settings, removes one flower from count and
     * restarts growth if the room is live and no chain is running. A non-zero action code shows
     * ret_desc, and a non-zero status shows the message.
     */
    public final void handleResult(Object... result) {
        DialogHelper.dismissDialog(activity);
        int requestType = (Integer) result[0];
        HashMap resultMap = (HashMap) result[1];
        if (resultMap == null)
            return;
        int statusCode = (Integer) resultMap.get(ApiConfig.statusCodeKey);
        String msg = (String) resultMap.get(ApiConfig.messageKey);
        if (requestType != 200070)
            return;
        requesting = false;
        if (statusCode == 0) {
            int errCode = (Integer) resultMap.get("action_errcode");
            if (errCode == 0) {
                int limitNum = (Integer) resultMap.get("flower_limit_num");
                int growSpeed = (Integer) resultMap.get("flower_grow_speed");
                if (growSpeed != 0) {
                    // Example: a flower_grow_speed of 30 gives 30000 ms per flower.
                    growInterval = growSpeed * 1000;
                } else {
                    growInterval = 60000;
                }

                freeFlowerId = (Integer) resultMap.get("free_flowerid");

                String flowerUrl = (String) resultMap.get("flower_url");
                // A missing flower_url keeps the previous image URL.
                if (flowerUrl != null) {
                    this.flowerUrl = flowerUrl;
                }
                ImageLoader2.loadImage(context, this.flowerUrl, imageView);
                count--;
                this.limitNum = limitNum;
                // 最多显示10朵
                if (limitNum > 10) {
                    maxShown = 10;
                } else {
                    maxShown = limitNum;
                }
                this.countText.setText(String.valueOf(count));
                if (isRoomLive() && !animating) {
                    startGrowAnimation(growInterval);
                }
            } else {
                String retDesc = (String) resultMap.get("ret_desc");
                if (!TextUtils.isEmpty(retDesc)) {
                    Utils.showGlobalToast(retDesc);
                }
            }
        } else {
            Utils.showGlobalToast(msg);
        }
    }

    /**
     * Sends one free flower (free_flowerid) from the logged-in user to the anchor; loginInfo must
     * already have been loaded by requestDetail.
     */
    public final void sendFlower() {
        if (this.requesting) {//避免重复请求
            return;
        }
        this.requesting = true;
        HashMap hashMap = new HashMap();
        hashMap.put("roomid", activity.getRoomId());
        hashMap.put("fuid", activity.anchor.getAnchor_uid());
        hashMap.put("uid", loginInfo.getUserId());
        hashMap.put("gids", freeFlowerId);
        TaskRequest taskRequest = new TaskRequest(200070, hashMap);
        this.activity.addTask(taskRequest, context, handler);
    }

    /**
     * Resets count to 0 and applies the stored settings. Example: limitNum 25 gives maxShown 10,
     * and limitNum 4 gives 4. When live, it stops any running progress and starts a fresh chain;
     * offline, it hides the counter and the progress view.
     */
    public void refreshDisplay() {
        if (this.growSpeed == 0) {
            this.growInterval = 60000;
        } else {
            this.growInterval = this.growSpeed * 1000;
        }
        this.countText.setText("0");
        this.countText.setVisibility(0);
        if (TextUtils.isEmpty(this.retDesc)) {
            tipText = "鲜花正在增长，请耐心等待！";
        } else {
            tipText = this.retDesc;
        }
        count = 0;
        this.maxShown = (this.limitNum > 10 ? 10 : this.limitNum);
        ImageLoader.getInstance(this.context).displayImage(this.flowerUrl, this.imageView);
        this.countText.setText(count + "");
        if (isRoomLive()) {
            progressView.stopProgress();
            this.startGrowAnimation(this.growInterval);
        } else {
            this.countText.setText("");
            this.progressView.setVisibility(8);
            this.countText.setVisibility(8);
            this.count = 0;
        }
    }

    /**
     * Grows one flower per run: the progress view goes from 0 to 100 over duration ms, and a
     * normal end adds one to count and calls this method again. The chain therefore stops once
     * count reaches maxShown. Offline, it hides the counter and resets count instead.
     */
    public final void startGrowAnimation(int duration) {
        // Cleared first, so a call that starts nothing leaves it false.
        this.animating = false;
        if (!isRoomLive()) {
            this.countText.setText("");
            this.progressView.setVisibility(8);
            this.countText.setVisibility(8);
            this.count = 0;
            return;
        }
        if ((this.count >= 0) && (this.count < this.maxShown)) {
            this.progressView.setVisibility(8);
            this.progressView.setVisibility(0);
            this.animating = true;
            this.progressView.startProgress(0, 100, duration,
                    new Animator.AnimatorListener() {
                        // Animator still calls onAnimationEnd after a cancel, so the flag set here
                        // is what stops that end from counting.
                        public void onAnimationCancel(Animator animator) {
                            cancelled = true;
                        }

                        public void onAnimationEnd(Animator animator) {
                            if ((!cancelled) && (count >= 0))
                                if (count < maxShown) {
                                    count++;
                                    countText.setText("" + count);
                                    countText
                                            .setVisibility(0);
                                    startGrowAnimation(growInterval);
                                }
                            cancelled = false;
                        }

                        public void onAnimationRepeat(Animator animator) {
                        }

                        public void onAnimationStart(Animator animator) {
                        }
                    });
        }
    }

}
