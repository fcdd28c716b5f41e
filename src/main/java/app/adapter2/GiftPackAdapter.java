/*
 * Lays a flat gift list out four to a row, each slot a quarter of the screen width. setGifts
 * copies the caller's gifts into the adapter's own list but does not notify, so the caller has to
 * call notifyDataSetChanged afterwards. getView then binds slots from the row's starting index and
 * hides those past the end of the list.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowGiftPack;
import com.alsania.ui.BaseActivity;
import com.alsania.view.GiftPackItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 背包界面的adapter，每行显示4个
 */
public class GiftPackAdapter extends BaseAdapter {
    private static final int columns = 4;
    private final int  itemWidth;
    private int displayMode;//背包功能的展示类型
    private LayoutInflater inflater;
    private CopyOnWriteArrayList<ShowGiftPack> gifts = new CopyOnWriteArrayList<ShowGiftPack>();
    
    public GiftPackAdapter(BaseActivity activity, int mode) {
        displayMode = mode;
        inflater = LayoutInflater.from(activity);
        
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width in pixels; getView divides it by the column count, so 1080 pixels
        // gives 270 per slot.
        itemWidth = dm.widthPixels;
    }
    
    public void setGifts(ArrayList<ShowGiftPack> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
    }
    
    @Override
    public int getCount() {
        // Rounds up to whole rows: 9 gifts give 9 / 4 + 1 = 3 rows, while 8 gifts give 2.
        return gifts.size() % columns == 0 ? gifts.size() / columns : gifts.size() / columns + 1;
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the first gift of the row, at index position * 4.
        return gifts.get(position * columns);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList<GiftPackItem> items;
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_pack_row, null);
            items = new ArrayList<GiftPackItem>();
            items.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item1));
            items.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item2));
            items.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item3));
            items.add((GiftPackItem) convertView.findViewById(R.id.gift_pack_item4));
            for (int i = 0; i < items.size(); i++) {
                items.get(i).getLayoutParams().width = itemWidth / columns;
            }
            convertView.setTag(items);
        } else {
            items = (ArrayList<GiftPackItem>) convertView.getTag();
        }
        
        for (int i = 0; i < items.size(); i++) {
            // Slots past the last gift are hidden: with 9 gifts, row 2 shows index 8 and hides the
            // slots for 9 to 11.
            if (gifts.size() > position * columns + i) {
                items.get(i).bind(gifts.get(position * columns + i), displayMode);
                items.get(i).setVisibility(View.VISIBLE);
            } else {
                items.get(i).setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
