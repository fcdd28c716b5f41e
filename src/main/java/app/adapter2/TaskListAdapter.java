/*
 * Shows TaskInfo entries as rows with a title and a checkbox. Tapping a row flips that task's
 * isClick flag in the shared list and updates the row's checkbox at once, without rebinding the
 * list.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.domain.TaskInfo;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<TaskInfo> tasks;
	class TaskViewHolder{
		TextView titleView;
		CheckBox checkBox;
	}
	public TaskListAdapter(ArrayList<TaskInfo> tasks,Context context){
		inflater = LayoutInflater.from(context);
		this.tasks = tasks;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return tasks==null?0:tasks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the TaskInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder taskViewHolder;
		TaskInfo info = tasks.get(position);
		if(convertView==null){
			taskViewHolder = new TaskViewHolder();
			convertView = inflater.inflate(R.layout.show_detail_ppw_task_item, null,false);
			taskViewHolder.titleView = (TextView) convertView.findViewById(R.id.show_detail_ppw_task_item_title_tv);
			taskViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.show_detail_ppw_task_item_title_cb);
			convertView.setTag(taskViewHolder);
		}else{
			taskViewHolder = (TaskViewHolder) convertView.getTag();
		}
		taskViewHolder.titleView.setText(info.title);
		taskViewHolder.checkBox.setChecked(info.isClick);
		// A new listener is made on each bind, carrying the row's current position.
		convertView.setOnClickListener(new TaskCheckListener(position));
		return convertView;
	}
	private class TaskCheckListener implements OnClickListener {
		private int	position;
		public TaskCheckListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The task is looked up by position at tap time, so the flip goes to whatever entry is
			// at that index in the list.
			TaskInfo task = tasks.get(position);
			task.isClick = !task.isClick;
			// Only the tapped row's checkbox is updated. Other rows pick up the flag on their next
			// bind.
			CheckBox cb = (CheckBox) v.findViewById(R.id.show_detail_ppw_task_item_title_cb);
			cb.setChecked(task.isClick);
		}
	}
}
