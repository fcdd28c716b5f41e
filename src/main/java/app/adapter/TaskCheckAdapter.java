/*
 * Lists tasks with a checkbox each, and a tap anywhere on a row toggles its box. The check state
 * lives in each TaskInfo's isClick field rather than in the view, so getView copies it into the
 * recycled checkbox and the click listener flips the field and the box together. The list is held
 * by reference, so the caller sees the flipped flags in its own TaskInfo objects.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.domain.TaskInfo;

import java.util.ArrayList;

public class TaskCheckAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<TaskInfo> tasks;

	public TaskCheckAdapter(ArrayList<TaskInfo> tasks, Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.tasks = tasks;
	}

	@Override
	public int getCount() {
		if (tasks == null)
			return 0;
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		TaskInfo taskInfo = tasks.get(position);
		// The task is fetched before this check, so a null list or an out-of-range position fails
		// before any view work.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(2131493942, null, false);
			holder.titleView = (TextView) convertView.findViewById(2131300380);
			holder.checkBox = (CheckBox) convertView.findViewById(2131296715);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(taskInfo.title);
		// Set on every bind because a recycled row's checkbox still shows the previous task's
		// state.
		holder.checkBox.setChecked(taskInfo.isClick);
		// A new listener bound to this position replaces the one left from the row's previous use;
		// the task is looked up again at click time.
		convertView.setOnClickListener(new CheckClickListener(position));
		return convertView;
	}

	private class CheckClickListener implements View.OnClickListener {

		private int position;

		public CheckClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			TaskInfo info = tasks.get(position);
			info.isClick = !info.isClick;
			// The box is found again from the clicked row because the listener holds only the
			// position; the id must match the one bound in getView.
			CheckBox cb = (CheckBox) v.findViewById(2131296715);
			cb.setChecked(info.isClick);
		}

	}

	private class ViewHolder {
		public TextView titleView;
		public CheckBox checkBox;
	}
}
