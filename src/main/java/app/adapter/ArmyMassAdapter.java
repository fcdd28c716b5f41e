/*
 * Feeds a list view with rows built from a list of ArmyMassListBean objects. Each row is an
 * ArmyMassDataItem inflated from a layout and bound to its bean and to one click listener that all
 * rows share. setItems must be called before rows are drawn, since getCount reports only the size
 * it stored.
 */
package app.adapter;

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
    private Activity activity;
    private ArrayList<ArmyMassListBean> items;
    /**
     * Row count cached by setItems; it stays 0 until items are set and is 0 for a null or empty
     * list.
     */
    private int count = 0;
    private View.OnClickListener clickListener;

    public ArmyMassAdapter(Activity activity, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
    }

    public void setItems(ArrayList<ArmyMassListBean> items) {
        this.items = items;
        if (this.items != null && this.items.size() > 0) {
            count = this.items.size();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArmyMassListBean bean = items.get(position);
        // A new row is inflated on every call and convertView is not reused. The inflated root is
        // cast to ArmyMassDataItem, so the layout's root view must be of that type.
        ArmyMassDataItem item = (ArmyMassDataItem) LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.army_mass_list_item, parent, false);
        item.bind(bean, clickListener);
        return item;
    }
}
