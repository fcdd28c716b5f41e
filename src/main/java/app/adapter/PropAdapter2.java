/*
 * Lists backpack props two to a row, where row n holds items 2n and 2n+1, so an odd-sized list
 * leaves the right half of the last row hidden. setItems swaps in a new list and refreshes.
 * getView fills each half from one PropShallBean: the status badge and use or cancel button, the
 * luck number in an asset font, the name, and the remaining days as HTML. Both buttons are tagged
 * with their prop, so the caller's single click listener can tell which item was pressed. The mode
 * passed to the constructor sets the cell height and whether the buttons and badge appear at all.
 */
package app.adapter;

import com.alsania.ui.R;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.LoginStore;

import com.alsania.show.bean.PropShallBean;

import java.util.List;

/**
 * 背包礼物另外一中方式展示adapter
 *
 */
public class PropAdapter2 extends BaseAdapter {

	private List<PropShallBean> items;
	private View.OnClickListener clickListener;
	private Activity mContext;
	private int mode;
	private int screenWidth;
	private LoginStore config;
	/**
	 * These two parameter objects are shared by every inflated row, so all rows get the same cell
	 * size.
	 */
	LinearLayout.LayoutParams leftParams;
	LinearLayout.LayoutParams rightParams;

	/**
	 * @param actionType 为 1 时显示使用和删除按钮，条目也更高
	 */
	public PropAdapter2(Activity context, int actionType, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		mContext = context;
		mode = actionType;
		config = LoginStore.getInstance();

		// Cell sizes are derived from the screen width once, at construction.
		screenWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
		leftParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// For a 1080-pixel-wide screen, each cell is 1080/2-15 = 525 wide and 540 high in mode 1,
		// or 500 high otherwise. With the 10-pixel gap, the two cells take 1060 pixels.
		if (actionType == 1) {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2;
			rightParams.leftMargin = 10;
		} else {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2 - 40;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2 - 40;
			rightParams.leftMargin = 10;
		}

	}


	/**
	 * A null list yields 0 rows, so getView is not asked for rows until a list is set.
	 */
	public void setItems(List<PropShallBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items != null) {
			int curCount = items.size();
			// Rows round up. For example, 4 items give 2 rows and 5 items give 5/2+1 = 3 rows.
			if (curCount % 2 == 0) {
				return curCount / 2;
			} else {
				return curCount / 2 + 1;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position itself, not a prop; the props reach click handling through the
		// button tags instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The typeface is loaded from assets on every getView call, recycled rows included.
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The shared cell parameters are applied only at inflation, because a recycled row
			// already carries them.
			convertView = View.inflate(mContext.getApplicationContext(), R.layout.prop_item_layout2, null);
			viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.prop_item_layout1);
			viewHolder.leftBadge = (TextView) convertView.findViewById(R.id.prop_item1_Badge);
			viewHolder.leftName = (TextView) convertView.findViewById(R.id.prop_item1_name);
			viewHolder.leftLuck = (TextView) convertView.findViewById(R.id.prop_item1_luck);
			viewHolder.leftRemain = (TextView) convertView.findViewById(R.id.prop_item1_time);
			viewHolder.leftUseButton = (TextView) convertView.findViewById(R.id.prop_item1_use_button);
			viewHolder.leftDelButton = (TextView) convertView.findViewById(R.id.prop_item1_del_button);
			viewHolder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.prop_item_layout2);
			viewHolder.rightBadge = (TextView) convertView.findViewById(R.id.prop_item2_Badge);
			viewHolder.rightName = (TextView) convertView.findViewById(R.id.prop_item2_name);
			viewHolder.rightLuck = (TextView) convertView.findViewById(R.id.prop_item2_luck);
			viewHolder.rightRemain = (TextView) convertView.findViewById(R.id.prop_item2_time);
			viewHolder.rightUseButton = (TextView) convertView.findViewById(R.id.prop_item2_use_button);
			viewHolder.rightDelButton = (TextView) convertView.findViewById(R.id.prop_item2_del_button);
			viewHolder.leftLayout.setLayoutParams(leftParams);
			viewHolder.rightLayout.setLayoutParams(rightParams);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// The left cell shows item position*2, and the increment below gives the right cell
		// position*2+1. For example, row 2 of a 5-item list shows item 4 on the left and hides the
		// right.
		int index1 = position * 2;
		// For any position below getCount, 2*position is below the list size, so the left half is
		// always filled for real rows.
		if (index1 < items.size()) {
			viewHolder.leftLayout.setVisibility(View.VISIBLE);
			final PropShallBean prop = items.get(index1);
			// The badge is cleared first and shown only for status 1; outside mode 1 it is hidden
			// again further down, so it appears only in mode 1.
			viewHolder.leftBadge.setVisibility(View.GONE);
			if (prop.getStatus() == 1) {
				viewHolder.leftUseButton.setText("取消使用");
				viewHolder.leftUseButton.setBackgroundResource(R.drawable.ranklist_bg_cancel_btn);
				viewHolder.leftBadge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.leftBadge.setVisibility(View.GONE);
				viewHolder.leftUseButton.setText("使用");
				viewHolder.leftUseButton.setBackgroundResource(R.drawable.ranklist_bg_use_prop_btn);
			}
			// The luck number is shown in bold with the asset font only when it is non-empty;
			// otherwise its view is removed from the layout.
			if (!TextUtils.isEmpty(prop.getLuck_number())) {
				viewHolder.leftLuck.setText(prop.getLuck_number());
				viewHolder.leftLuck.getPaint().setFakeBoldText(true);
				viewHolder.leftLuck.setVisibility(View.VISIBLE);
				viewHolder.leftLuck.setTypeface(tf);
			} else {
				viewHolder.leftLuck.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(prop.getName())) {
				viewHolder.leftName.setVisibility(View.VISIBLE);
				viewHolder.leftName.setText(prop.getName());
			} else {
				viewHolder.leftName.setVisibility(View.GONE);
			}

			// A remaining count of 0 is still shown; only negative values hide the validity line.
			if (prop.getRemain() >= 0) {
				viewHolder.leftRemain.setVisibility(View.VISIBLE);
				viewHolder.leftRemain.setText(Html.fromHtml("有效期：" + "<b><font color=\"#ff4b45\">" + prop.getRemain() + "</b>" + "天"));
			} else {
				viewHolder.leftRemain.setVisibility(View.GONE);
			}

			// Both buttons share the caller's listener, which receives the clicked view whose tag
			// is this prop.
			viewHolder.leftUseButton.setOnClickListener(clickListener);
			viewHolder.leftUseButton.setTag(prop);
			viewHolder.leftDelButton.setOnClickListener(clickListener);
			viewHolder.leftDelButton.setTag(prop);
			// Mode 1 shows the use and delete buttons; any other mode hides them together with the
			// badge.
			if (mode == 1) {
				viewHolder.leftUseButton.setVisibility(View.VISIBLE);
				viewHolder.leftDelButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.leftBadge.setVisibility(View.GONE);
				viewHolder.leftUseButton.setVisibility(View.GONE);
				viewHolder.leftDelButton.setVisibility(View.GONE);

			}
		} else {
			viewHolder.leftLayout.setVisibility(View.GONE);
		}

		// The right half repeats the left-half steps for the next item in the list.
		index1++;
		if (index1 < items.size()) {
			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			final PropShallBean prop = items.get(index1);
			viewHolder.rightBadge.setVisibility(View.GONE);
			if (prop.getStatus() == 1) {
				viewHolder.rightUseButton.setText("取消使用");
				viewHolder.rightUseButton.setBackgroundResource(R.drawable.ranklist_bg_cancel_btn);
				viewHolder.rightBadge.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightBadge.setVisibility(View.GONE);
				viewHolder.rightUseButton.setText("使用");
				viewHolder.rightUseButton.setBackgroundResource(R.drawable.ranklist_bg_use_prop_btn);
			}
			if (!TextUtils.isEmpty(prop.getLuck_number())) {
				viewHolder.rightLuck.setText(prop.getLuck_number());
				viewHolder.rightLuck.getPaint().setFakeBoldText(true);
				viewHolder.rightLuck.setVisibility(View.VISIBLE);
				viewHolder.rightLuck.setTypeface(tf);
			} else {
				viewHolder.rightLuck.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(prop.getName())) {
				viewHolder.rightName.setVisibility(View.VISIBLE);
				viewHolder.rightName.setText(prop.getName());
			} else {
				viewHolder.rightName.setVisibility(View.GONE);
			}

			if (prop.getRemain() >= 0) {
				viewHolder.rightRemain.setVisibility(View.VISIBLE);
				viewHolder.rightRemain.setText(Html.fromHtml("有效期：" + "<b><font color=\"#ff4b45\">" + prop.getRemain() + "</b>" + "天"));
			} else {
				viewHolder.rightRemain.setVisibility(View.GONE);
			}

			viewHolder.rightUseButton.setOnClickListener(clickListener);
			viewHolder.rightUseButton.setTag(prop);
			viewHolder.rightDelButton.setOnClickListener(clickListener);
			viewHolder.rightDelButton.setTag(prop);
			if (mode == 1) {
				viewHolder.rightUseButton.setVisibility(View.VISIBLE);
				viewHolder.rightDelButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightBadge.setVisibility(View.GONE);
				viewHolder.rightUseButton.setVisibility(View.GONE);
				viewHolder.rightDelButton.setVisibility(View.GONE);
			}


		} else {
			// Hides the right half on the last row of an odd-sized list, including when a recycled
			// row previously showed it.
			viewHolder.rightLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the views of both halves so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView leftBadge;
		TextView leftLuck;//幸运数
		TextView leftName;//名称
		TextView leftRemain;//有效期
		TextView leftUseButton;//使用按钮
		RelativeLayout leftLayout;//左边布局
		TextView leftDelButton;//删除按钮

		TextView rightBadge;
		TextView rightLuck;
		TextView rightName;
		TextView rightRemain;
		TextView rightUseButton;
		RelativeLayout rightLayout;//右边布局
		TextView rightDelButton;//删除按钮
	}
}
