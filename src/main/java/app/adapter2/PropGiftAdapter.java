/*
 * Shows props four to a row in a list whose top, middle and bottom rows get different backgrounds,
 * and forwards a tap on any prop to the hosting GiftActivity. The constructor casts the context to
 * GiftActivity and sizes each column to a quarter of the screen width. getView fills the four
 * slots of a row from the props at index position * 4 onward. Each slot gets an icon, an optional
 * VIP badge, the name with spend and a validity text, and slots that fall past the end of the list
 * are hidden. setProps swaps in a new list and triggers a redraw.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.PropInfo;
import com.alsania.ui.GiftActivity;

import app.db.AppConfig;

import java.util.List;

/**
 * 道具列表的adapter，每行显示4个
 */
public class PropGiftAdapter extends BaseAdapter {

    private List<PropInfo> props;
    private Context context;
    private GiftActivity activity;
    private ImageLoader imageLoader;
    private int columnWidth;
    /**
     * Application-wide config instance used to look up VIP badge icon URLs.
     */
    private AppConfig vipIcons;
    
    public PropGiftAdapter(Context context, List<PropInfo> props) {
        this.props = props;
        this.context = context;
        this.imageLoader = ImageLoader.getInstance(context);
        // The context passed in must be a GiftActivity, or this cast throws ClassCastException;
        // that activity receives every prop click.
        this.activity = (GiftActivity) context;
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        // A 1080-pixel wide display gives 270 pixels per column, applied to all four slot
        // containers of each row.
        this.columnWidth = display.getWidth() / 4;
        vipIcons = AppConfig.getInstance();
    }
    
    /**
     * Keeps the given list itself rather than a copy, then notifies so the list view asks for the
     * new count and rebinds its rows.
     */
    public void setProps(List<PropInfo> props) {
        this.props = props;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if (null != props && props.size() > 0) {
            // A multiple of four yields exactly size / 4 rows; otherwise two rows are added. So 6
            // props give 6 / 4 + 2 = 3 rows, and row 2 starts at index 8, past the end, so all
            // four of its slots are hidden. A null or empty list gives 0, which keeps the list
            // view from asking for any row.
            return props.size() % 4 == 0 ? props.size() / 4 : props.size() / 4 + 2;
        } else {
            return 0;
        }
    }
    
    @Override
    public Object getItem(int position) {
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropGiftViewHolder holder = null;
        // On first use of a row view, inflates it, looks up all views of the four slots once and
        // stores them in a holder set as the view tag, so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new PropGiftViewHolder();
            View layout = View.inflate(context, R.layout.prop_gift_row_item, null);
            holder.row = (LinearLayout) layout.findViewById(R.id.prop_gift_row_container);
            holder.item1Container = (RelativeLayout) layout.findViewById(R.id.prop_gift_item1_container);
            holder.item1Icon = (ImageView) layout.findViewById(R.id.prop_gift_item1_icon);
            holder.item1VipBadge = (ImageView) layout.findViewById(R.id.vip_badge1);
            holder.item1Name = (TextView) layout.findViewById(R.id.prop_gift_item1_name);
            holder.item1Price = (TextView) layout.findViewById(R.id.prop_gift_item1_price);
            holder.item1Tag = (TextView) layout.findViewById(R.id.prop_gift_item1_tag);
            holder.item2Container = (RelativeLayout) layout.findViewById(R.id.prop_gift_item2_container);
            holder.item2Icon = (ImageView) layout.findViewById(R.id.prop_gift_item2_icon);
            holder.item2VipBadge = (ImageView) layout.findViewById(R.id.vip_badge2);
            holder.item2Name = (TextView) layout.findViewById(R.id.prop_gift_item2_name);
            holder.item2Price = (TextView) layout.findViewById(R.id.prop_gift_item2_price);
            holder.item2Tag = (TextView) layout.findViewById(R.id.prop_gift_item2_tag);
            holder.item3Container = (RelativeLayout) layout.findViewById(R.id.prop_gift_item3_container);
            holder.item3Icon = (ImageView) layout.findViewById(R.id.prop_gift_item3_icon);
            holder.item3VipBadge = (ImageView) layout.findViewById(R.id.vip_badge3);
            holder.item3Name = (TextView) layout.findViewById(R.id.prop_gift_item3_name);
            holder.item3Price = (TextView) layout.findViewById(R.id.prop_gift_item3_price);
            holder.item3Tag = (TextView) layout.findViewById(R.id.prop_gift_item3_tag);
            holder.item4Container = (RelativeLayout) layout.findViewById(R.id.prop_gift_item4_container);
            holder.item4Icon = (ImageView) layout.findViewById(R.id.prop_gift_item4_icon);
            holder.item4VipBadge = (ImageView) layout.findViewById(R.id.vip_badge4);
            holder.item4Name = (TextView) layout.findViewById(R.id.prop_gift_item4_name);
            holder.item4Price = (TextView) layout.findViewById(R.id.prop_gift_item4_price);
            holder.item4Tag = (TextView) layout.findViewById(R.id.prop_gift_item4_tag);
            
            // Each slot container gets one column width so the four slots together span the
            // screen.
            holder.item1Container.getLayoutParams().width = columnWidth;
            holder.item2Container.getLayoutParams().width = columnWidth;
            holder.item3Container.getLayoutParams().width = columnWidth;
            holder.item4Container.getLayoutParams().width = columnWidth;
            convertView = layout;
            convertView.setTag(holder);
        } else {
            holder = (PropGiftViewHolder) convertView.getTag();
        }
        // Flat index of the first prop in this row; the slots show index through index + 3.
        int index = position * 4;
        // Row 0 gets the top background and the last row gets the bottom one, so with 9
        // props row 3 is the bottom. All other rows use the middle background.
        if (position == 0) {
            holder.row.setBackgroundResource(R.drawable.gift_list_top_bg);
        } else if (position == getCount() - 1) {
            holder.row.setBackgroundResource(R.drawable.gift_list_bottom_bg);
        } else {
            holder.row.setBackgroundResource(R.drawable.gift_list_middle_bg);
        }
        // Each slot either binds all of its views or hides its whole container, so nothing from a
        // recycled row's previous position stays visible.
        if (index < props.size()) {
            PropInfo prop = props.get(index);
            // The VIP badge appears only for a non-zero VIP level; its icon URL comes from
            // AppConfig with the level and 0.
            if (prop.getVip_level() != 0) {
                imageLoader.displayImage(vipIcons.getVipIconUrl(prop.getVip_level(), 0), holder.item1VipBadge);
                holder.item1VipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.item1VipBadge.setVisibility(View.GONE);
            }
            imageLoader.displayImage(prop.getImage(), holder.item1Icon);
            // The name line is the prop name, a space and its spend value.
            holder.item1Name.setText(prop.getName() + " " + prop.getSpend());
            // The validity line is the string resource prefix followed directly by the valid value
            // and its unit, with no separator.
            holder.item1Price.setText(context.getString(R.string.gift_valid_day_prefix) + prop.getValid() + prop.getUnit());
            // The tag text is hidden in every slot this adapter binds.
            holder.item1Tag.setVisibility(View.GONE);
            holder.item1Container.setVisibility(View.VISIBLE);
            // A new listener is attached on each bind so a recycled container reports the prop it
            // now shows, not the one it held before.
            holder.item1Container.setOnClickListener(new PropItemClickListener(index, prop));
        } else {
            holder.item1Container.setVisibility(View.GONE);
        }
        
        // Second slot at offset 1; the third and fourth slots below follow the same steps with
        // offsets 2 and 3.
        if (index + 1 < props.size()) {
            PropInfo prop = props.get(index + 1);
            if (prop.getVip_level() != 0) {
                imageLoader.displayImage(vipIcons.getVipIconUrl(prop.getVip_level(), 0), holder.item2VipBadge);
                holder.item2VipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.item2VipBadge.setVisibility(View.GONE);
            }
            imageLoader.displayImage(prop.getImage(), holder.item2Icon);
            holder.item2Name.setText(prop.getName() + " " + prop.getSpend());
            holder.item2Price.setText(context.getString(R.string.gift_valid_day_prefix) + prop.getValid() + prop.getUnit());
            holder.item2Tag.setVisibility(View.GONE);
            holder.item2Container.setVisibility(View.VISIBLE);
            holder.item2Container.setOnClickListener(new PropItemClickListener(index + 1, prop));
        } else {
            holder.item2Container.setVisibility(View.GONE);
        }
        if (index + 2 < props.size()) {
            PropInfo prop = props.get(index + 2);
            if (prop.getVip_level() != 0) {
                imageLoader.displayImage(vipIcons.getVipIconUrl(prop.getVip_level(), 0), holder.item3VipBadge);
                holder.item3VipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.item3VipBadge.setVisibility(View.GONE);
            }
            imageLoader.displayImage(prop.getImage(), holder.item3Icon);
            holder.item3Name.setText(prop.getName() + " " + prop.getSpend());
            holder.item3Price.setText(context.getString(R.string.gift_valid_day_prefix) + prop.getValid() + prop.getUnit());
            holder.item3Tag.setVisibility(View.GONE);
            holder.item3Container.setVisibility(View.VISIBLE);
            holder.item3Container.setOnClickListener(new PropItemClickListener(index + 2, prop));
        } else {
            holder.item3Container.setVisibility(View.GONE);
        }
        if (index + 3 < props.size()) {
            PropInfo prop = props.get(index + 3);
            if (prop.getVip_level() != 0) {
                imageLoader.displayImage(vipIcons.getVipIconUrl(prop.getVip_level(), 0), holder.item4VipBadge);
                holder.item4VipBadge.setVisibility(View.VISIBLE);
            } else {
                holder.item4VipBadge.setVisibility(View.GONE);
            }
            imageLoader.displayImage(prop.getImage(), holder.item4Icon);
            holder.item4Name.setText(prop.getName() + " " + prop.getSpend());
            holder.item4Price.setText(context.getString(R.string.gift_valid_day_prefix) + prop.getValid() + prop.getUnit());
            holder.item4Tag.setVisibility(View.GONE);
            holder.item4Container.setVisibility(View.VISIBLE);
            holder.item4Container.setOnClickListener(new PropItemClickListener(index + 3, prop));
        } else {
            holder.item4Container.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row layout and, for each of the four slots, its container, icon, VIP badge, name,
     * price and tag views.
     */
    private class PropGiftViewHolder {
        private LinearLayout row;
        private RelativeLayout item1Container;
        private ImageView item1Icon;
        private ImageView item1VipBadge;
        private TextView item1Name;
        private TextView item1Price;
        private TextView item1Tag;
        private RelativeLayout item2Container;
        private ImageView item2Icon;
        private ImageView item2VipBadge;
        private TextView item2Name;
        private TextView item2Price;
        private TextView item2Tag;
        private RelativeLayout item3Container;
        private ImageView item3Icon;
        private ImageView item3VipBadge;
        private TextView item3Name;
        private TextView item3Price;
        private TextView item3Tag;
        private RelativeLayout item4Container;
        private ImageView item4Icon;
        private ImageView item4VipBadge;
        private TextView item4Name;
        private TextView item4Price;
        private TextView item4Tag;
    }

    /**
     * Captures a prop's flat index in the list and the prop itself at bind time; a tap passes both
     * to the activity's onPropItemClick.
     */
    private class PropItemClickListener implements View.OnClickListener {
        private int position;
        private PropInfo prop;
        
        public PropItemClickListener(int position, PropInfo prop) {
            this.position = position;
            this.prop = prop;
        }
        
        @Override
        public void onClick(View v) {
            activity.onPropItemClick(position, prop);
        }
    }
}
