/*
 * Binds a list of Hotshowmain categories into an endlessly scrolling strip of title cells. Every
 * adapter position folds onto the list by modulo, so getCount, getItem and getView agree on the
 * same wrapped index. Each cell is sized from the screen width once, when its view is inflated.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.Hotshowmain;
import com.sobot.chat.R;

import java.util.ArrayList;

/**
 * Endless category strip. The count is effectively unbounded while there are categories, and positions wrap onto the list.
 */
public class CategoryAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list reference, so changes to that list show only after
     * notifyDataSetChanged.
     */
    private ArrayList<Hotshowmain> categories;
    private LayoutInflater inflater;
    private int itemWidth;

    public CategoryAdapter(ArrayList<Hotshowmain> categories, Context context) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With three or fewer categories the cells fill the screen in thirds; with more, four fit
        // at a time. On a 1080-pixel-wide display that gives 360 or 270 pixels per cell.
        if (categories.size() <= 3) {
            itemWidth = wm.getDefaultDisplay().getWidth() / 3;
        } else {
            itemWidth = wm.getDefaultDisplay().getWidth() / 4;
        }
    }

    @Override
    public int getCount() {
        return categories.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Hotshowmain getItem(int position) {
        // Wraps the position onto the list, so with 5 categories position 12 yields index 2. This
        // needs a non-empty list, which getCount ensures by reporting no items when the list is
        // empty.
        int targetPosition = position % categories.size();
        return categories.get(targetPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            convertView = inflater.inflate(R.layout.item_main_category, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.category_layout);
            holder.itemLayout.getLayoutParams().width = itemWidth;
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        if (categories.size() == 0) {
            return null;
        }
        int targetPosition = position % categories.size();
        Hotshowmain category = categories.get(targetPosition);
        holder.titleText.setText(category.getCategory_name());
        return convertView;
    }

    private class CategoryViewHolder {
        RelativeLayout itemLayout;
        TextView titleText;
    }
}
