/*
 * Shows task notifications as banners that slide in at the top of an activity's container, one at
 * a time. Messages arrive as JSON strings through EventBus. enqueueMessage keeps only those whose
 * location matches the host activity, and either shows one at once or queues its raw JSON in
 * pendingMessages. A banner stays until it is clicked or its expire time passes, then slides out.
 * The hide path frees the shared TipDialogHelper flag and calls scheduleNext, which shows the next
 * queued message after 1.5 s, or immediately, if nothing else blocks it. Resuming the activity
 * also drains the queue.
 */
package com.alsania.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutUserTaskNotificationBinding;
import com.alsania.domain.UserTaskNotificationBean;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import app.show.overlay.MessageObserverRegistry;
import app.show.overlay.PanelCallback;
import app.util2.DensityUtils;
import app.util2.IntentRouter;
import app.util2.TipDialogHelper;

import app.tracking.UserTaskTracker;

import event.CodeArgsAction;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserTaskNotificationManager implements PanelCallback {
    public ComponentActivity activity;
    public ViewGroup container;
    public boolean isHomeActivity;
    public boolean isPullStreamActivity;
    /**
     * True from the slide-in until the slide-out ends; while it is set, new messages are queued,
     * which keeps a single banner on screen.
     */
    public boolean showingNotification;
    /**
     * Delayed work, both queue draining and auto-hide, runs on the main thread, and onDestroy
     * removes all of it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * No reference is kept here; the instance stays reachable through the registry, EventBus and
     * the lifecycle observer its constructor registers it with.
     */
    public static void install(ComponentActivity activity, ViewGroup container) {
        new UserTaskNotificationManager(activity, container);
    }

    public UserTaskNotificationManager(ComponentActivity activity, ViewGroup container) {
        registerSelf();
        this.activity = activity;
        this.container = container;
        // These two flags decide which message locations are accepted and how the banner is styled
        // and rescheduled.
        isHomeActivity = activity instanceof HomeActivity;
        isPullStreamActivity = activity instanceof PullStreamActivity;
        EventBus.getDefault().register(this);
        // Each ON_RESUME drains the queue after the usual delay, so messages held while the
        // activity was paused appear once it returns.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        scheduleNext(true);
                        break;
                }
            }
        });
    }

    public final boolean isActivityResumed() {
        return activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public final void enqueueMessage(String msg) {
        Gson gson = new Gson();
        // A null result, as Gson gives for empty input, fails the location check and the message
        // is dropped.
        UserTaskNotificationBean msgObj = gson.fromJson(msg, UserTaskNotificationBean.class);
        if (!isLocationAllowed(msgObj)) {
            return;
        }
        // A message shows only when no tip dialog is up, no banner is showing and the activity is
        // resumed. Otherwise its raw JSON waits in the queue, already checked against the
        // location.
        if (!TipDialogHelper.isShowing() && !showingNotification && isActivityResumed()) {
            showNotification(msgObj);
        } else {
            pendingMessages.add(msg);
        }
    }

    /**
     * A first-in first-out queue of raw JSON strings; each entry is parsed again when showFromJson
     * takes it off the queue.
     */
    public LinkedList<String> pendingMessages = new LinkedList<>();

    public final boolean isLocationAllowed(UserTaskNotificationBean msg) {
        if (msg != null) {
            String location = msg.getLocation();
            // Only "room" messages pass in PullStreamActivity and only "home" messages in
            // HomeActivity; any other activity accepts none.
            if (isPullStreamActivity && "room".equals(location)) {
                return true;
            }
            if (isHomeActivity && "home".equals(location)) {
                return true;
            }
        }
        return false;
    }

    public final void showFromJson(String jsonMsg) {
        try {
            Gson gson = new Gson();
            UserTaskNotificationBean msgObj = gson.fromJson(jsonMsg, UserTaskNotificationBean.class);
            if (msgObj != null) {
                showNotification(msgObj);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is skipped by trying the next queued message at once.
            scheduleNext(false);
        }
    }

    public final void showNotification(UserTaskNotificationBean msg) {
        try {
            LayoutUserTaskNotificationBinding layoutUserTaskNotificationBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.layout_user_task_notification, null, false);
            View view = layoutUserTaskNotificationBinding.getRoot();
            bindViews(layoutUserTaskNotificationBinding, msg);
            // The banner is added on top of the container's existing children at full width, and
            // its top margin is then set to the status bar height so it sits below the status bar.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = Utils.getStatusBarHeight();
            Animation animation = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Click and auto-hide are attached only after the slide-in ends, so a banner
                    // cannot be tapped or hidden in mid-animation. A banner with an app URL
                    // navigates when clicked; one without simply hides.
                    view.setOnClickListener(v -> {
                        if (!TextUtils.isEmpty(msg.getAppUrl())) {
                            handleNotificationClick(view, msg);
                        } else {
                            hideNotification(false, layoutUserTaskNotificationBinding.getRoot());
                        }
                    });
                    // Auto-hide after expire seconds: an expire of 5 posts the hide 5000 ms later.
                    mainHandler.postDelayed(()->{
                        view.setOnTouchListener(null);
                        hideNotification(false, view);
                    }, msg.getExpire()*1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Both flags stay set until the slide-out in hideNotification ends, which resets
            // pendingShow and calls TipDialogHelper.showPending().
            TipDialogHelper.pendingShow = true;
            showingNotification = true;
            UserTaskTracker.reportTaskView(isHomeActivity, msg.getMsgType(), msg.getTitle());
        } catch (Exception e) {
            Log.e("UserTaskNotification", "showNotification failed", e);
            scheduleNext(false);
        }
    }

    public final void bindViews(LayoutUserTaskNotificationBinding bindings, UserTaskNotificationBean msg) {
        ImageLoader imageLoader = ImageLoader.getInstance(activity);
        imageLoader.displayImage(msg.getImgUrl(), bindings.ivIcon);
        bindings.tvTitle.setText(msg.getTitle());
        // Home uses its own background. Every other activity uses the room background with a 3 dp
        // inset: at 3 px per dp the height shrinks by 18 px and each side margin grows by 9 px.
        if (isHomeActivity) {
            bindings.viewIconBg.setBackgroundResource(R.drawable.ic_user_task_notification_icon_bg_home);
        } else {
            int padding = DensityUtils.dp2px(3.0F);
            bindings.viewIconBg.setBackgroundResource(R.drawable.ic_user_task_notification_icon_bg_room);
            ViewGroup.MarginLayoutParams iconLayoutParam = (ViewGroup.MarginLayoutParams) bindings.viewIconBg.getLayoutParams();
            iconLayoutParam.height -= 2 * padding;
            iconLayoutParam.leftMargin += padding;
            iconLayoutParam.rightMargin += padding;
        }
        List<UserTaskNotificationBean.Reward> rewards = msg.getRewardList();
        if (rewards != null && rewards.size() > 0) {
            // At most two rewards are shown and any more are ignored. With exactly one, the second
            // slot is hidden; with none or a null list, the whole rewards row is hidden.
            for (int i = 0; i < rewards.size() && i < 2; i++) {
                UserTaskNotificationBean.Reward reward = rewards.get(i);
                if (i == 0) {
                    imageLoader.displayImage(reward.getIcon(), bindings.ivRewardIcon1);
                    bindings.tvRewardName1.setText(reward.getName());
                    bindings.tvRewardAmount1.setText("*" + reward.getAmount());
                } else {
                    imageLoader.displayImage(reward.getIcon(), bindings.ivRewardIcon2);
                    bindings.tvRewardName2.setText(reward.getName());
                    bindings.tvRewardAmount2.setText("*" + reward.getAmount());
                }
            }
            if(rewards.size()==1){
                bindings.ivRewardIcon2.setVisibility(View.GONE);
                bindings.tvRewardName2.setVisibility(View.GONE);
                bindings.tvRewardAmount2.setVisibility(View.GONE);
            }
        } else {
            bindings.llRewards.setVisibility(View.GONE);
        }
        bindings.tvStatus.setText(msg.getStatus());
        // The status label is hidden when there is no app URL, in line with the click handler,
        // which then only hides the banner.
        if(TextUtils.isEmpty(msg.getAppUrl())){
            bindings.tvStatus.setVisibility(View.GONE);
        }
    }

    public final void handleNotificationClick(View button, UserTaskNotificationBean msg) {
        UserTaskTracker.reportTaskClick(isHomeActivity, msg.getMsgType(), msg.getTitle());
        // The hide starts before navigation; passing true stops the home screen from scheduling
        // the next message after this click.
        hideNotification(true, button);
        Intent i = IntentRouter.buildIntentFromUrl(msg.getAppUrl(), activity, RoomEntry.EntrySource.USER_TASK_NOTIFICATION);
        // A URL the router cannot turn into an intent ends the click with no navigation.
        if (i != null) IntentRouter.startActivity(activity, i);
    }

    public final void hideNotification(Boolean fromClick, View view) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showingNotification = false;
                container.removeView(view);
                TipDialogHelper.pendingShow = false;
                TipDialogHelper.showPending();
                // After the slide-out, the container drops the view and the next message is
                // scheduled: always in the stream activity, but on home only when the hide did not
                // come from a click.
                if (isPullStreamActivity || (isHomeActivity && !fromClick)) {
                    scheduleNext(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void showNextPending() {
        // Rechecks every blocking condition, because the delay in scheduleNext may have let a
        // dialog, a banner or a pause appear; the head is removed only when it will be shown.
        if (!TipDialogHelper.isShowing() && !showingNotification && pendingMessages.size() > 0 && isActivityResumed())
            showFromJson(pendingMessages.remove(0));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes pending queue drains and auto-hides so that none of them run against a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {

    }

    public void registerSelf() {
        MessageObserverRegistry.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsAction codeArgsAction) {
        // Code 0 carries a JSON message in args[0] to enqueue, code 1 only drains the queue, and
        // any other code is ignored without scheduling.
        switch (codeArgsAction.code) {
            case 0:
                enqueueMessage((String) codeArgsAction.args[0]);
                break;
            case 1:
                break;
            default:
                return;
        }
        scheduleNext(true);
    }

    public final void scheduleNext(boolean delay) {
        // Does nothing on an empty queue. A delay of true waits 1500 ms on the main handler; false
        // runs the check right away on the calling thread.
        if (pendingMessages.size() > 0) {
            final Runnable r = () -> showNextPending();
            if (delay)
                mainHandler.postDelayed(r, 1500);
            else
                r.run();
        }
    }
}
