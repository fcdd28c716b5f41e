/*
 * Lays out gifts four to a row for GiftActivity, so each list position is a row rather than a
 * gift, and one trailing row holds no gift. getView maps a row position to the gift indexes
 * position*4 through position*4+3 and binds each of the four cells the same way. Cells past the
 * end of the list are hidden. The display mode decides which gift fields fill a cell's name,
 * beauty and money text. Each visible cell gets a listener that passes the gift's list index and
 * the gift back to the activity.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GiftInfo;
import com.alsania.ui.GiftActivity;

import app.db.AppConfig;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

	private List<GiftInfo> gifts;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * The constructor casts its context to this type, so the adapter can only be built from a
	 * GiftActivity; cell clicks are reported back to it.
	 */
	private GiftActivity activity;
	/**
	 * A quarter of the screen width in pixels, e.g. 270 for a 1080-pixel-wide display; it is given
	 * to every cell container so four cells span a row.
	 */
	private int cellWidth;
	private AppConfig appConfig;
    
	/**
	 * 0表示正常礼物模式，1表示背包礼物模式
	 */
    private int displayMode = 0;
	    
	public GiftGridAdapter(List<GiftInfo> gifts, Context context) {
		this.gifts = gifts;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
		activity = (GiftActivity) context;
		cellWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
		appConfig = AppConfig.getInstance();
	}

	public void setGifts(List<GiftInfo> gifts) {
		this.gifts = gifts;
		// Replacing the list notifies the view at once, so the row count and all cells are
		// recomputed from the new gifts.
		notifyDataSetChanged();
	}

	public void setDisplayMode(int mode) {
		// Unlike setGifts, this does not call notifyDataSetChanged; rows already on screen keep
		// the old mode until they are bound again.
		displayMode = mode;
	}
	@Override
	public int getCount() {
		// Rows are the gift count divided by four and rounded up, plus one row. For example, 8
		// gifts give 8/4+1 = 3 rows and 9 gifts give 9/4+2 = 4 rows; in both cases every cell of
		// the last row is hidden. A null or empty list gives 0 rows rather than a lone empty row.
		if (gifts != null && gifts.size()>0) {
			// 在礼物集合后面多加一个空行
			if (gifts.size() % 4 == 0) {
				return gifts.size() / 4 + 1;
			} else {
				return gifts.size() / 4 + 2;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftRowViewHolder holder = null;
		View rowView = convertView;
		if (rowView == null) {
			holder = new GiftRowViewHolder();
			// The views are looked up and the cell widths set only here, once per inflated row,
			// because a recycled row arrives with both already in place.
			rowView = inflater.inflate(R.layout.grid_room_gift_row, null);
			holder.row = (LinearLayout) rowView.findViewById(R.id.gift_grid_row);
			
			holder.cell1Container = (RelativeLayout) rowView.findViewById(R.id.cell1);
			holder.cell1Image = (ImageView) rowView.findViewById(R.id.cell1_image);
			holder.cell1Vip = (ImageView) rowView.findViewById(R.id.cell1_vip);
			holder.cell1Name = (TextView) rowView.findViewById(R.id.cell1_name);
			holder.cell1Beauty = (TextView) rowView.findViewById(R.id.cell1_beauty);
			holder.cell1Money = (TextView) rowView.findViewById(R.id.cell1_money);
			
			
			holder.cell2Container = (RelativeLayout) rowView.findViewById(R.id.cell2);
			holder.cell2Image = (ImageView) rowView.findViewById(R.id.cell2_image);
			holder.cell2Vip = (ImageView) rowView.findViewById(R.id.cell2_vip);
			holder.cell2Name = (TextView) rowView.findViewById(R.id.cell2_name);
			holder.cell2Beauty = (TextView) rowView.findViewById(R.id.cell2_beauty);
			holder.cell2Money = (TextView) rowView.findViewById(R.id.cell2_money);
			
			holder.cell3Container = (RelativeLayout) rowView.findViewById(R.id.cell3);
			holder.cell3Image = (ImageView) rowView.findViewById(R.id.cell3_image);
			holder.cell3Vip = (ImageView) rowView.findViewById(R.id.cell3_vip);
			holder.cell3Name = (TextView) rowView.findViewById(R.id.cell3_name);
			holder.cell3Beauty = (TextView) rowView.findViewById(R.id.cell3_beauty);
			holder.cell3Money = (TextView) rowView.findViewById(R.id.cell3_money);
			
			holder.cell4Container = (RelativeLayout) rowView.findViewById(R.id.cell4);
			holder.cell4Image = (ImageView) rowView.findViewById(R.id.cell4_image);
			holder.cell4Vip = (ImageView) rowView.findViewById(R.id.cell4_vip);
			holder.cell4Name = (TextView) rowView.findViewById(R.id.cell4_name);
			holder.cell4Beauty = (TextView) rowView.findViewById(R.id.cell4_beauty);
			holder.cell4Money = (TextView) rowView.findViewById(R.id.cell4_money);

			// Widths are written into the inflated cells' existing layout params; heights stay as
			// the row layout defines them.
			holder.cell1Container.getLayoutParams().width = cellWidth;
			holder.cell2Container.getLayoutParams().width = cellWidth;
			holder.cell3Container.getLayoutParams().width = cellWidth;
			holder.cell4Container.getLayoutParams().width = cellWidth;
			rowView.setTag(holder);
		} else {
			holder = (GiftRowViewHolder) rowView.getTag();
		}
		// x is the list index of the gift in the row's first cell, and it is advanced by one
		// before each later cell. For example, row 2 covers gifts 8 to 11.
		int x = position * 4;
		// Row 0 gets the first-row background, and row getCount() - 1 gets the last-row
		// background. For example, 9 gifts put the last-row background on row 3.
		if (position == 0) {
			holder.row.setBackgroundResource(R.drawable.room_gift_first_row);
		} else if(position == getCount() - 1){
			holder.row.setBackgroundResource(R.drawable.room_gift_last_row);
		} else {
			holder.row.setBackgroundResource(R.drawable.room_gift_middle_row);
		}

		// 显示第一项
		if (x <gifts.size()) {
			GiftInfo mGiftInfo = gifts.get(x);
			imageLoader.displayImage(mGiftInfo.getImage(), holder.cell1Image);
			// Mode 0 shows the name, the beauty label with the beauty value, and the price. The
			// VIP badge appears only for a nonzero vip level, with its image URL from AppConfig.
			if (displayMode == 0) {
				holder.cell1Name.setText(mGiftInfo.getName());
				holder.cell1Beauty.setText(rowView.getResources().getString(R.string.beauty_colon)
						+ mGiftInfo.getBeautyValue());
				holder.cell1Money.setVisibility(View.VISIBLE);
				holder.cell1Money.setText("" + mGiftInfo.getMoney());
				if (mGiftInfo.getVip_level() != 0) {
					holder.cell1Vip.setVisibility(View.VISIBLE);
					imageLoader.displayImage(appConfig.getVipIconUrl(mGiftInfo.getVip_level(), 0), holder.cell1Vip);
				} else {
					holder.cell1Vip.setVisibility(View.GONE);
				}
			} else if (displayMode == 1) {
				// Mode 1 uses the same three text views differently. The beauty field carries the
				// money value after a space, the money field carries the bag_day label followed by
				// desc1, and the VIP badge stays hidden.
				holder.cell1Vip.setVisibility(View.GONE);
				holder.cell1Name.setText(mGiftInfo.getName());
				holder.cell1Beauty.setText(" "
						+ mGiftInfo.getMoney());
				holder.cell1Money.setVisibility(View.VISIBLE);
				holder.cell1Money
						.setText(rowView.getResources().getString(R.string.bag_day)
								+ mGiftInfo.getDesc1());
			}
			holder.cell1Container.setVisibility(View.VISIBLE);
			// The listener captures the absolute list index x, not the row position, so the
			// activity learns the gift's place in the gifts list. The new listener replaces the
			// one left by the row's earlier binding.
			holder.cell1Container.setOnClickListener(new GiftClickListener(x,mGiftInfo));
		} else {
			holder.cell1Container.setVisibility(View.GONE);
		}
		x++;
		// 显示第二项
		if (x < gifts.size()) {
			GiftInfo mGiftInfo = gifts.get(x);
			imageLoader.displayImage(mGiftInfo.getImage(), holder.cell2Image);
			if (displayMode == 0) {
				holder.cell2Name.setText(mGiftInfo.getName());
				holder.cell2Beauty.setText(rowView.getResources().getString(R.string.beauty_colon)
						+ mGiftInfo.getBeautyValue());
				holder.cell2Money.setVisibility(View.VISIBLE);
				holder.cell2Money.setText("" + mGiftInfo.getMoney());
				if (mGiftInfo.getVip_level() != 0) {
					holder.cell2Vip.setVisibility(View.VISIBLE);
					imageLoader.displayImage(appConfig.getVipIconUrl(mGiftInfo.getVip_level(), 0), holder.cell2Vip);
				} else {
					holder.cell2Vip.setVisibility(View.GONE);
				}
			} else if (displayMode == 1) {
				holder.cell2Vip.setVisibility(View.GONE);
				holder.cell2Name.setText(mGiftInfo.getName());
				holder.cell2Beauty.setText(" "
						+ mGiftInfo.getMoney());
				holder.cell2Money.setText(rowView.getResources().getString(R.string.bag_day)
						+ mGiftInfo.getDesc1());
				holder.cell2Money.setVisibility(View.VISIBLE);
			}
			holder.cell2Container.setVisibility(View.VISIBLE);
			holder.cell2Container.setOnClickListener(new GiftClickListener(x,mGiftInfo));
		} else {
			holder.cell2Container.setVisibility(View.GONE);
		}
		x++;
		// 显示第三项
		if (x < gifts.size()) {
			GiftInfo mGiftInfo = gifts.get(x);
			imageLoader.displayImage(mGiftInfo.getImage(), holder.cell3Image);
			if (displayMode == 0) {
				holder.cell3Name.setText(mGiftInfo.getName());
				holder.cell3Beauty.setText(rowView.getResources().getString(R.string.beauty_colon)
						+ mGiftInfo.getBeautyValue());
				holder.cell3Money.setVisibility(View.VISIBLE);
				holder.cell3Money.setText("" + mGiftInfo.getMoney());
				if (mGiftInfo.getVip_level() != 0) {
					holder.cell3Vip.setVisibility(View.VISIBLE);
					imageLoader.displayImage(appConfig.getVipIconUrl(mGiftInfo.getVip_level(), 0), holder.cell3Vip);
				} else {
					holder.cell3Vip.setVisibility(View.GONE);
				}
			} else if (displayMode == 1) {
				holder.cell3Vip.setVisibility(View.GONE);
				holder.cell3Name.setText(mGiftInfo.getName());
				holder.cell3Beauty.setText(" "
						+ mGiftInfo.getMoney());
				holder.cell3Money.setVisibility(View.VISIBLE);
				holder.cell3Money.setText(rowView.getResources().getString(R.string.bag_day)
						+ mGiftInfo.getDesc1());
			}
			holder.cell3Container.setVisibility(View.VISIBLE);
			holder.cell3Container.setOnClickListener(new GiftClickListener(x,mGiftInfo));
		} else {
			holder.cell3Container.setVisibility(View.GONE);
		}
		x++;
		// 显示第四项
		if (x < gifts.size()) {
			GiftInfo mGiftInfo = gifts.get(x);
			imageLoader.displayImage(mGiftInfo.getImage(), holder.cell4Image);
			if (displayMode == 0) {
				holder.cell4Name.setText(mGiftInfo.getName());
				holder.cell4Beauty.setText(rowView.getResources().getString(R.string.beauty_colon)
						+ mGiftInfo.getBeautyValue());
				holder.cell4Money.setVisibility(View.VISIBLE);
				holder.cell4Money.setText("" + mGiftInfo.getMoney());
				if (mGiftInfo.getVip_level() != 0) {
					holder.cell4Vip.setVisibility(View.VISIBLE);
					imageLoader.displayImage(appConfig.getVipIconUrl(mGiftInfo.getVip_level(), 0), holder.cell4Vip);
				} else {
					holder.cell4Vip.setVisibility(View.GONE);
				}
			} else if (displayMode == 1) {
				holder.cell4Vip.setVisibility(View.GONE);
				holder.cell4Name.setText(mGiftInfo.getName());
				holder.cell4Beauty.setText(" "
						+ mGiftInfo.getMoney());
				holder.cell4Money.setVisibility(View.VISIBLE);
				holder.cell4Money
						.setText(rowView.getResources().getString(R.string.bag_day)
								+ mGiftInfo.getDesc1());
			}
			holder.cell4Container.setVisibility(View.VISIBLE);
			holder.cell4Container.setOnClickListener(new GiftClickListener(x,mGiftInfo));
		} else {
			holder.cell4Container.setVisibility(View.GONE);
		}

		return rowView;
	}
	
	private class GiftClickListener implements View.OnClickListener{
		
		private GiftInfo gift;
		private int position;
		
		public GiftClickListener(int x, GiftInfo mGiftInfo) {
			this.position = x;
			this.gift = mGiftInfo;
		}
		
		@Override
		public void onClick(View v) {
			// Forwards the captured index and gift to the activity through the static accessor.
			getActivity(GiftGridAdapter.this).onGiftItemClick(position, gift);
		}
	}
	
	private static GiftActivity getActivity(GiftGridAdapter adapter){
		return adapter.activity;
	}

	/**
	 * Caches all four cells' views so a recycled row needs no findViewById. Each cell has a
	 * container, image, VIP badge, name, beauty and money view.
	 */
	private class GiftRowViewHolder {

		LinearLayout row;
		ImageView cell1Image;
		RelativeLayout cell1Container;
		ImageView cell1Vip;
		TextView cell1Name;
		TextView cell1Beauty;
		TextView cell1Money;

		RelativeLayout cell2Container;
		ImageView cell2Image;
		ImageView cell2Vip;
		TextView cell2Name;
		TextView cell2Beauty;
		TextView cell2Money;

		RelativeLayout cell3Container;
		ImageView cell3Image;
		ImageView cell3Vip;
		TextView cell3Name;
		TextView cell3Beauty;
		TextView cell3Money;

		RelativeLayout cell4Container;
		ImageView cell4Image;
		ImageView cell4Vip;
		TextView cell4Name;
		TextView cell4Beauty;
		TextView cell4Money;

	}
}
