/*
 * Binds a list of ArmyMassListBean entries to list rows. setArmyList stores the list and its size,
 * getCount reports that size, and getView inflates one ArmyMassDataItem per row and hands it the
 * bean and the click listener given at construction.
 */
package app.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ArmyMassListBean;
import com.alsania.ui.R;
import com.alsania.view.ArmyMassDataItem;

import java.util.ArrayList;

public class ArmyMassAdapter extends BaseAdapter {


    /**
     * Row count kept in step with armyList by setArmyList; it stays 0 until a list is set.
     */
    public int count = 0;
    public ArrayList<ArmyMassListBean> armyList;
    public Activity activity;
    public View.OnClickListener clickListener;

    public ArmyMassAdapter(Activity activity,View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
    }

    public void setArmyList(ArrayList<ArmyMassListBean> armyList) {
        this.armyList = armyList;
        // A null list and an empty list both give a count of 0.
        if (armyList != null && armyList.size() > 0) {
            count = armyList.size();
        } else {
            count = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyMassListBean bean = armyList.get(position);
        ArmyMassDataItem dataItem;
        // Each call inflates a new row and ignores convertView; the root of army_dataitem must be
        // an ArmyMassDataItem for the cast below to succeed.
        LayoutInflater inflater = LayoutInflater.from(activity.getBaseContext());
        dataItem = (ArmyMassDataItem) inflater.inflate(R.layout.army_dataitem, parent, false);
        dataItem.bind(bean, clickListener);
        return dataItem;
    }
}
