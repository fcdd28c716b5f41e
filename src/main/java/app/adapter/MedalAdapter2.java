/*
 * Shows medals two to a row. setMedals copies the given list into the adapter's own list and
 * refreshes it. getCount turns the medal count into a row count, and getView fills the left cell
 * from index 2i and the right cell from 2i+1. For each cell, the medal's status, use flag and
 * count decide which labels show and which text and background the action button gets. In mode 1
 * the buttons are shown, and for status-1 medals they are wired to the caller's listener with the
 * bean as the view tag. Cell widths are computed once in the constructor from the screen width.
 */
package app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import app.common.LoginStore;
import com.alsania.show.bean.MedalListBean;
import com.alsania.view.CustomTextView;
import com.alsania.view.RotateTextView;

import java.util.ArrayList;
import java.util.List;

public class MedalAdapter2 extends BaseAdapter {

	/**
	 * Created here and never reassigned; setMedals only clears and refills it, so the adapter
	 * never holds the caller's list.
	 */
	private List<MedalListBean> medals = new ArrayList<MedalListBean>();
	private View.OnClickListener clickListener;
	private Activity activity;
	/**
	 * Only the value 1 shows the action buttons and lets status-1 medals be clicked; any other
	 * value hides the buttons.
	 */
	private int mode;
	private LoginStore medalConfig;
	private int screenWidth;
	private ImageLoader imageLoader;
	/**
	 * One pair of params is shared by every row the adapter inflates; the second cell differs only
	 * by its left margin.
	 */
	LinearLayout.LayoutParams itemLayoutParams, secondLayoutParams;
	
	public MedalAdapter2(Activity activity, int mode, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.mode = mode;
		medalConfig = LoginStore.getInstance();
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		secondLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each cell is half the pixel width minus 15. On a 1080-pixel screen that is 525 per cell:
		// 525 + 10 margin + 525 = 1060, leaving 20 pixels.
		itemLayoutParams.width = screenWidth / 2 - 15;
		secondLayoutParams.width = screenWidth / 2 - 15;
		secondLayoutParams.leftMargin = 10;
	}
	
	/**
	 * A null argument just empties the list. Because the contents are copied, later changes to the
	 * argument are not seen until the next call.
	 */
	public void setMedals(List<MedalListBean> medals) {
		this.medals.clear();
		if(medals != null) {
			this.medals.addAll(medals);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(medals!=null){
			int count = medals.size()/2;
			if(medals.size() % 2 == 0) {
				return count;
			}
			return count + 1;
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		MedalViewHolder viewHolder;
		View view;
		// Inflation and view lookups happen only for new rows; recycled rows get their holder back
		// from the view tag.
		if (convertView == null) {
			viewHolder = new MedalViewHolder();
			view = View.inflate(activity.getApplicationContext(), 2131492990, null);
			
			viewHolder.rightRotateText = (RotateTextView) view.findViewById(2131300534);
			viewHolder.leftRotateText = (RotateTextView) view.findViewById(2131300533);
			viewHolder.rightCountLayout = (RelativeLayout) view.findViewById(2131298958);
			viewHolder.leftCountLayout = (RelativeLayout) view.findViewById(2131298957);
			
			viewHolder.leftItem = (RelativeLayout) view.findViewById(2131298948);
			viewHolder.leftIcon = (ImageView) view.findViewById(2131297356);
			viewHolder.leftUsedTag = (TextView) view.findViewById(2131300405);
			viewHolder.leftStatusText = (TextView) view.findViewById(2131299192);
			viewHolder.leftActionButton = (TextView) view.findViewById(2131301021);
			viewHolder.leftNameText = (TextView) view.findViewById(2131299194);
			viewHolder.leftDescText = (CustomTextView) view.findViewById(2131299190);
			
			viewHolder.rightItem = (RelativeLayout) view.findViewById(2131298949);
			viewHolder.rightIcon = (ImageView) view.findViewById(2131297357);
			viewHolder.rightUsedTag = (TextView) view.findViewById(2131300406);
			viewHolder.rightStatusText = (TextView) view.findViewById(2131299193);
			viewHolder.rightActionButton = (TextView) view.findViewById(2131301022);
			viewHolder.rightDescText = (CustomTextView) view.findViewById(2131299191);
			viewHolder.rightNameText = (TextView) view.findViewById(2131299195);
			
			// Both cells get the same shared param instances, so every row ends up with identical
			// widths.
			viewHolder.leftItem.setLayoutParams(itemLayoutParams);
			viewHolder.rightItem.setLayoutParams(secondLayoutParams);
			view.setTag(viewHolder);
		} else {
			viewHolder = (MedalViewHolder) convertView.getTag();
			view = convertView;
		}
		
		// Row i covers medals 2i and 2i+1. With 5 medals, row 2 shows medal 4 on the left and
		// hides the right cell, because 5 is not less than 5.
		int firstId = i * 2;
		if (firstId < medals.size()) {
			viewHolder.leftItem.setVisibility(View.VISIBLE);
			MedalListBean item = medals.get(firstId);
			// Resets the used tag first because a recycled row may still show it; only status 1
			// with is_use 1 turns it back on.
			viewHolder.leftUsedTag.setVisibility(View.GONE);
			// The validity line is visible only for status 1; statuses -1 and 0 keep its space but
			// hide it.
			switch (item.getStatus()) {
			case -1:
				viewHolder.leftStatusText.setVisibility(View.INVISIBLE);
				break;
			case 0:
				viewHolder.leftStatusText.setVisibility(View.INVISIBLE);
				break;
			case 1:
				viewHolder.leftStatusText.setVisibility(View.VISIBLE);
				break;
			}
			viewHolder.leftNameText.setText(item.getMedal_name());
			viewHolder.leftDescText.setText(item.getDesc());
			// The rotated count badge appears only when the medal has been earned at least once;
			// otherwise its whole layout is removed.
			if (item.getNum() > 0) {
				viewHolder.leftCountLayout.setVisibility(View.VISIBLE);
				viewHolder.leftRotateText.setText("已获得"+item.getNum()+"次");
				viewHolder.leftRotateText.setDegrees(21);
			} else {
				viewHolder.leftCountLayout.setVisibility(View.GONE);
			}
			// For status 1, the button depends on is_use (1 or 0). Statuses -1 and 0 share one
			// background but get different text.
			if (item.getStatus() == 1) {
				if (item.getIs_use() == 1) {
					viewHolder.leftActionButton.setText(activity.getString(2131821770));
					viewHolder.leftActionButton.setBackgroundResource(2131233943);
					viewHolder.leftUsedTag.setVisibility(View.VISIBLE);
				} else if (item.getIs_use() == 0) {
					viewHolder.leftUsedTag.setVisibility(View.GONE);
					viewHolder.leftActionButton.setText(activity.getString(2131821769));
					viewHolder.leftActionButton.setBackgroundResource(2131233944);
				}
			} else {
				if (item.getStatus() == -1) {
					viewHolder.leftActionButton.setText(activity.getString(2131821778));
					viewHolder.leftActionButton.setBackgroundResource(2131232936);
				} else if (item.getStatus() == 0) {
					viewHolder.leftActionButton.setText(activity.getString(2131821771));
					viewHolder.leftActionButton.setBackgroundResource(2131232936);
				}
			}
			
			imageLoader.displayImage(item.getMedal_url(), viewHolder.leftIcon);
			// Html.fromHtml is needed so the font tag colours the validity value and its suffix.
			viewHolder.leftStatusText.setText(Html.fromHtml(activity.getString(2131822320) + "：<font color=\"#ff3368\">"
							            						+ item.getValidity() + activity.getString(2131822174)));
			// The listener and the bean tag are set only for clickable medals. Otherwise both are
			// cleared, so a recycled row cannot fire with the previous medal.
			if (mode == 1 && item.getStatus() == 1) {
				viewHolder.leftActionButton.setOnClickListener(clickListener);
				viewHolder.leftActionButton.setTag(item);
			} else {
				viewHolder.leftActionButton.setOnClickListener(null);
				// setOnClickListener makes a view clickable even when given null, so this call
				// must come after it to leave the button inert.
				viewHolder.leftActionButton.setClickable(false);
				viewHolder.leftActionButton.setTag(null);
			}
			// Button visibility depends only on mode, not on status, so in mode 1 non-status-1
			// buttons show but do nothing.
			if (mode == 1) {
				viewHolder.leftActionButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.leftActionButton.setVisibility(View.GONE);
			}
		} else {
			viewHolder.leftItem.setVisibility(View.GONE);
		}
		
		int secondId = firstId + 1;
		// The right cell repeats the left cell's rules for index 2i+1 and is hidden in the last
		// row when the medal count is odd.
		if (secondId < medals.size()) {
			viewHolder.rightItem.setVisibility(View.VISIBLE);
			MedalListBean item = medals.get(secondId);
			viewHolder.rightUsedTag.setVisibility(View.GONE);
			switch (item.getStatus()) {
			case -1:
				viewHolder.rightStatusText.setVisibility(View.INVISIBLE);
				break;
			case 0:
				viewHolder.rightStatusText.setVisibility(View.INVISIBLE);
				break;
			case 1:
				viewHolder.rightStatusText.setVisibility(View.VISIBLE);
				break;
			}
			viewHolder.rightNameText.setText(item.getMedal_name());
			viewHolder.rightDescText.setText(item.getDesc());
			if (item.getNum() > 0) {
				viewHolder.rightCountLayout.setVisibility(View.VISIBLE);
				viewHolder.rightRotateText.setText("已获得" + item.getNum() + "次");
				viewHolder.rightRotateText.setDegrees(21);
			} else {
				viewHolder.rightCountLayout.setVisibility(View.GONE);
			}
			if (item.getStatus() == 1) {
				if (item.getIs_use() == 1) {
					viewHolder.rightActionButton.setText(activity.getString(2131821770));
					viewHolder.rightActionButton.setBackgroundResource(2131233943);
					viewHolder.rightUsedTag.setVisibility(View.VISIBLE);
				} else if (item.getIs_use() == 0) {
					viewHolder.rightUsedTag.setVisibility(View.GONE);
					viewHolder.rightActionButton.setText(activity.getString(2131821769));
					viewHolder.rightActionButton.setBackgroundResource(2131233944);
				}
			} else {
				if (item.getStatus() == -1) {
					viewHolder.rightActionButton.setText(activity.getString(2131821778));
					viewHolder.rightActionButton.setBackgroundResource(2131232936);
				} else if (item.getStatus() == 0) {
					viewHolder.rightActionButton.setText(activity.getString(2131821771));
					viewHolder.rightActionButton.setBackgroundResource(2131232936);
				}
			}
			
			imageLoader.displayImage(item.getMedal_url(), viewHolder.rightIcon);
			viewHolder.rightStatusText.setText(Html.fromHtml("" + activity.getString(2131822320) + "：<font color=\"#ff3368\">"
									                           	+ item.getValidity() + activity.getString(2131822174)));
			// Same rule as the left cell: the right button reacts only in mode 1 with status 1.
			if (mode == 1 && item.getStatus() == 1) {
				viewHolder.rightActionButton.setOnClickListener(clickListener);
				viewHolder.rightActionButton.setTag(item);
			} else {
				viewHolder.rightActionButton.setOnClickListener(null);
				viewHolder.rightActionButton.setClickable(false);
				viewHolder.rightActionButton.setTag(null);
			}
			if (mode == 1) {
				viewHolder.rightActionButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightActionButton.setVisibility(View.GONE);
			}
		} else {
			viewHolder.rightItem.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Holds the fourteen cell views found once per inflated row, so getView avoids repeated
	 * findViewById calls on reuse.
	 */
	private class MedalViewHolder {
		RelativeLayout leftItem, rightCountLayout, leftCountLayout;
		RelativeLayout rightItem;
		RotateTextView rightRotateText, leftRotateText;
		ImageView leftIcon, rightIcon;
		TextView leftUsedTag, leftStatusText, leftActionButton, leftNameText, rightUsedTag, rightStatusText, rightActionButton, rightNameText;
		CustomTextView leftDescText, rightDescText;
	}
	
}
