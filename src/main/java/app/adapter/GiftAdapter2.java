/*
 * Shows a list of GiftInfo entries as rows of four gift cells, each with an image and a use count
 * followed by 次; tapping a cell opens a popup with the gift's name, price, beauty value and wealth
 * value. getCount turns the number of gifts into a number of rows, and getView maps row p to gift
 * indices 4p to 4p+3, hiding cells past the end. showGiftDetail builds the popup from popup_gift,
 * hides its present button and its second price, and wires the cancel view to dismiss it.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GiftInfo;
import com.alsania.ui.R;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;

public class GiftAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<GiftInfo> gifts;
    /**
     * Row count last computed by getCount or setGifts; getCount overwrites it on every call, so
     * the list view always sees getCount's own result.
     */
    private int pageCount;

    ImageLoader imageLoader;

    public GiftAdapter2(Context context, ArrayList<GiftInfo> gifts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list is replaced with an empty one so that later getView and setGifts calls index
        // a real list; zero rows are reported.
        if (gifts == null) {
            gifts = new ArrayList<GiftInfo>();
            return 0;
        }
        if (gifts != null) {
            // Fewer than four gifts still fill one row; otherwise rows are (size + 3) / 4, the
            // ceiling of size / 4. So 9 gifts give 12 / 4 = 3 rows and 8 give 11 / 4 = 2. An empty
            // list takes the first branch and reports 1 row with all four cells hidden.
            if ((gifts).size() < 4) {
                pageCount = 1;
            } else {
                pageCount = ((gifts).size() + 3) / 4;
            }
        }
        return pageCount;

    }


    @Override
    public GiftInfo getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // Inflates with the parent and attachToRoot false, so the row gets the list's layout
        // params without being added to it; the holder caches every cell view for reuse.
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_gift, parent,
                    false);
            holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.gift_shop_list_item);
            holder.giftCell0 = (RelativeLayout) convertView.findViewById(R.id.gift_shop_list_item_gift_cell0);
            holder.giftImage0 = (ImageView) convertView.findViewById(R.id.gift_shop_list_item_gift_image0);
            holder.giftCount0 = (TextView) convertView.findViewById(R.id.gift_shop_list_item_gift_count0);
            holder.giftCell1 = (RelativeLayout) convertView.findViewById(R.id.gift_shop_list_item_gift_cell1);
            holder.giftImage1 = (ImageView) convertView.findViewById(R.id.gift_shop_list_item_gift_image1);
            holder.giftCount1 = (TextView) convertView.findViewById(R.id.gift_shop_list_item_gift_count1);
            holder.giftCell2 = (RelativeLayout) convertView.findViewById(R.id.gift_shop_list_item_gift_cell2);
            holder.giftImage2 = (ImageView) convertView.findViewById(R.id.gift_shop_list_item_gift_image2);
            holder.giftCount2 = (TextView) convertView.findViewById(R.id.gift_shop_list_item_gift_count2);
            holder.giftCell3 = (RelativeLayout) convertView.findViewById(R.id.gift_shop_list_item_gift_cell3);
            holder.giftImage3 = (ImageView) convertView.findViewById(R.id.gift_shop_list_item_gift_image3);
            holder.giftCount3 = (TextView) convertView.findViewById(R.id.gift_shop_list_item_gift_count3);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        GiftInfo gift = null;
        // Row 1 covers gifts 4 to 7; with 6 gifts, cells 2 and 3 of that row are hidden.
        int index = position * 4;
        if (index < gifts.size()) {
            gift = gifts.get(index);
            holder.giftCell0.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.giftImage0);
            // Both branches end as the number followed by 次, so 0 shows "0次" and 5 shows "5次".
            if (gift.getConsumerNum() == 0) {
                holder.giftCount0.setText("0次");
            } else {
                holder.giftCount0.setText(gift.getConsumerNum()+"次");
            }
            // A new listener on each bind captures the gift object itself, so a recycled cell
            // opens the gift it currently shows.
            holder.giftCell0.setOnClickListener(new GiftClickListener(gift));

        } else {
            // Hiding is explicit because a recycled row may still hold a gift from another
            // position.
            holder.giftCell0.setVisibility(View.GONE);
        }

        index += 1;
        if (index < gifts.size()) {
            gift = gifts.get(index);
            holder.giftCell1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.giftImage1);
            if (gift.getConsumerNum() == 0) {
                holder.giftCount1.setText("0次");
            } else {
                holder.giftCount1.setText(gift.getConsumerNum()+"次");
            }
            holder.giftCell1.setOnClickListener(new GiftClickListener(gift));

        } else {

            holder.giftCell1.setVisibility(View.GONE);
        }

        index += 1;
        if (index < gifts.size()) {
            gift = gifts.get(index);
            holder.giftCell2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.giftImage2);
            if (gift.getConsumerNum() == 0) {
                holder.giftCount2.setText("0次");
            } else {
                holder.giftCount2.setText(gift.getConsumerNum()+"次");
            }
            holder.giftCell2.setOnClickListener(new GiftClickListener(gift));

        } else {

            holder.giftCell2.setVisibility(View.GONE);

        }

        index += 1;
        if (index < gifts.size()) {
            gift = gifts.get(index);
            holder.giftCell3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gift.getImage(), holder.giftImage3);
            if (gift.getConsumerNum() == 0) {
                holder.giftCount3.setText("0次");
            } else {
                holder.giftCount3.setText(gift.getConsumerNum()+"次");
            }
            holder.giftCell3.setOnClickListener(new GiftClickListener(gift));

        } else {

            holder.giftCell3.setVisibility(View.GONE);

        }

        return convertView;
    }

    class GiftViewHolder {
        LinearLayout rowLayout;
        RelativeLayout giftCell0;
        ImageView giftImage0;
        TextView giftCount0;
        RelativeLayout giftCell1;
        ImageView giftImage1;
        TextView giftCount1;
        RelativeLayout giftCell2;
        ImageView giftImage2;
        TextView giftCount2;
        RelativeLayout giftCell3;
        ImageView giftImage3;
        TextView giftCount3;
    }

    private class GiftClickListener implements View.OnClickListener {
        private GiftInfo gift;

        public GiftClickListener(GiftInfo gift) {
            this.gift = gift;
        }

        @Override
        public void onClick(View v) {
            showGiftDetail(gift);
        }
    }

    /**
     * 礼物详情
     */
    public void showGiftDetail(GiftInfo gift) {
        // Each call builds a new PopupDialog; it is final so the cancel listener below can dismiss
        // this same instance.
        final PopupDialog popupDialog = new PopupDialog();
        View contentView = View.inflate(context, R.layout.popup_gift, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.popup_gift_image);
        imageLoader.displayImage(gift.getImage(), imageView);
        TextView giftName = (TextView) contentView.findViewById(R.id.popup_gift_name);
        giftName.setText(gift.getName());
        TextView duiZhang = (TextView) contentView.findViewById(R.id.popup_gift_price1);
        duiZhang.setVisibility(View.GONE);
        TextView or = (TextView) contentView.findViewById(R.id.popup_gift_or);
        or.setVisibility(View.GONE);

        TextView price = (TextView) contentView.findViewById(R.id.popup_gift_price);
        // Builds three centered lines: "价格" with the money value, the gift_info_sweety_desc string
        // with the beauty value, and "秀钻:" with the wealth value.
        price.setText("价格" + gift.getMoney() + "\n" + context.getString(R.string.gift_info_sweety_desc) + gift.getBeautyValue() + "\n" + "秀钻:" + gift.getWealthValue());
        price.setGravity(Gravity.CENTER_HORIZONTAL);
        // 赠送
        Button present = (Button) contentView.findViewById(R.id.popup_gift_present);
        // With the present button hidden, the popup only shows details and the cancel view is its
        // only action.
        present.setVisibility(View.GONE);
        // 取消
        View cancel = contentView.findViewById(R.id.popup_gift_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        popupDialog.show(context, contentView,
                1.0f, Gravity.CENTER, R.style.dialog);

    }

    /**
     * Replaces the list and sets pageCount to 1 for one to three gifts and to size / 4 otherwise,
     * so 9 gifts give 2 here. getCount recomputes pageCount on its next call, so the row count the
     * list shows follows getCount's formula. A null argument leaves pageCount unchanged, and
     * getCount later swaps in an empty list.
     */
    public void setGifts(ArrayList<GiftInfo> gifts) {
        this.gifts = gifts;
        if (gifts != null) {
            if ((gifts).size() > 0 && (gifts).size() < 4) {
                pageCount = 1;
            } else {
                pageCount = (gifts).size() / 4;
            }
        }
    }
}
