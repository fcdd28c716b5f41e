/*
 * Feeds a grid of gifts where each cell shows a GiftBean's picture, name, price and, when
 * positive, a count badge. getView inflates a cell once, keeps its child views in a GiftViewHolder
 * stored as the view's tag, and on reuse only rebinds data. Every cell's clickable layout gets the
 * listener passed to the constructor and carries its GiftBean as tag, so one shared listener can
 * tell which gift was tapped.
 */
package app.adapter;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.GiftBean;
import com.alsania.utils.Utils;

import java.util.List;

import app.show.overlay.StampPanel;

public class GiftAdapter extends BaseAdapter {

	public List<GiftBean> gifts;
	public Context context;
	public StampPanel.StampSelectListener clickListener;
	public LayoutInflater inflater;
	public ImageLoader imageLoader;
	/**
	 * The inflater and image loader are fetched once here and shared by every getView call; the
	 * list is kept by reference, not copied.
	 */
	public GiftAdapter(List<GiftBean> gifts, Context context,StampPanel.StampSelectListener clickListener) {
		this.gifts = gifts;
		this.context = context;
		this.clickListener = clickListener; 
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(this.context);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the grid requests no items and getItem and getView are
		// not called.
		return this.gifts == null?0:this.gifts.size();
	}

	@Override
	public Object getItem(int position) {
		
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new GiftViewHolder();
			convertView  = inflater.inflate(R.layout.gift_grid_item, null);
			viewHolder.giftPic = (ImageView) convertView.findViewById(R.id.iv_gift_pic);
			viewHolder.giftName = (TextView) convertView.findViewById(R.id.tv_gift_name);
			viewHolder.giftPrice = (TextView) convertView.findViewById(R.id.tv_gift_price);
			viewHolder.giftNum = (TextView) convertView.findViewById(R.id.tv_gift_num);
			viewHolder.giftLayout = (LinearLayout) convertView.findViewById(R.id.ll_gift);
			// Done only when a cell is inflated, so each cell gets its pressed and normal
			// background once rather than on every rebind.
			viewHolder.giftLayout.setBackgroundDrawable(Utils.createStateDrawable(R.color.gift_item_bg_press, R.drawable.gift_item_bg_normal));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GiftViewHolder)convertView.getTag();
		}
		
		GiftBean gift = gifts.get(position);
		imageLoader.displayImage(gift.getPic_url(), viewHolder.giftPic);
		viewHolder.giftName.setText(gift.getName());
		
		viewHolder.giftPrice.setText("秀币:"+gift.getPrice());
		
		// A recycled cell may still show the previous gift's badge, so the count view is hidden
		// explicitly when the count is zero or less.
		if(gift.getGiftNum()>0){
			viewHolder.giftNum.setVisibility(View.VISIBLE);
			viewHolder.giftNum.setText(""+gift.getGiftNum());
		}else{
			viewHolder.giftNum.setVisibility(View.GONE);
		}
		viewHolder.giftLayout.setOnClickListener(clickListener);
		// Retagging on every bind keeps the tag matched to the gift now shown in a recycled cell.
		viewHolder.giftLayout.setTag(gift);
		return convertView;
	}
	
	public class GiftViewHolder{
		public LinearLayout giftLayout;
		public ImageView giftPic;
		public TextView giftName;
		public TextView giftPrice;
		public TextView giftNum;
	}
}
