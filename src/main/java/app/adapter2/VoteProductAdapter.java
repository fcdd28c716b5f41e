/*
 * Lists ProductInfo entries that can be voted for; each row shows an image, name, optional
 * description, vote count and an action button. getView reuses rows through a ViewHolder stored as
 * the view's tag. It binds one ProductClickListener per row, which forwards the vote to the
 * hosting VoteActivity.
 */
package app.adapter2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.R;
import com.alsania.ui.activity.VoteActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class VoteProductAdapter extends BaseAdapter {
	private Activity activity;
	private List<ProductInfo> products;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public VoteProductAdapter(Activity activity, List<ProductInfo> products) {
		this.activity = activity;
		this.products = products;
		// The image loader is obtained with the application context rather than the activity.
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return products != null ? products.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the ProductInfo itself and needs a non-null list with the
		// position in range.
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout attributes are not applied as layout
			// params here.
			convertView = inflater.inflate(R.layout.item_vote_products, null);
			holder = new ViewHolder();
			holder.setDescText((TextView) convertView.findViewById(R.id.product_desc_text));
			holder.setNameView((TextView) convertView.findViewById(R.id.product_name_view));
			holder.setVoteView((TextView) convertView.findViewById(R.id.product_vote_num));
			holder.setImage((ImageView) convertView.findViewById(R.id.product_image_view));
			holder.setButton((Button) convertView.findViewById(R.id.product_vote_button));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The description is hidden on every bind and shown again only for a non-empty jsk_desc,
		// so recycled rows don't show the previous product's text.
		holder.getDescText().setVisibility(View.GONE);
		// Returns the recycled view without further binding when the list is empty or the position
		// is past its end.
		if (products == null || products.size() <= 0 || position >= products.size())
			return convertView;
		ProductInfo product = products.get(position);
		if (!TextUtils.isEmpty(product.jsk_desc)) {
			holder.getDescText().setVisibility(View.VISIBLE);
			holder.getDescText().setText(product.jsk_desc);
		}
		if (product.isFree)
			holder.getButton().setBackgroundResource(R.drawable.button_green);
		else
			holder.getButton().setBackgroundResource(R.drawable.button_green);
		imageLoader.displayImage(product.getImage(), holder.getImage());
		holder.getNameView().setText(product.getName());
		// Builds the vote label as a plus sign, the count, then the num_vote string; a vote_num of
		// 5 reads "+5" followed by that string.
		holder.getVoteView().setText("+" + product.getVote_num() + convertView.getResources().getString(R.string.num_vote));
		// The button label comes from the product, not from a fixed resource.
		holder.getButton().setText(product.getButton());
		// A new listener is attached on each bind, so a recycled button acts on the product now
		// shown.
		holder.getButton().setOnClickListener(new ProductClickListener(product));
		return convertView;
	}

	class ViewHolder {
		private TextView descText;
		private TextView nameView;
		private TextView voteView;
		private ImageView image;
		private Button button;

		public TextView getDescText() {
			return descText;
		}

		public void setDescText(TextView descText) {
			this.descText = descText;
		}

		public TextView getNameView() {
			return nameView;
		}

		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}

		public TextView getVoteView() {
			return voteView;
		}

		public void setVoteView(TextView voteView) {
			this.voteView = voteView;
		}

		public ImageView getImage() {
			return image;
		}

		public void setImage(ImageView image) {
			this.image = image;
		}

		public Button getButton() {
			return button;
		}

		public void setButton(Button button) {
			this.button = button;
		}
	}

	/**
	 * Holds the product bound to this row's button at the time of binding.
	 */
	class ProductClickListener implements View.OnClickListener {
		private ProductInfo product;

		public ProductClickListener(ProductInfo product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			// Free votes go straight through. Paid votes need a signed-in account (Utils.checkLogin)
			// and a confirmation dialog showing the price. Cancel does nothing. Hosts other than
			// VoteActivity ignore the click.
			if (product.isFree) {
				if (activity instanceof VoteActivity)
					((VoteActivity) activity).sendProductVote(product);
			} else {
				if (activity instanceof VoteActivity) {
					// The dialog is shown only when Utils.checkLogin returns true; its message
					// places the product's price between the rmb and jade strings.
					if (Utils.checkLogin(activity))
						new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.rmb) + product.getMoney() + activity.getString(R.string.jade)).setPositiveButton(R.string.vote_up_button, new DialogInterface.OnClickListener() {

							// Confirming sends the paid vote through sendProductGift, whereas free
							// votes use sendProductVote.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((VoteActivity) activity).sendProductGift(product);
							}
						}).setNegativeButton(R.string.vote_cancel_button, null).create().show();
				}
			}
		}

	}
}
