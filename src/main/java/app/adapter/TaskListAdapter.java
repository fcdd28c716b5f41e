/*
 * Lists tasks with icon, title, description, award, an action button and an optional skip button,
 * plus a detail block shown when the task's isClick flag is set. Both buttons share one listener
 * class that reads the TaskInfo from the button's tag and branches on the button id. An action on
 * a task whose status is 0 shows a loading dialog and queues a message task with code 10082,
 * holding the user id and task id, on the host activity along with the supplied handler. For
 * skippable tasks, either button also maps the task id to a type through taskTypeOf.
 */
package app.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.TaskInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import app.common.AppPreferences;
import app.common.Constants;
import app.request.dispatch.MessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 任务列表的适配器
 *
 */
public class TaskListAdapter extends BaseAdapter {
    private ArrayList<TaskInfo> tasks;// 任务栏数据集
    private BaseBindingActivity activity;// 内容活动
    private LayoutInflater inflater;// 布局器
    private ImageLoader imageLoader;// 图片下载器
    /**
     * Handed to the host activity with each queued request.
     */
    private Handler handler;

    public TaskListAdapter(BaseBindingActivity activity, ArrayList<TaskInfo> tasks, Handler handler) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.tasks = tasks;
        // 获取图片下载器
        this.imageLoader = ImageLoader.getInstance(activity);
        this.handler = handler;
    }

    /**
     * 按性别随机选取提示文本
     */
    private void showRandomTip(int taskType, int task_id) {
        String text;// 提示文本
        int index2 = new Random().nextInt(4);// 随机产生提示文本的下标
        // 登录信息的性别为1时取第一组文本
        if (AppPreferences.loadLoginInfo(activity).getGender() == 1) {
            text = Constants.usageTexts[index2];
        } else {
            text = Constants.showTexts[index2];

        }
    }

    @Override
    public TaskInfo getItem(int position) {
        // Returns null when the list is null or empty; otherwise a position past the end throws
        // from the list.
        if (tasks == null || tasks.isEmpty())
            return null;
        return tasks.get(position);
    }

    /**
     * Replaces the list given to the constructor and redraws.
     */
    public void setTasks(ArrayList<TaskInfo> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (tasks == null || tasks.isEmpty())
            return 0;
        return tasks.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 加载数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(2131494611, null, false);
            holder.ivIcon = (ImageView) convertView.findViewById(2131297806);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tvAward = (TextView) convertView.findViewById(2131300124);
            holder.btOpt = (Button) convertView.findViewById(2131300795);
            holder.btSkip = (Button)convertView.findViewById(2131296525);

            holder.tvTaskType = (TextView)convertView.findViewById(2131300884);
            holder.tvTaskDesc = (TextView)convertView.findViewById(2131300249);
            holder.tvTaskHelp = (TextView)convertView.findViewById(2131300376);
            holder.ivArrow = (ImageView)convertView.findViewById(2131297314);
            holder.llDescHelp = (LinearLayout)convertView.findViewById(2131297927);

            // Listeners are attached once per inflated row; they stay correct on reuse because the
            // task is read from the tag, which is set again on every bind.
            holder.btOpt.setOnClickListener(new TaskClickListener());
            holder.btSkip.setOnClickListener(new TaskClickListener());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskInfo task = getItem(position);
        // Tags are set before the null check, so a button can carry a null task.
        holder.btOpt.setTag(task);
        holder.btSkip.setTag(task);
        if (task != null) {

            // isClick chooses the expanded state, with its arrow image and the visible description
            // and help block, over the collapsed state that hides the block.
            if(task.isClick){
                holder.ivArrow.setImageResource(2131231662);
                holder.llDescHelp.setVisibility(View.VISIBLE);
            }else{
                holder.ivArrow.setImageResource(2131233089);
                holder.llDescHelp.setVisibility(View.GONE);
            }


            // Only skippable tasks show the skip button; the click handler checks isSkip again
            // before acting.
            if(task.isSkip()){
                holder.btSkip.setVisibility(View.VISIBLE);
            }else{
                holder.btSkip.setVisibility(View.GONE);
            }

            imageLoader.displayImage(task.iconUrl, holder.ivIcon);
            holder.tvTitle.setText(task.title);
            holder.tvDesc.setText(task.desc);
            holder.tvAward.setText(task.award);
            // Background and label both come from the task, so a reused button reflects this
            // task's state.
            holder.btOpt.setBackgroundResource(task.getDrawable());
            holder.btOpt.setText(task.getStatus());

            holder.tvTaskType.setText(task.task_type);
            holder.tvTaskDesc.setText(task.desc);
            holder.tvTaskHelp.setText(task.help);
        }
        return convertView;
    }

    private class TaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TaskInfo task = (TaskInfo) v.getTag();
            int taskType;// 任务类型
            switch (v.getId()) {

                case 2131296525:
                    // 判断是否是可跳转的
                    if (task.isSkip()) {
                        taskType = taskTypeOf(task.task_id);// 获取任务类型
                        showRandomTip(taskType, task.task_id);
                    }
                    break;

                case 2131300795:
                    // Only status 0 sends the request; for other statuses the action button goes
                    // straight to the skippable check below.
                    if (task.status == 0) {
                        Utils.showLoadingDialog(activity);// 显示加载对话框
                        HashMap<Object, Object> params = new HashMap<>();
                        // 获取登录信息里边的用户id
                        params.put("fuid", AppPreferences.loadLoginInfo(activity).getUserId());
                        params.put("task_id", task.task_id);

                        MessageTask messageTask = new MessageTask(10082, params);
                        activity.addTask(messageTask, activity, handler);//添加任务
                    }
                    if(task.isSkip()){
                        taskType = taskTypeOf(task.task_id);// 获取任务类型
                        showRandomTip(taskType, task.task_id);
                    }
                    break;
            }
        }
    }

    /**
     * 根据任务id获取任务类型
     */
    public int taskTypeOf(int task_id) {
        // Ids 7 to 12 and 507 to 512 map pairwise to the same type, so 9 and 509 both give 3; any
        // other id gives 0.
        int type = 0;

        switch (task_id) {
            case 7:
            case 507:
                type = 5;
                break;
            case 8:
            case 508:
                type = 4;
                break;
            case 9:
            case 509:
                type = 3;
                break;
            case 10:
            case 510:
                type = 1;
                break;
            case 11:
            case 511:
                type = 2;
                break;
            case 12:
            case 512:
                type = 6;
                break;
            default:
                break;
        }
        return type;
    }

    private class ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvAward;
        public Button btOpt;
        public Button btSkip;
        public TextView tvTaskType;
        public TextView tvTaskDesc;
        public TextView tvTaskHelp;
        public ImageView ivArrow;
        public LinearLayout llDescHelp;
    }
}
