/*
 * Fills one page grid of gifts: getView binds each GiftBean's picture, name, price, count and
 * badge icons into a recycled row, and a per-row click listener marks that gift selected and
 * reports it. Selection is shared through the owning pager adapter. A click first asks the owner
 * to clear the state flag of its gift list and refresh its page adapters. It then sets state 1 on
 * the clicked gift in this page's list. The GiftSendListener receives the gift id parsed as an
 * int, along with count, room id, note, name and picture URL.
 */
package com.alsania.ui.adapter;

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

public class GiftPageAdapter extends BaseAdapter {
    public String roomId;
    public Context context;
    /**
     * Pager adapter that owns this page; when it is null, clicks skip the shared reset and only
     * mark this page's gift.
     */
    public LiveRoomMyShowGiftAdapter owner;
    /**
     * Gifts shown on this page; a null list gives a count of 0.
     */
    public List<GiftBean> gifts;
    public LayoutInflater inflater;
    public GiftSendListener listener;
    public ImageLoader imageLoader;


    /**
     * The inflater and image loader are obtained from the given context, so context must be
     * non-null.
     */
    public GiftPageAdapter(LiveRoomMyShowGiftAdapter owner, List<GiftBean> gifts, String roomId, Context context, GiftSendListener listener) {
        super();
        this.owner = owner;
        this.roomId = roomId;
        this.gifts = gifts;
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance(this.context);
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
        // Row ids are positions, so an id stays tied to a gift only while the list order is
        // unchanged.
        return position;
    }

    /**
     * Caches the row's views found once at inflation, so recycled rows skip the findViewById
     * lookups.
     */
    public class GiftViewHolder {
        public ImageView picture;
        public TextView name;
        public TextView price;
        public TextView count;
        public LinearLayout clickArea;
        public ImageView typeIcon;
        public ImageView selectedIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GiftViewHolder holder;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = this.inflater.inflate(2131494334, null);
            holder.picture = (ImageView) convertView
                    .findViewById(2131297479);
            holder.name = (TextView) convertView
                    .findViewById(2131300401);
            holder.price = (TextView) convertView.findViewById(2131300402);
            holder.count = (TextView) convertView.findViewById(2131300832);
            holder.clickArea = (LinearLayout) convertView.findViewById(2131298259);
            holder.typeIcon = (ImageView) convertView.findViewById(2131297487);
            holder.selectedIcon = (ImageView) convertView.findViewById(2131297486);

            // Storing the holder as the tag lets the else branch reuse these lookups when the row
            // is recycled.
            convertView.setTag(holder);

        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        final GiftBean gift = this.gifts.get(position);
        this.imageLoader.displayImage(gift.getPic_url(), holder.picture);
        holder.name.setText(gift.getName());
        holder.price.setText("蜜钻:" + gift.getPrice());

        // The count badge appears only for a positive count; for example, 3 shows "3", while 0 or
        // a negative count hides the badge with GONE.
        if (gift.getGiftNum() > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(gift.getGiftNum() + "");
        } else {
            holder.count.setVisibility(View.GONE);
        }

        // Each visibility is set in both branches because a recycled row may still show the
        // previous gift's badges.
        if (gift.getType() == 1) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        if(gift.getState() == 1) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so a click carries this row's gift and
        // position rather than those of an earlier gift shown in the recycled view.
        holder.clickArea.setOnClickListener(new GiftClickListener(gift, position));

        return convertView;
    }


    public class GiftClickListener implements View.OnClickListener {
        public GiftBean gift;
        public int position;

        public GiftClickListener(GiftBean gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Ignores the click when Utils.isFastClick reports a rapid repeat.
            if(Utils.isFastClick())
                return;

            // The reset runs before the new state is set; if the owner's list holds the same
            // GiftBean objects, resetting afterwards would clear this selection too.
            if(owner != null) {
                owner.resetGiftStates();
            }

            // Marks the gift at the clicked position in this page's list; getView reads the flag
            // back as the selected icon on the next bind.
            gifts.get(position).setState(1);
            // Shows the selected icon at once, looked up inside v, the row's click area, before
            // any adapter refresh redraws the row.
            v.findViewById(2131297486).setVisibility(View.VISIBLE);
            if(listener != null){
                // Integer.parseInt throws NumberFormatException if the gift id is not a decimal
                // integer.
                listener.onGiftSend(Integer.parseInt(gift.getId()), gift.getGiftNum(), roomId, gift.getNote(), gift.getName(), gift.getPic_url());
            }
        }
    }

    public interface GiftSendListener {
        void onGiftSend(int giftId, int giftNum, String roomId, String note, String name, String picUrl);
    }
}
