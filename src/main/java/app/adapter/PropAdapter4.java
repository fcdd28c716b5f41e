/*
 * Backs a list of show props for a PropPanel: each row shows the prop icon, its name, a discounted
 * price and, when a remain value is set, a remaining badge. Clicking a row hands its ShowProp to
 * the panel's openSeatPopup. Rows are recycled through a holder kept in the view's tag. The click
 * listener is replaced on every bind, so it always refers to the prop at the current position.
 */
package app.adapter;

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
import com.alsania.ui.R;
import com.alsania.view.PropPanel;

import java.util.List;

public class PropAdapter4 extends BaseAdapter {

    private Context context;
    private List<ShowProp> props;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Receives row clicks through openSeatPopup; it is set once in the constructor.
     */
    private PropPanel listener;

    public PropAdapter4(PropPanel listener,Context context, List<ShowProp> props) {
        this.listener = listener;
        this.context = context;
        this.props = props;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PropViewHolder holder = null;
        if (convertView == null) {
            holder = new PropViewHolder();
            convertView = inflater.inflate(R.layout.item_prop, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.prop_icon);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.prop_selected);
            holder.remainView = (TextView) convertView.findViewById(R.id.prop_remain);
            holder.nameView = (TextView) convertView.findViewById(R.id.prop_desc);
            holder.priceView = (TextView) convertView.findViewById(R.id.prop_price);
            convertView.setTag(holder);
        } else {
            holder = (PropViewHolder) convertView.getTag();
        }

        ShowProp prop = props.get(position);
        //道具图标
        imageLoader.displayImage(prop.pic_url, holder.iconView);
        //道具名称
        holder.nameView.setText(prop.name + "");
        //道具价格
        holder.priceView.setText(prop.price + "");

        // A non-empty remain string shows the badge with that text. The GONE branch matters
        // because a recycled row may still carry the previous prop's badge.
        if(!TextUtils.isEmpty(prop.remain)){//剩余
            holder.remainView.setVisibility(View.VISIBLE);
            holder.remainView.setText(prop.remain+"");
            holder.remainView.setBackgroundResource(R.drawable.bg_prop_remain);
        }else{
            holder.remainView.setVisibility(View.GONE);
        }
        holder.selectedView.setVisibility(View.VISIBLE);
        // The discount is a percentage applied with integer arithmetic, so the result is
        // truncated: renew_price 150 at discount 85 gives 150*85/100 = 127. The renew price is
        // used when remain is set and the regular price otherwise. Either result replaces the
        // price text set above.
        if(!TextUtils.isEmpty(prop.remain)){//续费
            int discountPrice=prop.renew_price*prop.discount/100;
            holder.priceView.setText(discountPrice+"");
        }else{//购买
            int discountPrice=prop.price*prop.discount/100;
            holder.priceView.setText(discountPrice+"");
        }

        // A new listener on each bind ties the click to this position's prop. Keeping the old
        // listener on a recycled row would open the previous prop.
        convertView.setOnClickListener(new PropClickListener(prop));

        return convertView;
    }

    class PropClickListener implements View.OnClickListener {
        private ShowProp prop;

        public PropClickListener(ShowProp prop) {
            this.prop = prop;
        }

        @Override
        public void onClick(View v) {
            listener.openSeatPopup(prop);
        }
    }

    class PropViewHolder {
        ImageView iconView;
        ImageView selectedView;
        TextView remainView;
        TextView nameView;
        TextView priceView;
    }
}
