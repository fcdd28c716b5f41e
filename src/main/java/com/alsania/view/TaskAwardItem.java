/*
 * Shows one reward-task row inflated from its own layout, with an icon, a task description, a
 * reward description and an action control. The owner calls bindAward with a bean. A null bean
 * hides the inflated content. Otherwise the bean's task status picks the icon and action
 * backgrounds and decides which click path is wired, and both description texts are filled. Status
 * 1 hands clicks on the action control to the caller's listener, while status 0 makes the whole
 * row open the bean's jump URL.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.IntentRouter;

import com.alsania.show.bean.TaskAwardBean;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

public class TaskAwardItem extends RelativeLayout {

    public Context context;
    public View contentView;
    public TextView iconView,taskDescView,rewardDescView,actionView;

    public TaskAwardItem(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskAwardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflating with attachToRoot true adds the layout under this view and returns this view
        // itself, so hiding contentView or giving it a click listener affects the whole row.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_task_award_item,this,true);
        iconView = findViewById(R.id.tv_task_icon);
        taskDescView = findViewById(R.id.tv_task_desc);
        rewardDescView = findViewById(R.id.tv_reward_desc);
        actionView = findViewById(R.id.tv_action);
    }

    public void bindAward(final TaskAwardBean bean, OnClickListener receiveClickListener){
        if (bean != null){
            contentView.setVisibility(VISIBLE);
            switch (bean.getTaskStatus()){
                case 1:
                    iconView.setBackgroundResource(R.drawable.icon_task_doing);
                    actionView.setBackgroundResource(R.drawable.btn_yellow_4d);
                    // The user task id is stored in the action control's tag, so the caller's
                    // shared receive listener can tell which task was tapped.
                    actionView.setTag(bean.getUserTaskId());
                    actionView.setOnClickListener(receiveClickListener);
                    break;
                case 0://未完成
                    iconView.setBackgroundResource(R.drawable.icon_task_uncomplete);
                    actionView.setBackgroundResource(R.drawable.task_uncomplete_btn_bg);
                    contentView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When Utils.isDoubleClick reports a repeat tap, the click is ignored.
                            if (Utils.isDoubleClick()){
                                return;
                            }
                            String appJumpUrl = bean.getAppJumpUrl();
                            Intent intent = null;
                            // If the router cannot resolve the jump URL, or throws while trying,
                            // intent stays null and the tap does nothing.
                            try {
                                intent = IntentRouter.resolveIntent(appJumpUrl, context);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (intent != null) {
                                IntentRouter.startActivity(context, intent);
                            }
                        }
                    });
                    break;
            }
            taskDescView.setText(bean.getTaskDesc());
            rewardDescView.setText(bean.getRewardDesc());
        }else{
            contentView.setVisibility(GONE);
        }
    }


}
