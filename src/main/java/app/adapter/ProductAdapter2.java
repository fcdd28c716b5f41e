/*
 * Lists products as rows showing the name with a coin label and the price. Each row's background
 * and divider are chosen by its place in the list, so the rows read as one grouped block. Rows are
 * recycled through a holder kept in the view tag.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.ProductInfo;

import java.util.List;

public class ProductAdapter2 extends BaseAdapter {
    private Context context;
    private List<ProductInfo> products;

    LayoutInflater inflater;

    public ProductAdapter2(Context context, List<ProductInfo> products) {
        this.context = context;
        this.products = products;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder item;
        if (null == convertView) {
            // Inflated against the parent without attaching, so the row's XML size attributes
            // apply.
            convertView = inflater.inflate(R.layout.item_buy_product, parent, false);
            item = new ProductViewHolder();

            item.container =  (RelativeLayout)convertView.findViewById(R.id.rl_product_background);
            item.nameView = (TextView) convertView
                    .findViewById(R.id.txt_product_name);
            item.moneyView = (TextView) convertView
                    .findViewById(R.id.txt_product_money);
            item.divider = convertView.findViewById(R.id.producr_divider);
            convertView.setTag(item);
        } else {
            item = (ProductViewHolder) convertView.getTag();
        }
        if(products!=null){
            if (products != null && products.size() > 0 && position < products.size()) {
                // One product gets bg_product_one alone. Otherwise the first row gets
                // bg_product02, the last gets bg_product03 and the ones in between get
                // bg_product04, so four products give 02, 04, 04, 03. Every row except the last
                // shows its divider.
                if(products.size() == 1){
                    item.container.setBackgroundResource(R.drawable.bg_product_one);
                    item.divider.setVisibility(View.GONE);
                }else if(products.size() == 2){
                    if(position == 0){
                        item.divider.setVisibility(View.VISIBLE);
                        item.container.setBackgroundResource(R.drawable.bg_product02);
                    }
                    if(position == 1){
                        item.container.setBackgroundResource(R.drawable.bg_product03);
                        item.divider.setVisibility(View.GONE);
                    }
                }else if(products.size() > 2){
                    if(position == 0){
                        item.divider.setVisibility(View.VISIBLE);
                        item.container.setBackgroundResource(R.drawable.bg_product02);
                    }else if(position == products.size()-1){
                        item.divider.setVisibility(View.GONE);
                        item.container.setBackgroundResource(R.drawable.bg_product03);
                    }else{
                        item.divider.setVisibility(View.VISIBLE);
                        item.container.setBackgroundResource(R.drawable.bg_product04);
                    }
                }
                ProductInfo product = products.get(position);
                // The coin string is appended to the pattern before formatting, so the name fills
                // %s and the text reads the name, a comma, then the coin label.
                item.nameView.setText(String.format("%s,"+context.getString(R.string.coin),product.getName()));
                // Money is shown in its plain string form.
                item.moneyView.setText(product.getMoney() + "");
            }
        }
        return convertView;
    }

    /**
     * Child views are found once per inflated row and reused on later binds.
     */
    private class ProductViewHolder {
        private TextView nameView;
        private TextView moneyView;
        private RelativeLayout container;
        private View divider;
    }
}
