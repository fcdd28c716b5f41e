/*
 * Lists the card's tasks as rows in container, each with a title, up to two rewards, an optional
 * countdown and an action button. Taps go either to a reward claim or to the task page resolved
 * from getTaskRedirectAppUrl: tasks with status 2 get a claim button, and all others get a view
 * button. Each countdown is a TaskCountDownTimer kept in countDownTimers, which removes itself
 * when it ends; timers still running are cancelled when the view detaches. The constructor stores
 * data before inflateBinding because that method reads the title from it.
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

import app.config.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.IntentRouter;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideTaskBinding;
import com.valsatia.ui.databinding.LayoutRoomLeftSlideTaskItemBinding;
import com.alsania.show.bean.leftSlide.RoomLeftSlideTask;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.room.track.LeftSlideTrack;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import network.BaseResponse;
import network.ResponseSubscriber;

import http.HttpClient2;

public class RoomLeftSlideTaskView extends ConstraintLayout {

    public TelraFenActivity activity;
    public RoomLeftSlideTask data;
    public LayoutRoomLeftSlideTaskBinding binding;
    public View.OnClickListener callback;
    /**
     * Running countdowns, kept so that onDetachedFromWindow can cancel them.
     */
    public LinkedList<TaskCountDownTimer> countDownTimers = new LinkedList<>();

    public RoomLeftSlideTaskView(@NonNull TelraFenActivity context, RoomLeftSlideTask data, @NonNull View.OnClickListener callback) {
        super(context);
        activity = context;
        this.data = data;
        this.callback = callback;
        inflateBinding();
        populateTasks();
    }

    /**
     * A null list hides the view; an empty list leaves it visible with no rows.
     */
    public final void populateTasks() {
        List<RoomLeftSlideTask.TaskItem> taskList = data.getTaskList();
        if (taskList != null) {
            for (RoomLeftSlideTask.TaskItem task : taskList) {
                addTaskItem(binding.container, task);
            }
            if (binding.container.getChildCount() > 0) {
                // The first row's top margin is cleared so that no gap precedes it; the cast
                // assumes the row uses MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.container.getChildAt(0).getLayoutParams();
                layoutParams.topMargin = 0;
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The row is inflated straight into parent. getEndTime is treated as seconds remaining: 3725
     * shows 01:02:05 at once, and the timer runs for 3,725,000 ms, ticking each second. A value of
     * 0 or less gets no timer and no countdown text.
     */
    public final void addTaskItem(ViewGroup parent, RoomLeftSlideTask.TaskItem item) {
        LayoutRoomLeftSlideTaskItemBinding child
                = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_room_left_slide_task_item, parent, true);
        child.title.setText(item.getTitle());
        bindRewards(child, item);
        if (item.getEndTime() > 0) {
            child.countdown.setText(formatTime(item.getEndTime()));
            TaskCountDownTimer timer = new TaskCountDownTimer(item.getEndTime() * 1000, 1000, child.countdown);
            timer.start();
            countDownTimers.add(timer);
        }

        // Status 2 shows the claim label in white on the filled background; any other status shows
        // the view label in #F75533.
        if (item.getTaskStatus() == 2) {
            child.actionButton.setText("领取");
            child.actionButton.setTextColor(Color.WHITE);
            child.actionButton.setBackgroundResource(R.mipmap.btn_room_left_slide_task_item_c);
        } else {
            child.actionButton.setText("查看");
            child.actionButton.setTextColor(Color.parseColor("#F75533"));
            child.actionButton.setBackgroundResource(R.mipmap.btn_room_left_slide_task_item_d);
        }
        // The tag carries the task so the shared taskClickListener can tell the rows apart.
        child.actionButton.setTag(item);
        child.actionButton.setOnClickListener(taskClickListener);
    }

    /**
     * Splits seconds into hours, minutes and seconds, each padded to at least two digits; hours do
     * not wrap at 24. Example: 3725 gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, so 01:02:05;
     * 90000 gives 25:00:00.
     */
    public final String formatTime(long time) {
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        long second = time % 60;
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(hour) + ":"
                + decimalFormat.format(minute) + ":" + decimalFormat.format(second);
    }

    public final void inflateBinding() {
        // Reads data, so data must be assigned before this runs.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.layout_room_left_slide_task, this, true);
        binding.title.setText(data.getTypeDesc());
        View.OnClickListener listener = view -> openTaskPage(view);
        binding.subtitle.setOnClickListener(listener);
        binding.divider.setOnClickListener(listener);
    }

    /**
     * Closes the panel and reports the click only when the URL resolves to an intent; otherwise
     * nothing happens.
     */
    private void openTaskPage(View view) {
        if (data != null) {
            Intent intent = IntentRouter.resolveIntent(data.getTaskRedirectAppUrl(), activity);
            if (intent != null) {
                IntentRouter.startActivity(activity, intent);
                if (callback != null) {
                    callback.onClick(view);
                }
                LeftSlideTrack.reportTaskMoreClick();
            }
        }
    }

    /**
     * The binding parameter is the row's binding, not the field. Only the first two rewards are
     * shown, each amount prefixed with an asterisk (5 becomes *5). A single reward hides the
     * second slot, and a null or empty list hides the whole reward layout.
     */
    public final void bindRewards(LayoutRoomLeftSlideTaskItemBinding binding, RoomLeftSlideTask.TaskItem item) {
        List<RoomLeftSlideTask.RewardItem> rewardList = item.getRewardList();
        if (rewardList != null && rewardList.size() > 0) {
            for (int i = 0; i < rewardList.size() && i < 2; i++) {
                RoomLeftSlideTask.RewardItem rewardItem = rewardList.get(i);
                if (i == 0) {
                    ImageLoader2.load(rewardItem.getIcon(), binding.rewardIcon1);
                    binding.rewardName1.setText(rewardItem.getName());
                    binding.rewardAmount1.setText("*" + rewardItem.getAmount());
                } else {
                    ImageLoader2.load(rewardItem.getIcon(), binding.rewardIcon2);
                    binding.rewardName2.setText(rewardItem.getName());
                    binding.rewardAmount2.setText("*" + rewardItem.getAmount());
                }
            }
            if (rewardList.size() == 1) {
                binding.rewardIcon2.setVisibility(GONE);
                binding.rewardName2.setVisibility(GONE);
                binding.rewardAmount2.setVisibility(GONE);
            }
        } else {
            binding.rewardLayout.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener taskClickListener = view -> {
        onTaskItemClick(view);
    };

    /**
     * Status 2 claims the reward, closes the panel at once without waiting for the response, and
     * reports ObtainAward. Other statuses open the task page as openTaskPage does, but report
     * ViewDetails with the task title.
     */
    private void onTaskItemClick(View v) {
        Object item = v.getTag();
        if (item != null && item instanceof RoomLeftSlideTask.TaskItem) {
            RoomLeftSlideTask.TaskItem task = (RoomLeftSlideTask.TaskItem) item;
            if (task.getTaskStatus() == 2) {
                claimReward(task);
                callback.onClick(v);
                LeftSlideTrack.reportTaskModuleClick(task.getTitle(), data.getSubType(), "ObtainAward");
            } else if (data != null) {
                Intent intent = IntentRouter.resolveIntent(data.getTaskRedirectAppUrl(), activity);
                if (intent != null) {
                    IntentRouter.startActivity(activity, intent);
                    if (callback != null) {
                        callback.onClick(v);
                    }
                    LeftSlideTrack.reportTaskModuleClick(task.getTitle(), data.getSubType(), "ViewDetails");
                }
            }
        }
    }

    public final void claimReward(RoomLeftSlideTask.TaskItem taskItem) {
        // The path embeds the logged-in user id, and subType and taskId identify the task to
        // claim.
        String url = String.format("v2/users/leftslip/task/reward/%d", AppPrefs.getLoginInfo().getUserId());
        Map<String, Object> params = new HashMap<>();
        params.put("subType", data.getSubType());
        params.put("taskId", taskItem.getTaskId());
        HttpClient2.submitRequest(url, params, activity).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int result, String errorInfo, BaseResponse data) {
                // The server's message is shown whatever the result.
                Utils.showToast(errorInfo);
            }
        });
    }

    /**
     * Non-static, so it can use the outer formatTime and remove itself from countDownTimers.
     */
    public class TaskCountDownTimer extends CountDownTimer {
        public TextView timeView;

        public TaskCountDownTimer(long millisInFuture, long countDownInterval, TextView v) {
            super(millisInFuture, countDownInterval);
            timeView = v;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is truncated to whole seconds, so 3,724,500 ms shows 01:02:04.
            timeView.setText(formatTime(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            timeView.setText("00:00:00");
            // Removing itself leaves only running timers in the list.
            countDownTimers.remove(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels every running timer so none keeps writing into a row of the detached view.
        if (!countDownTimers.isEmpty()) {
            Iterator<TaskCountDownTimer> iterator = countDownTimers.iterator();
            while (iterator.hasNext()) {
                iterator.next().cancel();
            }
        }
    }
}
