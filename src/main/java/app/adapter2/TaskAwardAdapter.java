/*
 * Lists task awards. An entry with a non-empty title renders as a header view, and any other entry
 * as an award row bound to the receive listener passed to the constructor.
 */
package app.adapter2;

import com.alsania.ui.R;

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

public class TaskAwardAdapter extends BaseAdapter {
    private View.OnClickListener listener;
    private Activity activity;

    public TaskAwardAdapter(Activity activity, View.OnClickListener receiveListener) {
        listener = receiveListener;
        this.activity = activity;
    }

    private ArrayList<TaskAwardBean> awards;
    private int count = 0;

    /**
     * A null or empty list gives a count of 0, so getView and getItemViewType are not asked to
     * index a null list. The list is not redrawn here.
     */
    public void setAwards(ArrayList<TaskAwardBean> awards) {
        this.awards = awards;
        if (awards != null && awards.size() > 0) {
            count = awards.size();
        } else {
            count = 0;
        }
    }

    @Override
    public int getCount() {
        return count;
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
     * Two types, matching the 0 and 1 returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        boolean tag = true;
        TaskAwardBean awardBean = awards.get(position);
        if (awardBean.getTaskaward_tile() == null || "".equals(awardBean.getTaskaward_tile())) {
            tag = false;
        }
        // Returns 1 only when the award at this position has a non-empty title. Otherwise it returns 0.
        return tag ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The result of this call is not kept. The same title test is repeated just below to
        // choose the layout, and a fresh view is inflated on every call without using convertView.
        getItemViewType(position);
        TaskAwardBean award = awards.get(position);
        if (award.getTaskaward_tile() != null && !"".equals(award.getTaskaward_tile())) {
            TaskAwardTitle view = (TaskAwardTitle) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_task_award_title, parent, false);
            view.setInfoValue(award);
            return view;
        } else {
            TaskAwardItem view = (TaskAwardItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_task_award, parent, false);
            // Only award rows get the listener; header views are bound with the data alone.
            view.bindAward(award, listener);
            return view;
        }
    }
}
