/*
 * Binds shop props to list rows: each row shows name, duration, original and discounted price, and
 * an optional remaining count, and greys out props whose remain_other is set. Each row keeps a
 * holder of its child views in its tag, so recycled rows skip lookups but must have every varying
 * attribute reset on bind. Tapping a row passes that row's prop to the ShowPropPanel given at
 * construction.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowProp;
import com.alsania.view.ShowPropPanel;

import java.util.List;

public class ShowPropAdapter extends BaseAdapter {
    public List<ShowProp> props;
    public LayoutInflater inflater;
    public ImageLoader imageLoader;
    public ShowPropPanel actionHost;
    public Context context;

    public ShowPropAdapter(ShowPropPanel actionHost, Context context, List<ShowProp> props) {
        this.actionHost = actionHost;
        this.context = context;
        this.props = props;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return props.size();
    }

    @Override
    public Object getItem(int position) {
        return props.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PropViewHolder holder;
        if (view == null) {
            holder = new PropViewHolder();
            view = inflater.inflate(R.layout.list_item_show_prop, null);
            holder.cardBg = view.findViewById(R.id.iv_card_bg);
            holder.badge = view.findViewById(R.id.iv_card_badge);
            holder.discountMark = view.findViewById(R.id.iv_discount);
            holder.remainText = view.findViewById(R.id.tv_count);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.priceText = view.findViewById(R.id.tv_price);
            holder.originalPriceText = view.findViewById(R.id.tv_old_price);
            holder.priceTextAlt = view.findViewById(R.id.tv_price_icon);
            holder.durationText = view.findViewById(R.id.tv_duration);
            holder.infoText1 = view.findViewById(R.id.tv_info1);
            holder.infoText2 = view.findViewById(R.id.tv_info2);
            // Captured from the freshly inflated name view before any greying, so it is the
            // layout's own color even though the holder is later reused for grey rows.
            holder.textColors = holder.nameText.getTextColors();
            view.setTag(holder);
        } else {
            holder = (PropViewHolder) view.getTag();
        }

        ShowProp prop = props.get(i);
        holder.nameText.setText(prop.name + "");
        holder.priceText.setText(prop.price + "");
        // The original price line always shows the undiscounted list price, while priceText is
        // overwritten below with the price actually charged.
        holder.originalPriceText.setText(prop.price + "");
        holder.durationText.setText(prop.duration + "");

        // A non-empty remain both shows the count label here and, further down, makes a discounted
        // price start from renew_price instead of price.
        if (!TextUtils.isEmpty(prop.remain)) {
            holder.remainText.setVisibility(View.VISIBLE);
            holder.remainText.setText(prop.remain + "");
            holder.remainText.setBackgroundResource(R.drawable.sel_corner_bg);
        } else {
            // GONE rather than INVISIBLE, so the label takes no space in rows without a count.
            holder.remainText.setVisibility(View.GONE);
        }

        // Props that cannot be used are shown greyed out; a recycled row showing a usable prop gets
        // back the layout's colors and background and hides the badge.
        if (!TextUtils.isEmpty(prop.remain_other)) {
            holder.nameText.setTextColor(Color.parseColor("#999999"));
            holder.cardBg.setBackgroundResource(R.drawable.sel_show_prop_noable_bg);
            holder.badge.setVisibility(View.VISIBLE);
            holder.durationText.setTextColor(Color.parseColor("#999999"));
            holder.infoText1.setTextColor(Color.parseColor("#999999"));
            holder.infoText2.setTextColor(Color.parseColor("#999999"));
            holder.originalPriceText.setTextColor(Color.parseColor("#999999"));
            holder.priceTextAlt.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.nameText.setTextColor(holder.textColors);
            // Resource id 0 removes the background that the grey branch sets.
            holder.cardBg.setBackgroundResource(0);
            holder.badge.setVisibility(View.GONE);
            holder.durationText.setTextColor(holder.textColors);
            holder.infoText1.setTextColor(holder.textColors);
            holder.infoText2.setTextColor(holder.textColors);
            holder.originalPriceText.setTextColor(holder.textColors);
            holder.priceTextAlt.setTextColor(holder.textColors);
        }

        // A discount of 100 counts as full price: the mark is hidden but keeps its space, and the
        // plain price is shown even when remain is set.
        if (prop.discount == 100) {
            holder.discountMark.setVisibility(View.INVISIBLE);
            holder.priceText.setText(prop.price + "");
        } else {
            holder.discountMark.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(prop.remain)) {
                // Integer math truncates: renew_price 250 with discount 85 gives 21250 / 100 =
                // 212.
                int price = prop.renew_price * prop.discount / 100;
                holder.priceText.setText(price + "");
            } else {
                // Same rule on the list price, e.g. price 99 with discount 50 gives 4950 / 100 =
                // 49.
                int price = prop.price * prop.discount / 100;
                holder.priceText.setText(price + "");
            }
        }

        // A new listener is made on each bind so the click reports the prop now shown, not the one
        // a recycled row held before.
        view.setOnClickListener(new PropClickListener(prop));
        return view;
    }

    /**
     * Keeps the prop bound at creation and forwards it to the panel on click.
     */
    public class PropClickListener implements View.OnClickListener {
        public ShowProp prop;

        public PropClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View view) {
            actionHost.onPropSelected(prop);
        }
    }

    /**
     * Child views of one row, found once at inflation and kept in the row's tag.
     */
    public class PropViewHolder {
        public ImageView cardBg;
        public ImageView badge;
        public ImageView discountMark;
        public TextView remainText;
        public TextView nameText;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView priceTextAlt;
        public TextView durationText;
        public TextView infoText1;
        public TextView infoText2;
        public ColorStateList textColors; // the text color the layout gives
    }
}
