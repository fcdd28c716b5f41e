/*
 * Shows ProductInfo entries as vote rows with an optional description, image, name, vote count and
 * an action button. Each bind attaches a VoteButtonListener for that product. When the hosting
 * activity is a VoteActivity, a free product is voted on at once, while a paid one first asks for
 * confirmation showing its price before calling sendProductGift. With any other host activity, the
 * button does nothing.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.ui.activity.VoteActivity;

import java.util.List;

public class VoteProductAdapter extends BaseAdapter {
	
	private List<ProductInfo> products;
	private BaseBindingActivity activity;
	private ImageLoader imageLoader;
	LayoutInflater inflater;
	
	public VoteProductAdapter(BaseBindingActivity activity, List<ProductInfo> products){
		this.activity = activity;
		this.products = products;
		this.imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if(products != null){
			return products.size();
		}
		return 0;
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
		VoteItemHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_vote_item, null);
			holder = new VoteItemHolder();
			holder.descView = (TextView) convertView.findViewById(R.id.vote_desc);
			holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
			holder.voteView = (TextView) convertView.findViewById(R.id.vote_nums);
			holder.coverView = (ImageView) convertView.findViewById(R.id.product_img);
			holder.actionButton = (Button) convertView.findViewById(R.id.action_button);
			convertView.setTag(holder);
		}else{
			holder = (VoteItemHolder) convertView.getTag();
		}
		// Hidden on every bind and shown only when jsk_desc is not empty, so recycled rows do not
		// keep an earlier description.
		holder.descView.setVisibility(View.GONE);
		// An empty list or an out-of-range position leaves the other fields as they were at the
		// row's last bind.
		if(products != null && products.size() > 0 && position < products.size()){
			ProductInfo product = products.get(position);
			if (!TextUtils.isEmpty(product.jsk_desc)){
				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setText(product.jsk_desc);
			}
			if(product.isFree){
				holder.actionButton.setBackgroundResource(R.drawable.button_yellow_circle);
			}else{
				holder.actionButton.setBackgroundResource(R.drawable.button_yellow_circle);
			}
			imageLoader.displayImage(product.getImage(), holder.coverView);
			holder.nameView.setText(product.getName());
			// Reads like "+12" followed by the localized products string.
			holder.voteView.setText("+" + product.getVote_num() + convertView.getResources().getString(R.string.products));
			holder.actionButton.setText(product.getButton());
			holder.actionButton.setOnClickListener(new VoteButtonListener(product));
		}
		
		return convertView;
	}
	
	private class VoteItemHolder{
		private TextView descView;
		private TextView nameView;
		private TextView voteView;
		private ImageView coverView;
		private Button actionButton;
	}
	
	class VoteButtonListener implements View.OnClickListener{
		
		private ProductInfo product;
		
		public VoteButtonListener(ProductInfo product){
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			// The instanceof checks limit both actions to a VoteActivity host, whose methods are
			// then called directly.
			if(product.isFree){
				if (activity instanceof VoteActivity) {
					((VoteActivity) activity).sendProductVote(product);
				}
			}else{
				if (activity instanceof VoteActivity) {
					// The message joins the confirm_vote text, product.getMoney() and the bi
					// string; the cancel button passes a null listener, so it only dismisses the
					// dialog.
					Dialog dialog = new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.confirm_vote)+product.getMoney()+activity.getString(
							R.string.bi))
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							((VoteActivity) activity).sendProductGift(product);
						}
					})
					.setNegativeButton(R.string.cancle, null)
					.create();
					dialog.show();
				}
			}
		}
	}
	

}
