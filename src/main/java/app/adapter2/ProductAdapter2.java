/*
 * Lists products as one grouped block whose rows get a background and divider chosen by position
 * in the list. getView inflates a row once, keeps its views in a ProductViewHolder reached through
 * static getters and setters, then chooses the background and divider visibility from the list
 * size and row index before setting the name and money text. A null product list is treated as
 * empty.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.ProductInfo;
import com.sobot.chat.R;

import java.util.List;

public class ProductAdapter2 extends BaseAdapter {

	private Context context;
	private List<ProductInfo> products;
	private LayoutInflater inflater;

	public ProductAdapter2(Context context, List<ProductInfo> products) {
		super();
		this.context = context;
		this.products = products;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not reached for it.
		if (products != null) {
			return products.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int index) {
		return products.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ProductViewHolder holder;
		if (view == null) {
			// Inflating with the parent but not attaching gives the row the parent's layout params
			// while leaving attachment to the list view.
			view = inflater.inflate(2131494707, parent,
					false);
			holder = new ProductViewHolder();
			ProductViewHolder.setContainer(holder, (RelativeLayout) view.findViewById(R.id.ll_container));
			ProductViewHolder.setNameView(holder, (TextView) view.findViewById(R.id.tv_recharge_name));
			ProductViewHolder.setMoneyView(holder, (TextView) view.findViewById(R.id.tv_recharge_money));
			ProductViewHolder.setDivider(holder, view.findViewById(R.id.v_divider));
			view.setTag(holder);
		} else {
			holder = (ProductViewHolder) view.getTag();
		}
		// Binding is skipped when the list is null or empty or the index is past the end, leaving
		// the row's views as they were.
		if (products != null && products.size() > 0 && index < products.size()) {
			// background depends on the item's position: single, top, bottom or middle
			if (products.size() == 1) {
				ProductViewHolder.getContainer(holder).setBackgroundResource(2131233340);
				ProductViewHolder.getDivider(holder).setVisibility(View.GONE);
			} else if (products.size() == 2) {
				if (index == 0) {
					ProductViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
					ProductViewHolder.getContainer(holder).setBackgroundResource(2131233343);
				}
				if (index == 1) {
					ProductViewHolder.getContainer(holder).setBackgroundResource(2131233341);
					ProductViewHolder.getDivider(holder).setVisibility(View.GONE);
				}
			} else if (products.size() > 2) {
				// More than two items, e.g. four: row 0 is top with a divider, rows 1 and 2 are
				// middle with dividers, row 3 is bottom without one.
				if (index == 0) {
					ProductViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
					ProductViewHolder.getContainer(holder).setBackgroundResource(2131233343);
				} else if (index == products.size() - 1) {
					ProductViewHolder.getDivider(holder).setVisibility(View.GONE);
					ProductViewHolder.getContainer(holder).setBackgroundResource(2131233341);
				} else {
					ProductViewHolder.getDivider(holder).setVisibility(View.VISIBLE);
					ProductViewHolder.getContainer(holder).setBackgroundResource(2131233342);
				}
			}
			ProductInfo info = products.get(index);
			// The product name is substituted for %s, followed by a comma and then a string
			// resource's text.
			ProductViewHolder.getNameView(holder).setText(String.format("%s," + context.getString(2131823252),
					info.getName()));
			// Concatenating with an empty string turns the money into text, so a numeric amount is
			// shown as its digits rather than passed to setText as a resource id.
			ProductViewHolder.getMoneyView(holder).setText(info.getMoney() + "");
		}
		return view;
	}

	/**
	 * Static holder whose static setters store a view in the given holder and return it, and whose
	 * getters read it back.
	 */
	private static class ProductViewHolder {
		RelativeLayout container;
		TextView nameView;
		TextView moneyView;
		View divider;

		public static RelativeLayout getContainer(ProductViewHolder holder) {
			return holder.container;
		}

		public static RelativeLayout setContainer(ProductViewHolder holder, RelativeLayout container) {
			return holder.container = container;
		}

		public static TextView getNameView(ProductViewHolder holder) {
			return holder.nameView;
		}

		public static TextView setNameView(ProductViewHolder holder, TextView nameView) {
			return holder.nameView = nameView;
		}

		public static TextView getMoneyView(ProductViewHolder holder) {
			return holder.moneyView;
		}

		public static TextView setMoneyView(ProductViewHolder holder, TextView moneyView) {
			return holder.moneyView = moneyView;
		}

		public static View getDivider(ProductViewHolder holder) {
			return holder.divider;
		}

		public static View setDivider(ProductViewHolder holder, View divider) {
			return holder.divider = divider;
		}
	}
}
