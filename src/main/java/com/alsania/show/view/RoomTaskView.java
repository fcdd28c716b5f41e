/*
 * Room side-panel section that lists tasks. A header row shows the task type description and opens
 * the task's deep link, and one card per task item shows its title, up to two rewards, an optional
 * countdown and an action button. The button on an item with status 2 posts a reward claim for the
 * current user; on any other status it opens the same deep link as the header. Each countdown runs
 * on its own CountDownTimer, kept in timers and cancelled when the view leaves the window. After a
 * claim or a successful redirect, the caller's listener is notified and a tracking report is sent.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.alsania.show.bean.leftSlide.RoomLeftSlideTask;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.common.DeepLinkRouter;
import app.config.ImageLoaders;
import app.binding.LinearRowBinding;
import app.binding.ProfileCardBinding;
import http.BaseResponse;
import http.ResponseCallback;
import http.HttpClient2;
import app.room.track.LeftSlideTrack;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RoomTaskView extends ConstraintLayout {

    private LinearRowBinding binding;

    private TelraFenActivity activity;
    private RoomLeftSlideTask task;

    private View.OnClickListener clickListener;
    /**
     * Bound once so every action button shares one listener, which reads the item from the
     * button's tag.
     */
    private View.OnClickListener itemClickListener = this::onItemClick;

    /**
     * Running countdowns; finished ones remove themselves, and the rest are cancelled in
     * onDetachedFromWindow.
     */
    private LinkedList<TaskCountDownTimer> timers = new LinkedList<>();

    public RoomTaskView(@NonNull TelraFenActivity context, RoomLeftSlideTask task, @NonNull View.OnClickListener listener) {
        super(context);

        this.activity = context;
        this.task = task;
        this.clickListener = listener;
        // initViews must run first, because addTaskItems adds cards into the binding's actionRow.
        initViews();
        addTaskItems();
    }

    private void addTaskItem(ViewGroup parent, RoomLeftSlideTask.TaskItem taskItem) {
        // Inflated with attach set to true, so the card is appended to parent directly.
        ProfileCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.room_panel_task, parent, true);
        binding.titleText.setText(taskItem.getTitle());
        bindRewards(binding, taskItem);
        // endTime is used as seconds remaining: 90 shows "00:01:30" at once and starts a 90000 ms
        // timer that ticks every second, while 0 or less shows no countdown.
        if (taskItem.getEndTime() > 0) {
            binding.countdownText.setText(formatCountdown(taskItem.getEndTime()));
            TaskCountDownTimer timer = new TaskCountDownTimer(taskItem.getEndTime() * 1000, 1000, binding.countdownText);
            timer.start();
            timers.add(timer);
        }
        // 状态2：奖励可领取
        if (taskItem.getTaskStatus() == 2) {
            binding.actionButton.setText("领取");
            binding.actionButton.setTextColor(0xFFFFFFFF);
            binding.actionButton.setBackgroundResource(R.drawable.layer_room_task_action_fg);
        } else {
            binding.actionButton.setText("查看");
            binding.actionButton.setTextColor(Color.parseColor("#F75533"));
            binding.actionButton.setBackgroundResource(R.drawable.layer_room_task_action_bg);
        }
        // The tag lets onItemClick recover the item, including its status as it was at bind time.
        binding.actionButton.setTag(taskItem);
        binding.actionButton.setOnClickListener(itemClickListener);
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to two digits; 3725 gives
     * 01:02:05, and hours are not capped, so 90000 gives 25:00:00.
     */
    private String formatCountdown(long duration) {
        long hour = duration / (60 * 60);
        long minute = duration % (60 * 60) / 60;
        long second = duration % 60;
        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
    }

    private void addTaskItems() {
        // A null list hides the whole section, while an empty list leaves only the header visible.
        List<RoomLeftSlideTask.TaskItem> taskItems = task.getTaskList();
        if (taskItems != null) {
            for (RoomLeftSlideTask.TaskItem taskItem : taskItems) {
                addTaskItem(binding.actionRow, taskItem);
            }
            // 第一项不留上边距
            View child = binding.actionRow.getChildAt(0);
            if (child != null) {
                ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams)child.getLayoutParams());
                lp.topMargin = 0;
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Attached to this view; task must already be set, because its type description is read
        // here.
        binding = DataBindingUtil.inflate(inflater, R.layout.room_panel_row_view, this, true);
        binding.valueView.setText(task.getTypeDesc());
        binding.labelView.setOnClickListener(this::openRedirect);
        binding.divider.setOnClickListener(this::openRedirect);
    }

    /**
     * Starts the deep link, notifies the caller and reports the click only when the link resolves
     * to an intent; otherwise the click does nothing.
     */
    private void openRedirect(View v) {
        if (task != null) {
            Intent intent = DeepLinkRouter.createIntent(task.getTaskRedirectAppUrl(), activity);

            if (intent != null) {
                DeepLinkRouter.startActivity(activity, intent);
                if (clickListener != null)
                    clickListener.onClick(v);
                LeftSlideTrack.reportTaskMoreClick();
            }
        }
    }

    /**
     * Status 2 claims the reward and notifies the caller straight away, without waiting for the
     * server reply; any other status follows the task's deep link, as the header does.
     */
    private void onItemClick(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof RoomLeftSlideTask.TaskItem) {
            RoomLeftSlideTask.TaskItem taskItem = (RoomLeftSlideTask.TaskItem) tag;
            if (taskItem.getTaskStatus() == 2) {
                claimReward(taskItem);
                clickListener.onClick(v);
                LeftSlideTrack.reportTaskModuleClick(taskItem.getTitle(), task.getSubType(), "ObtainAward");
            } else if (task != null) {
                Intent intent = DeepLinkRouter.createIntent(task.getTaskRedirectAppUrl(), activity);
                if (intent != null) {
                    DeepLinkRouter.startActivity(activity, intent);
                    if (clickListener != null)
                        clickListener.onClick(v);
                    LeftSlideTrack.reportTaskModuleClick(taskItem.getTitle(), task.getSubType(), "ViewDetails");
                }
            }
        }
    }

    /**
     * Fills at most the first two rewards and prefixes each amount with "*" (5 becomes "*5"); a
     * single reward hides the second slot, and an empty or null list hides the rewards container.
     */
    private void bindRewards(ProfileCardBinding binding, RoomLeftSlideTask.TaskItem taskItem) {
        List<RoomLeftSlideTask.RewardItem> rewards = taskItem.getRewardList();
        if (rewards != null && rewards.size() > 0) {
            for (int i = 0; i < rewards.size() && i < 2; i++) {
                RoomLeftSlideTask.RewardItem reward = rewards.get(i);
                if (i == 0) {
                    ImageLoaders.loadImage(reward.getIcon(), binding.rewardIcon1);
                    binding.rewardName1.setText(reward.getName());
                    binding.rewardAmount1.setText("*" + reward.getAmount());
                } else {
                    ImageLoaders.loadImage(reward.getIcon(), binding.rewardIcon2);
                    binding.rewardName2.setText(reward.getName());
                    binding.rewardAmount2.setText("*" + reward.getAmount());
                }
            }

            if (rewards.size() == 1) {
                binding.rewardIcon2.setVisibility(GONE);
                binding.rewardName2.setVisibility(GONE);
                binding.rewardAmount2.setVisibility(GONE);
            }
        } else {
            binding.rewardsContainer.setVisibility(View.GONE);
        }
    }

    private void claimReward(RoomLeftSlideTask.TaskItem task) {
        // The user id comes from the cached login info and fills the %d in the path; the parameter
        // named task is the item, while this.task supplies subType.
        String path = String.format("v2/users/leftslip/task/reward/%d", AppPreferences.getCachedLoginInfo().getUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("subType", this.task.getSubType());
        params.put("taskId", task.getTaskId());
        HttpClient2.post(path, params, activity).subscribe(new ResponseCallback() {
            @Override
            public void onResponse(int code, String msg, BaseResponse response) {
                // The server message is toasted for every reply code, and the card is not changed
                // here.
                Utils.showToast(msg);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the remaining timers so that none keeps updating a detached label.
        for (TaskCountDownTimer timer : timers) {
            timer.cancel();
        }
    }

    /**
     * Counts down one card's label every second and removes itself from timers when it finishes.
     */
    private class TaskCountDownTimer extends CountDownTimer {

        private TextView label;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TaskCountDownTimer(long millisInFuture, long countDownInterval, TextView label) {
            super(millisInFuture, countDownInterval);
            this.label = label;
        }

        @Override
        public void onFinish() {
            // CountDownTimer may skip a final tick at zero, so the label is set to zero here
            // explicitly.
            label.setText("00:00:00");
            timers.remove(this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59999 ms remaining shows 00:00:59.
            label.setText(formatCountdown(millisUntilFinished / 1000));
        }
    }
}
