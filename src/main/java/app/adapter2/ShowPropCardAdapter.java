/*
 * Binds props to card-style rows: an image loaded from the prop's picture URL, its name, an
 * optional remaining count and a price after discount. Row views are recycled through a holder in
 * the tag, and tapping a card reports its prop to the ShowPropPanel passed to the constructor.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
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

public class ShowPropCardAdapter extends BaseAdapter {
    public List<ShowProp> props;
    public LayoutInflater inflater;
    public ImageLoader imageLoader;
    public ShowPropPanel actionHost;
    public Context context;

    public ShowPropCardAdapter(ShowPropPanel actionHost, Context context, List<ShowProp> props) {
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
        CardViewHolder holder;
        if (view == null) {
            holder = new CardViewHolder();
            view = inflater.inflate(R.layout.list_item_show_prop_2, null);
            holder.iconView = view.findViewById(R.id.iv_card_bg);
            holder.badgeView = view.findViewById(R.id.iv_discount);
            holder.remainText = view.findViewById(R.id.tv_count);
            holder.nameText = view.findViewById(R.id.tv_name);
            holder.priceText = view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }

        ShowProp prop = props.get(i);
        // The image is requested on every bind so a recycled card shows the picture of its new
        // prop.
        imageLoader.displayImage(prop.pic_url, holder.iconView);
        holder.nameText.setText(prop.name + "");
        holder.priceText.setText(prop.price + "");

        if (!TextUtils.isEmpty(prop.remain)) {
            holder.remainText.setVisibility(View.VISIBLE);
            holder.remainText.setText(prop.remain + "");
            holder.remainText.setBackgroundResource(R.drawable.sel_corner_bg);
        } else {
            // Hidden with GONE so a recycled card that showed a count does not keep it.
            holder.remainText.setVisibility(View.GONE);
        }

        // Unlike ShowPropAdapter there is no full-price case here: the discount badge is shown for
        // every card.
        holder.badgeView.setVisibility(View.VISIBLE);

        // The price is always recomputed, from renew_price when remain is set and from price
        // otherwise; a discount of 100 leaves the base unchanged, and price 120 with discount 75
        // gives 9000 / 100 = 90.
        if (!TextUtils.isEmpty(prop.remain)) {
            int price = prop.renew_price * prop.discount / 100;
            holder.priceText.setText(price + "");
        } else {
            int price = prop.price * prop.discount / 100;
            holder.priceText.setText(price + "");
        }

        // A fresh listener per bind keeps the click tied to the prop currently shown.
        view.setOnClickListener(new CardClickListener(prop));
        return view;
    }

    public class CardClickListener implements View.OnClickListener {
        public ShowProp prop;

        public CardClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View view) {
            actionHost.onPropSelected(prop);
        }
    }

    /**
     * Child views found once per inflated card.
     */
    public class CardViewHolder {
        public ImageView iconView;
        public ImageView badgeView;
        public TextView remainText;
        public TextView nameText;
        public TextView priceText;
    }
}
