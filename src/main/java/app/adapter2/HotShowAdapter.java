/*
 * Supplies category-name tiles for a list that repeats its entries. getCount reports
 * Integer.MAX_VALUE for any non-empty list, and getItem and getView map each position back onto
 * shows with a modulo, so the same entries come round again and again. Tile width is fixed at
 * construction from the display width.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatia.ui.R;
import com.alsania.domain.Hotshowmain;

import java.util.ArrayList;

public class HotShowAdapter extends BaseAdapter {

    public ArrayList<Hotshowmain> shows;

    public LayoutInflater inflater;

    public int itemWidth;

    public HotShowAdapter(ArrayList<Hotshowmain> shows, Context context) {
        this.shows = shows;
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 最多三项时平分屏宽，否则一屏显示四项
        if (shows.size() <= 3) {
            // The item count is read only here, so later changes to shows keep the old width. For
            // example, a 1080-pixel-wide display with five shows gives 1080 / 4 = 270.
            itemWidth = windowManager.getDefaultDisplay().getWidth() / 3;
        } else {
            itemWidth = windowManager.getDefaultDisplay().getWidth() / 4;
        }
    }

    // 列表无限循环
    @Override
    public int getCount() {
        return shows.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Hotshowmain getItem(int position) {
        // With three shows, position 7 maps to 7 % 3 = 1. An empty list would divide by zero,
        // which getCount prevents by reporting 0.
        int realPosition = position % shows.size();
        return shows.get(realPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HotShowViewHolder {
        public RelativeLayout container;

        public TextView categoryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotShowViewHolder holder = null;
        if (convertView == null) {
            holder = new HotShowViewHolder();
            convertView = inflater.inflate(R.layout.item_hot_show_sub,
                    null);
            holder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rl_container);
            // Applied once when the row is inflated; recycled rows keep that width.
            holder.container.getLayoutParams().width = itemWidth;
            holder.categoryName = (TextView) convertView
                    .findViewById(R.id.category_name);
            convertView.setTag(holder);
        } else {
            holder = (HotShowViewHolder) convertView.getTag();
        }
        // Keeps the modulo below from dividing by zero when shows is empty.
        if (shows.size() == 0) {
            return null;
        }
        Hotshowmain show = shows.get(position % shows.size());
        holder.categoryName.setText(show.getCategory_name());
        return convertView;
    }


}
