/*
 * Fills one grid of gift cells from a list of GiftBean, each cell showing the image, name, price
 * and, when above zero, a count. getView reuses a recycled cell through the GiftViewHolder kept in
 * its tag and then rebinds every field. It hands each gift to the shared click listener by tagging
 * the clickable layout with that GiftBean.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.GiftBean;
import com.alsania.utils.Utils;

import java.util.List;

import app.telrafen.GiftPanel;

public class GiftGridAdapter2 extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero cells.
     */
    private List<GiftBean> gifts;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    private GiftPanel.GiftClickListener listener;

    /**
     * Caches the child views found once per inflated cell, so rebinding a recycled cell skips the
     * lookups.
     */
    private class GiftViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView count;
        LinearLayout layout;
    }

    public GiftGridAdapter2(List<GiftBean> gifts, Context context, GiftPanel.GiftClickListener listener) {
        super();
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(this.context);
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (view == null) {
            holder = new GiftViewHolder();
            view = inflater.inflate(2131494430, null);
            holder.image = (ImageView) view.findViewById(2131297461);
            holder.name = (TextView) view.findViewById(2131300327);
            holder.price = (TextView) view.findViewById(2131300328);
            holder.count = (TextView) view.findViewById(2131300752);
            holder.layout = (LinearLayout) view.findViewById(2131298219);
            // The background is set only when the cell is first built, since it does not depend on
            // the gift.
            holder.layout.setBackgroundDrawable(Utils.createStateDrawable(2131233422, 2131100639));
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) view.getTag();
        }
        GiftBean gift = gifts.get(position);

        imageLoader.displayImage(gift.getPic_url(), holder.image);
        holder.name.setText(gift.getName());
        holder.price.setText("秀币:" + gift.getPrice());
        // Both branches set visibility because a recycled cell may still show the count of the
        // gift it held before.
        if (gift.getGiftNum() > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText("" + (gift.getGiftNum()));
        } else {
            holder.count.setVisibility(View.GONE);
        }
        // The listener is shared by all cells and tells gifts apart through the GiftBean set as
        // the layout's tag just below, so the tag must be reset on every bind.
        holder.layout.setOnClickListener(listener);
        holder.layout.setTag(gift);

        return view;
    }
}
