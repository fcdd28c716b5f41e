/*
 * Shows a list of props two per row. Each cell has an icon, an optional name, an optional validity
 * line and an action view. Rows are empty until setProps supplies a list. The type passed at
 * construction fixes both the cell height and whether the action views are shown. Each shown
 * action view carries its prop as a tag and forwards clicks to the caller's listener, which can
 * read the prop back from the tag.
 */
package app.adapter;

import com.alsania.ui.R;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.PropShallBean;

import app.common.LoginStore;

import java.util.List;

public class PropGridAdapter3 extends BaseAdapter {
	private Activity activity;
	private View.OnClickListener clickListener;
	private List<PropShallBean> props;
	private int type;
	private int screenWidth;
	private ImageLoader imageLoader;
	LinearLayout.LayoutParams leftCellParams;
	LinearLayout.LayoutParams rightCellParams;
	private LoginStore manager;

	public PropGridAdapter3(Activity activity, int type, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.type = type;
		this.manager = LoginStore.getInstance();
		this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

		this.imageLoader = ImageLoader.getInstance(activity.getApplicationContext());

		this.leftCellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.rightCellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Cells are half the screen minus 15 wide, with a 10 margin before the right cell. Type 1
		// cells are half the screen tall; other types are 40 less. On a 1080-wide screen, cells
		// are 525 wide and 540 tall for type 1 or 500 otherwise, and a row spans 525 + 10 + 525 =
		// 1060.
		if (this.type == 1) {
			leftCellParams.width = (screenWidth / 2) - 15;
			leftCellParams.height = screenWidth / 2;
			rightCellParams.width = (screenWidth / 2) - 15;
			rightCellParams.height = screenWidth / 2;
			rightCellParams.leftMargin = 10;
		} else {
			leftCellParams.width = (screenWidth / 2) - 15;
			leftCellParams.height = (screenWidth / 2) - 40;
			rightCellParams.width = (screenWidth / 2) - 15;
			rightCellParams.height = (screenWidth / 2) - 40;
			rightCellParams.leftMargin = 10;
		}

	}

	public void setProps(List<PropShallBean> props) {
		this.props = props;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds size/2 up, so 7 props give 4 rows. The count is 0 until setProps is called.
		if (this.props != null) {
			int size = this.props.size();
			if (size % 2 == 0) {
				return size / 2;
			} else {
				return size / 2 + 1;
			}

		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position, not a prop, since a row holds up to two props.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropViewHolder viewHolder = null;
		View v = null;
		if (convertView != null) {
			v = convertView;
			viewHolder = (PropViewHolder) convertView.getTag();
		} else {
			viewHolder = new PropViewHolder();
			// Layout params are applied only at inflation, so recycled rows keep the size fixed
			// for this adapter's type.
			v = View.inflate(activity.getApplicationContext(), R.layout.prop_detail_list_item2, null);
			viewHolder.leftCell = (RelativeLayout) v.findViewById(R.id.prop_cell1);
			viewHolder.leftIcon = (ImageView) v.findViewById(R.id.prop_icon);
			viewHolder.leftName = (TextView) v.findViewById(R.id.prop_name);
			viewHolder.leftValid = (TextView) v.findViewById(R.id.validity);
			viewHolder.leftAction = (TextView) v.findViewById(R.id.prop_botton_two);
			viewHolder.rightCell = (RelativeLayout) v.findViewById(R.id.prop_cell2);
			viewHolder.rightIcon = (ImageView) v.findViewById(R.id.prop_icon2);
			viewHolder.rightName = (TextView) v.findViewById(R.id.prop_name2);
			viewHolder.rightValid = (TextView) v.findViewById(R.id.validity2);
			viewHolder.rightAction = (TextView) v.findViewById(R.id.prop_botton_two2);
			viewHolder.leftCell.setLayoutParams(leftCellParams);
			viewHolder.rightCell.setLayoutParams(rightCellParams);
			v.setTag(viewHolder);
		}
		// Row p shows prop 2p on the left and 2p+1 on the right. A side whose index is past the
		// end is hidden with GONE, which also clears any cell a recycled row showed before.
		int index = 2 * position;
		if (index < props.size()) {
			viewHolder.leftCell.setVisibility(View.VISIBLE);
			PropShallBean prop = props.get(index);
			imageLoader.displayImage(prop.getV_url(), viewHolder.leftIcon);

			if (!TextUtils.isEmpty(prop.getName())) {
				viewHolder.leftName.setVisibility(View.VISIBLE);
				viewHolder.leftName.setText(prop.getName());
			} else {
				viewHolder.leftName.setVisibility(View.GONE);
			}

			// The validity line appears only for a positive getLeft(), whose value is placed
			// between the fixed label text and the unit.
			if (prop.getLeft() > 0) {
				viewHolder.leftValid.setVisibility(View.VISIBLE);
				viewHolder.leftValid.setText("有效期：" + prop.getLeft() + "天");
			} else {
				viewHolder.leftValid.setVisibility(View.GONE);
			}

			// The tag is reset on each bind, so a click on a recycled cell reaches the listener
			// with the prop now shown.
			viewHolder.leftAction.setOnClickListener(clickListener);
			viewHolder.leftAction.setTag(prop);
			// Action views show only for type 1, the same type that gives taller cells.
			if (type == 1) {
				viewHolder.leftAction.setVisibility(View.VISIBLE);
			} else {
				viewHolder.leftAction.setVisibility(View.GONE);
			}

		} else {
			viewHolder.leftCell.setVisibility(View.GONE);
		}

		index += 1;
		if (index < props.size()) {
			viewHolder.rightCell.setVisibility(View.VISIBLE);
			PropShallBean prop = props.get(index);
			imageLoader.displayImage(prop.getV_url(), viewHolder.rightIcon);

			if (!TextUtils.isEmpty(prop.getName())) {
				viewHolder.rightName.setVisibility(View.VISIBLE);
				viewHolder.rightName.setText(prop.getName());
			} else {
				viewHolder.rightName.setVisibility(View.GONE);
			}

			if (prop.getLeft() > 0) {
				viewHolder.rightValid.setVisibility(View.VISIBLE);
				viewHolder.rightValid.setText("有效期：" + prop.getLeft() + "天");
			} else {
				viewHolder.rightValid.setVisibility(View.GONE);
			}
			// Same rules as the left cell, applied to index 2p+1.
			viewHolder.rightAction.setOnClickListener(clickListener);
			viewHolder.rightAction.setTag(prop);
			if (type == 1) {
				viewHolder.rightAction.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rightAction.setVisibility(View.GONE);
			}

		} else {
			viewHolder.rightCell.setVisibility(View.GONE);
		}

		return v;
	}

	private class PropViewHolder {
		RelativeLayout leftCell;
		ImageView leftIcon;
		TextView leftName;
		TextView leftValid;
		TextView leftAction;
		RelativeLayout rightCell;
		ImageView rightIcon;
		TextView rightName;
		TextView rightValid;
		TextView rightAction;
	}

}
