/*
 * Shows task award entries as either title rows or award rows. An entry whose taskaward title is
 * null or empty becomes an award row bound with the caller's click listener; any other entry
 * becomes a title row filled from the entry. setItems stores the list and caches its size for
 * getCount.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.alsania.show.bean.TaskAwardBean;
import com.alsania.view.TaskAwardItem;
import com.alsania.view.TaskAwardTitle;

import java.util.ArrayList;

/**
 * 	任务奖励适配器
 *
 */
public class TaskAwardAdapter extends BaseAdapter{
	
	/**
	 * Cached list size, kept in step only by setItems; later changes made directly to the list are
	 * not reflected until setItems is called again.
	 */
	private int count = 0;
	
	private ArrayList<TaskAwardBean> items;
	private View.OnClickListener clickListener;
	private Activity activity;
	
	public TaskAwardAdapter(Activity mActivity, View.OnClickListener listener){
		super();
		this.clickListener = listener;
		this.activity = mActivity;
	}
	
	/**
	 * Stores the list and its size; no change notification is sent here.
	 */
	public void setItems(ArrayList<TaskAwardBean> items){
		this.items = items;
		if(items != null && items.size() > 0){
			this.count = items.size();
		}else{
			this.count = 0;
		}
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Type 0 is an award row and type 1 a title row, which is why getViewTypeCount reports two.
	 */
	@Override
	public int getItemViewType(int position) {
		// 这一项没有标题就返回0
		TaskAwardBean ta = items.get(position);
		if(ta.getTaskaward_tile() == null || "".equals(ta.getTaskaward_tile())){
			return 0;
		}
		return 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		RelativeLayout taskAwardView = null;
		
		getItemViewType(position);
		
		TaskAwardBean taskAwardBean = items.get(position);
		
		if(taskAwardBean.getTaskaward_tile() == null || "".equals(taskAwardBean.getTaskaward_tile())){
			// A fresh view is inflated on every call, with parent given only for layout params;
			// the view passed in is not read.
			TaskAwardItem item = (TaskAwardItem) LayoutInflater.from(activity.getBaseContext()).inflate(2131494607, parent, false);
			item.bindAward(taskAwardBean, this.clickListener);
			taskAwardView = item;
		}else{
			TaskAwardTitle title = (TaskAwardTitle)LayoutInflater.from(activity.getBaseContext()).inflate(2131494610, parent, false);
			title.setInfoValue(taskAwardBean);
			taskAwardView = title;
		}
		
		return taskAwardView;
	}
}
