/*
 * Renders one page of purchasable props: name, price, original price, duration, an optional
 * remaining-time badge, a discount badge, and a greyed-out state. Clicking a cell hands its prop
 * to PropPanel.confirmBuyProp. Each inflated cell captures the layout's default text colors once,
 * so a recycled cell can be restored after being greyed. Discounted prices use an integer
 * percentage.
 */
package app.adapter;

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
import com.alsania.view.PropPanel;

import java.util.List;

/**
 * 道具适配器
 *
 */
public class PropAdapter3 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ShowProp> props;
    private ImageLoader imageLoader;
    private PropPanel selectListener;

    public PropAdapter3(PropPanel selectListener, Context context,
                        List<ShowProp> props) {
        this.selectListener = selectListener;
        this.context = context;
        this.props = props;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // The props list must not be null.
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
    public View getView(int position, View contentview, ViewGroup arg2) {
        PropViewHolder holder;
        if (contentview == null) {
            holder = new PropViewHolder();
            contentview = inflater.inflate(R.layout.item_prop, null);
            holder.backgroundView = contentview.findViewById(R.id.iv_prop_bg);
            holder.overlayView = contentview.findViewById(R.id.iv_prop_overlay);
            holder.discountBadge = contentview.findViewById(R.id.iv_discount_badge);
            holder.remainBadge = contentview.findViewById(R.id.tv_renew_badge);
            holder.nameView = contentview.findViewById(R.id.tv_prop_name);
            holder.priceView = contentview.findViewById(R.id.tv_prop_price);
            holder.priceOriginalView = contentview.findViewById(R.id.price_original);
            holder.otherTextView = contentview.findViewById(R.id.tv_other);
            holder.durationView = contentview.findViewById(R.id.tv_prop_duration);
            holder.extraView1 = contentview.findViewById(R.id.tv_extra1);
            holder.extraView2 = contentview.findViewById(R.id.tv_extra2);
            // The colors are read right after inflation, before any setTextColor call. Reading
            // them from a recycled cell that had been greyed would capture the grey instead.
            holder.textColors = holder.nameView.getTextColors();
            contentview.setTag(holder);
        } else {
            holder = (PropViewHolder) contentview.getTag();
        }


        ShowProp prop = props.get(position);

        // The concatenation turns the value into text, and a null name shows as "null".
        holder.nameView.setText(prop.name + "");
        // This first value is replaced below when the prop has a discount.
        holder.priceView.setText(prop.price + "");
        holder.priceOriginalView.setText(prop.price + "");
        holder.durationView.setText(prop.duration + "");
        //显示剩余天数标识
        if (!TextUtils.isEmpty(prop.remain)) {
            holder.remainBadge.setVisibility(View.VISIBLE);
            holder.remainBadge.setText(prop.remain + "");
            holder.remainBadge.setBackgroundResource(R.drawable.showself_prop_goods_continue_bgimg);
        } else {
            holder.remainBadge.setVisibility(View.GONE);
        }

        // A non-empty remain_other greys out the text, switches the cell to its unavailable
        // background and shows the overlay; otherwise a recycled cell gets back the layout's
        // colors and background and hides the overlay.
        if (!TextUtils.isEmpty(prop.remain_other)) {
            // Text turns grey, the cell gets its unavailable background, and the overlay is shown.
            holder.nameView.setTextColor(Color.parseColor("#999999"));
            holder.backgroundView.setBackgroundResource(R.drawable.shape_prop_item_unable);
            holder.overlayView.setVisibility(View.VISIBLE);
            holder.durationView.setTextColor(Color.parseColor("#999999"));
            holder.extraView1.setTextColor(Color.parseColor("#999999"));
            holder.extraView2.setTextColor(Color.parseColor("#999999"));
            holder.priceOriginalView.setTextColor(Color.parseColor("#999999"));
            holder.otherTextView.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.nameView.setTextColor(holder.textColors);
            // A resource id of 0 removes any background left by a greyed prop that used this cell
            // before.
            holder.backgroundView.setBackgroundResource(0);
            holder.overlayView.setVisibility(View.GONE);
            holder.durationView.setTextColor(holder.textColors);
            holder.extraView1.setTextColor(holder.textColors);
            holder.extraView2.setTextColor(holder.textColors);
            holder.priceOriginalView.setTextColor(holder.textColors);
            holder.otherTextView.setTextColor(holder.textColors);
        }
        // The discount is a percentage of the full price, and 100 means full price.
        if (prop.discount == 100) {
            //如果无折扣
            holder.discountBadge.setVisibility(View.INVISIBLE);
            holder.priceView.setText("" + prop.price);
        } else {
            holder.discountBadge.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(prop.remain)) {
                //如果有折扣且是用于续费的
                int discountPrice = prop.renew_price * (prop.discount) / 100;
                holder.priceView.setText("" + discountPrice);
            } else {
                //如果有折扣且不是用于续费的
                int discountPrice = prop.price * prop.discount / 100;
                holder.priceView.setText("" + discountPrice);
            }
        }
        // A new listener per bind captures the prop now shown, so recycled cells buy the right
        // item.
        contentview.setOnClickListener(new PropClickListener(prop));
        return contentview;
    }

    class PropClickListener implements android.view.View.OnClickListener {
        private ShowProp prop;

        public PropClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            selectListener.confirmBuyProp(prop);
        }

    }

    class PropViewHolder {
        ImageView backgroundView;//道具背景
        ImageView overlayView;//蒙层
        ImageView discountBadge;//折扣标签
        TextView remainBadge;//剩余时间标签
        TextView nameView;
        TextView priceView;
        TextView priceOriginalView;
        TextView otherTextView;
        TextView durationView;
        TextView extraView1;
        TextView extraView2;
        ColorStateList textColors;//布局给的文字颜色
    }

}
