/*
 * Shows a section header for the task list, inflated from its own layout with one icon view.
 * setInfoValue hides the content for a null bean. Otherwise it picks the icon background by
 * matching the bean's title against two fixed strings.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.show.bean.TaskAwardBean;
import com.alsania.ui.R;

public class TaskAwardTitle extends RelativeLayout {

    public Context context;
    public View contentView;
    public TextView iconView;

    public TaskAwardTitle(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskAwardTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_task_award_title,this,true);
        iconView = findViewById(R.id.tv_task_icon);

    }

    public void setInfoValue(TaskAwardBean bean){
        if (bean != null){
            contentView.setVisibility(VISIBLE);
            // A title matching neither string leaves whatever icon background the layout or an
            // earlier call already set.
            if ("每日任务".equals(bean.getTaskaward_tile())){
                iconView.setBackgroundResource(R.drawable.task_everyday);
            }else if ("高级任务".equals(bean.getTaskaward_tile())){
                iconView.setBackgroundResource(R.drawable.task_high_grade);
            }
        }else{
            contentView.setVisibility(GONE);
        }
    }

}
