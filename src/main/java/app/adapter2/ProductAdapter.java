/*
 * Binds product records to rows showing an image, a name and a description view that also acts as
 * a button. The description view carries the product type as its tag, together with the click
 * listener given at construction, so that one listener can read the type of whatever was tapped.
 * Only the last row hides its divider. updateProducts swaps the list and refreshes the view.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ProductInfo;

import java.util.List;

/**
 * 商品Item  ProductAdapter
 * 
 *
 */
public class ProductAdapter extends BaseAdapter {

    private class ProductViewHolder {
        ImageView image;
        TextView nameView;
        TextView descView;
    }

    private Context context;
    private List<ProductInfo> products;
    private ImageLoader imageLoader;
    private View.OnClickListener clickListener;

    public ProductAdapter(Context context, List<ProductInfo> products, View.OnClickListener clickListener) {
        this.context = context;
        this.products = products;
        this.clickListener = clickListener;
        imageLoader = ImageLoader.getInstance(context);
    }

    public void updateProducts(List<ProductInfo> products) {
        this.products = products;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getView is never reached with a null list.
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        ProductViewHolder holder;
        if (convertView == null) {
            holder = new ProductViewHolder();
            view = View.inflate(context, R.layout.product_item, null);
            holder.image = (ImageView) view.findViewById(R.id.product_image);
            holder.nameView = (TextView) view.findViewById(R.id.product_name);
            holder.descView = (TextView) view.findViewById(R.id.product_desc);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ProductViewHolder) view.getTag();
        }
        ProductInfo product = products.get(position);
        imageLoader.displayImage(product.getImage(), holder.image);
        holder.nameView.setText(product.getName());
        holder.descView.measure(0, 0);
        holder.descView.setText(product.getDescription());
        if (product.getType() == 100) {
            holder.descView.setBackgroundResource(R.drawable.exchange_btn);
        } else {
            holder.descView.setBackgroundResource(R.drawable.exchange_btn);
        }
        // The listener receives the description view, whose tag holds the boxed product type.
        holder.descView.setTag(product.getType());
        holder.descView.setOnClickListener(clickListener);
        // Visibility is set in both directions because rows are recycled. A row once shown last
        // would otherwise keep its divider hidden. With 5 products, only position 4 hides it.
        if (position == products.size() - 1) {
            view.findViewById(R.id.product_divider).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.product_divider).setVisibility(View.VISIBLE);
        }
        return view;
    }
}
