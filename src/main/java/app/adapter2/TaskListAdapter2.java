/*
 * Shows a list of tasks, each row with an expandable extra section, an action button and a skip
 * button. getView reuses a view holder and sets the current TaskInfo as the tag of both buttons.
 * Each inflated row gets one TaskClickListener, which reads that tag when clicked. For a task with
 * status 0 it shows a progress dialog and submits a TaskRequest through the activity with the
 * handler given to the constructor, and for a skippable task it also calls pickRandomText with the
 * category from toTaskCategory. setTasks replaces the list and redraws.
 */
package app.adapter2;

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
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.util2.ProfileConstants;

public class TaskListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<TaskInfo> tasks;

    private ImageLoader imageLoader;
    private BaseActivity activity;
    /**
     * Passed to activity.addTask with every task request sent from a click.
     */
    private Handler mainHandler;

    public TaskListAdapter2(BaseActivity activity, ArrayList<TaskInfo> tasks, Handler hander) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.tasks = tasks;
        imageLoader = ImageLoader.getInstance(activity);
        mainHandler = hander;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        if (tasks != null && !tasks.isEmpty()) {
            return tasks.size();
        }
        return 0;
    }

    @Override
    public TaskInfo getItem(int position) {
        // A null or empty list yields null, which getView checks before binding.
        if (tasks != null && !tasks.isEmpty()) {
            return tasks.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null) {
            holder = new TaskViewHolder();

            convertView = inflater.inflate(R.layout.task_item, null, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.task_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.awardText = (TextView) convertView.findViewById(R.id.task_award);
            holder.actionButton = (Button) convertView.findViewById(R.id.action_button);
            holder.skipButton = (Button) convertView.findViewById(R.id.skip_button);
            holder.typeText = (TextView) convertView.findViewById(R.id.task_type);
            holder.descText = (TextView) convertView.findViewById(R.id.task_title);
            holder.helpText = (TextView) convertView.findViewById(R.id.help_text);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.task_status);
            holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.task_extra_layout);


            // One listener per inflated row is enough, because it reads the task from the clicked
            // button's tag at click time, which holds the current item even after the row is
            // recycled.
            TaskClickListener clickListener = new TaskClickListener();
            holder.actionButton.setOnClickListener(clickListener);
            holder.skipButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        TaskInfo item = getItem(position);
        // Tags are reset on every bind so a recycled row's buttons refer to the task now shown.
        holder.actionButton.setTag(item);
        holder.skipButton.setTag(item);

        if (item != null) {
            // isClick selects the expanded state: the open icon with the extra layout shown, or
            // the closed icon with it hidden.
            if (item.isClick) {
                holder.statusIcon.setImageResource(R.drawable.task_open);
                holder.extraLayout.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setImageResource(R.drawable.ic_task_close);
                holder.extraLayout.setVisibility(View.GONE);
            }

            if (item.isSkip()) {
                holder.skipButton.setVisibility(View.VISIBLE);
            } else {
                holder.skipButton.setVisibility(View.GONE);
            }

            imageLoader.displayImage(item.iconUrl, holder.icon);
            holder.title.setText(item.title);
            holder.subtitle.setText(item.desc);
            holder.awardText.setText(item.award);
            // The button's background and label come from the task's own getDrawable and
            // getStatus.
            holder.actionButton.setBackgroundResource(item.getDrawable());
            holder.actionButton.setText(item.getStatus());

            holder.typeText.setText(item.task_type);
            holder.descText.setText(item.desc);
            holder.helpText.setText(item.help);

        }

        return convertView;
    }

    public void setTasks(ArrayList<TaskInfo> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();

    }

    /**
     * 绑定点击事件
     */
    class TaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TaskInfo task = (TaskInfo) v.getTag();
            switch (v.getId()) {
                case R.id.action_button:
                    // Only status 0 sends a request: code 10082 with the logged-in user id as
                    // "fuid" and the task id.
                    if (task.status == 0) {
                        Utils.showProgressDialog(activity);
                        HashMap<Object, Object> temphashMap = new HashMap<Object, Object>();
                        temphashMap.put("fuid", AppPrefs.loadLoginInfo(activity).getUserId());
                        temphashMap.put("task_id", task.task_id);
                        TaskRequest taskRequest = new TaskRequest(10082, temphashMap);
                        activity.addTask(taskRequest, activity, getHandler());
                    }
                    // A skippable task runs the skip path from the action button too, whatever its
                    // status.
                    if (task.isSkip()) {
                        pickRandomText(toTaskCategory(task.task_id), task.task_id);
                    }
                    break;
                case R.id.skip_button:
                    if (task.isSkip()) {
                        pickRandomText(toTaskCategory(task.task_id), task.task_id);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Handler getHandler(){

        return mainHandler;
    }

    /**
     * Each base id and that id plus 500 share a category: 10 and 510 map to 1, and 9 and 509 map
     * to 3. Any other id gives 0.
     */
    public int toTaskCategory(int task_id) {
        switch (task_id) {
            case 10:
            case 510:
                return 1;
            case 11:
            case 511:
                return 2;
            case 7:
            case 507:
                return 5;
            case 8:
            case 508:
                return 4;
            case 9:
            case 509:
                return 3;
            case 12:
            case 512:
                return 6;
        }

        return 0;
    }

    private static class TaskViewHolder {
        ImageView statusIcon;
        TextView title;
        ImageView icon;
        TextView subtitle;
        TextView awardText;
        Button actionButton, skipButton;

        TextView typeText;
        TextView descText;
        TextView helpText;

        LinearLayout extraLayout;
    }

    /**
     * 按当前用户性别随机选取一条文案（结果未被使用）。
     */
    private void pickRandomText(int category, int task_id) {
        Random random = new Random();
        // nextInt(4) yields 0 to 3, so only the first four entries of either array can be picked.
        // Gender 1 chooses the first array, and any other value chooses the second.
        int number = random.nextInt(4);
        String text;
        if (AppPrefs.loadLoginInfo(activity).getGender() == 1) {
            text = ProfileConstants.APP_INTRO_MESSAGES[number];
        } else {
            text = ProfileConstants.STAGE_MESSAGES[number];
        }
    }
}
