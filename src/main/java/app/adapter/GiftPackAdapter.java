/*
 * Lays out gift packs in rows of four for a list view. getCount reports rows, not gifts, and
 * getView fills a row's four item views from the flat gift list, hiding slots past its end.
 * setGifts replaces the list contents but notifies nothing, so the screen changes only when the
 * list view next asks for rows. Each item's width is a quarter of the screen width, read once in
 * the constructor.
 */
package app.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsania.show.bean.ShowGiftPack;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.view.GiftPackItem;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftPackAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Full screen width in pixels; each slot later gets a quarter of it, e.g. 1080 / 4 = 270.
     */
    private final int itemWidth;
    private final int columns = 4;
    private CopyOnWriteArrayList<ShowGiftPack> gifts = new CopyOnWriteArrayList();
    private int type;

    public GiftPackAdapter(BaseBindingActivity context, int type) {
        this.type = type;
        inflater = LayoutInflater.from(context);
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        itemWidth = metric.widthPixels;
    }

    /**
     * Clears first and then adds, so a null argument makes addAll throw after the old gifts are
     * already gone.
     */
    public void setGifts(ArrayList<ShowGiftPack> gifts) {
        this.gifts.clear();
        this.gifts.addAll(gifts);
    }

    @Override
    public int getCount() {
        // Rows round up. For example, 10 gifts give quotient 2 and remainder 2, so 3 rows; 8 gifts
        // give 2 rows; no gifts give 0.
        int quotient = gifts.size() / 4;
        int remainder = gifts.size() % 4;
        return remainder==0 ? quotient: quotient + 1;
    }

    @Override
    public Object getItem(int index) {
        // Returns the first gift of the row at that index.
        return gifts.get(index * 4);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrayList<GiftPackItem> giftPackItemList;
        if (convertView == null) {
            convertView = inflater.inflate(2131493996, null);
            giftPackItemList = new ArrayList<>();
            giftPackItemList.add((GiftPackItem) convertView.findViewById(2131297049));
            giftPackItemList.add((GiftPackItem) convertView.findViewById(2131297050));
            giftPackItemList.add((GiftPackItem) convertView.findViewById(2131297051));
            giftPackItemList.add((GiftPackItem) convertView.findViewById(2131297052));
            // Widths are set only when a row is inflated, since recycled rows keep the params they
            // already have.
            for (int index = 0; index < giftPackItemList.size(); index++) {
                giftPackItemList.get(index).getLayoutParams().width = (itemWidth) / columns;
            }
            convertView.setTag(giftPackItemList);
        } else {
            giftPackItemList = (ArrayList<GiftPackItem>) convertView.getTag();
        }

        // Each row shows up to four gifts; unused slots are hidden
        for (int i = 0; i < giftPackItemList.size(); i++) {
            int size = gifts.size();
            // Slot i of a row maps to gift position*4+i. With 10 gifts, row 2 binds gifts 8 and 9
            // and hides its last two slots.
            int index = position * 4 + i;
            if (size > index) {
                giftPackItemList.get(i).bind(gifts.get(position * 4 + i), type);
                giftPackItemList.get(i).setVisibility(View.VISIBLE);
            } else {
                giftPackItemList.get(i).setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
