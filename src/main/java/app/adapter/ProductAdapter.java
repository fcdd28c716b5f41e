/*
 * Binds purchasable products to rows that show an image, a name and a description button. Clicks
 * on the description go to the listener passed to the constructor, and that listener can read the
 * product type from the button's tag. setProducts swaps the list and refreshes. The last row hides
 * its separator line.
 */
package app.adapter;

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

public class ProductAdapter extends BaseAdapter {
	private Context context;
	private List<ProductInfo> products;
	private View.OnClickListener clickListener;
	private ImageLoader imageLoader;

	public ProductAdapter(Context context, List<ProductInfo> products, View.OnClickListener clickListener) {
		this.context = context;
		this.products = products;
		this.clickListener = clickListener;
		imageLoader = ImageLoader.getInstance(context);
	}

	public void setProducts(List<ProductInfo> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows zero rows.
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
	public View getView(int position, View convertview, ViewGroup parent) {
		ProductViewHolder holder;
		if (convertview == null) {
			holder = new ProductViewHolder();
			convertview = View.inflate(context, R.layout.item_product, null);
			holder.imageView = (ImageView) convertview.findViewById(R.id.iv_product);
			holder.nameView = (TextView) convertview.findViewById(R.id.tv_nickname);
			holder.descriptionView = (TextView) convertview.findViewById(R.id.tv_recharge);
			convertview.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertview.getTag();
		}
		ProductInfo productInfo = products.get(position);
		imageLoader.displayImage(productInfo.getImage(), holder.imageView);
		holder.nameView.setText(productInfo.getName());
		holder.descriptionView.measure(0, 0);
		holder.descriptionView.setText(productInfo.getDescription());
		if (productInfo.getType() == 100) {
			holder.descriptionView.setBackgroundResource(R.drawable.shape_oval_blue_click);
		} else {
			holder.descriptionView.setBackgroundResource(R.drawable.shape_oval_blue_click);
		}
		// The type is stored as the tag so the one shared click listener can tell which kind of
		// product was tapped.
		holder.descriptionView.setTag(productInfo.getType());
		holder.descriptionView.setOnClickListener(clickListener);
		// Only the last row hides the line. Every other row sets it visible again, so a recycled
		// former last row shows its line.
		if (position == products.size() - 1) {
			convertview.findViewById(R.id.v_line).setVisibility(View.GONE);
		} else {
			convertview.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
		}
		return convertview;
	}

	private class ProductViewHolder {
		ImageView imageView;
		TextView nameView;
		TextView descriptionView;
	}
}
