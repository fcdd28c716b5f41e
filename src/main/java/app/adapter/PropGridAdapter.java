/*
 * Lays props out two to a row: getCount returns the number of rows, and getView at row p binds
 * props 2p and 2p+1 into a left and a right cell, hiding a cell that falls past the end. Cell
 * sizes come from the screen width and the mode once, in the constructor, and every row shares the
 * same two LayoutParams objects. In mode 1 each cell also shows an enter button and an action
 * button; all buttons report to the caller's listener and carry their PropShallBean as tag.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.LoginStore;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.R;

import java.util.List;

public class PropGridAdapter extends BaseAdapter {

	private int mode;
	private Activity activity;
	private LoginStore propConfig;
	private int screenWidth;
	private ImageLoader imageLoader;

	LinearLayout.LayoutParams cellParams;
	LinearLayout.LayoutParams cellParamsWithMargin;

	private View.OnClickListener clickListener;

	public PropGridAdapter(Activity activity, int mode, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.mode = mode;
		propConfig = LoginStore.getInstance();
		// The width is read once, in pixels; later size changes do not resize cells.
		screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
		cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cellParamsWithMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// For a 1080-pixel-wide screen each cell is 1080/2 - 15 = 525 wide; mode 1 makes it 540
		// tall, other modes 500. The right cell adds a 10-pixel left margin, so a row takes 525 +
		// 10 + 525 = 1060 pixels.
		if (mode == 1) {
			cellParams.width = screenWidth / 2 - 15;
			cellParams.height = screenWidth / 2;
			cellParamsWithMargin.width = screenWidth / 2 - 15;
			cellParamsWithMargin.height = screenWidth / 2;
			cellParamsWithMargin.leftMargin = 10;
		} else {
			cellParams.width = screenWidth / 2 - 15;
			cellParams.height = screenWidth / 2 - 40;
			cellParamsWithMargin.width = screenWidth / 2 - 15;
			cellParamsWithMargin.height = screenWidth / 2 - 40;
			cellParamsWithMargin.leftMargin = 10;
		}
	}

	@Override
	public int getCount() {
		// Rounds up: 5 props give 3 rows, the last with only a left cell; 4 props give 2.
		if (props != null) {
			int count = props.size();
			if (count % 2 == 0) {
				return count / 2;
			} else {
				return count / 2 + 1;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the row position; props reach clicks through the button tags instead.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Null until setProps is called; getCount then reports 0, so getView is not asked for rows.
	 */
	private List<PropShallBean> props;

	/**
	 * The list is kept by reference, and notifyDataSetChanged makes the grid re-read the row
	 * count.
	 */
	public void setProps(List<PropShallBean> props) {
		this.props = props;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropViewHolder holder = null;
		View rowView = convertView;
		if (convertView == null) {
			holder = new PropViewHolder();
			rowView = View.inflate(activity.getApplicationContext(), R.layout.item_shallprop_noactive, null);
			holder.leftRow = (RelativeLayout) rowView.findViewById(R.id.lotteryLeftRow);
			holder.leftAvatar = (ImageView) rowView.findViewById(R.id.iv_propAvatar1);
			holder.leftBadge = (ImageView) rowView.findViewById(R.id.iv_garderingLeft);
			holder.leftName = (TextView) rowView.findViewById(R.id.tv_propName);
			holder.leftEnterButton = (TextView) rowView.findViewById(R.id.tv_enter_1);
			holder.leftActionButton = (TextView) rowView.findViewById(R.id.tv_buy_1);

			holder.rightRow = (RelativeLayout) rowView.findViewById(R.id.lotteryRightRow);
			holder.rightAvatar = (ImageView) rowView.findViewById(R.id.iv_propAvatar2);
			holder.rightBadge = (ImageView) rowView.findViewById(R.id.iv_garderingRight);
			holder.rightName = (TextView) rowView.findViewById(R.id.tv_propName2);
			holder.rightEnterButton = (TextView) rowView.findViewById(R.id.tv_enter_2);
			holder.rightActionButton = (TextView) rowView.findViewById(R.id.tv_buy_2);

			// The same two LayoutParams instances go to every row, so changing one resizes every
			// cell that uses it.
			holder.leftRow.setLayoutParams(cellParams);
			holder.rightRow.setLayoutParams(cellParamsWithMargin);
			rowView.setTag(holder);
		} else {
			holder = (PropViewHolder) rowView.getTag();
		}

		// Row 2 binds props 4 and 5; with five props, index 5 is past the end and the right cell
		// is hidden.
		int startIndex = position * 2;
		if (startIndex < props.size()) {
			holder.leftRow.setVisibility(View.VISIBLE);
			PropShallBean prop = props.get(startIndex);
			// Every field is set on each bind, since a recycled row still shows the previous prop;
			// the prop also goes on both buttons as tag so the shared listener knows which one was
			// tapped.
			holder.leftEnterButton.setText("进入房间");
			holder.leftBadge.setVisibility(View.VISIBLE);
			imageLoader.displayImage(prop.getAvatar(), holder.leftAvatar);
			if (!TextUtils.isEmpty(prop.getNickname())) {
				holder.leftName.setVisibility(View.VISIBLE);
				holder.leftName.setText(prop.getNickname());
			} else {
				holder.leftName.setVisibility(View.GONE);
			}

			holder.leftEnterButton.setOnClickListener(clickListener);
			holder.leftEnterButton.setTag(prop);
			holder.leftActionButton.setOnClickListener(clickListener);
			holder.leftActionButton.setBackgroundResource(R.drawable.rectangle_prop_buy);
			holder.leftActionButton.setTag(prop);
			// Outside mode 1 the buttons stay wired and tagged but hidden.
			if (mode == 1) {
				holder.leftEnterButton.setVisibility(View.VISIBLE);
				holder.leftActionButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftEnterButton.setVisibility(View.GONE);
				holder.leftActionButton.setVisibility(View.GONE);
			}
		} else {
			holder.leftRow.setVisibility(View.GONE);
		}

		int endIndex = startIndex + 1;
		// The right cell repeats the left cell's binding for the next index.
		if (endIndex < props.size()) {
			holder.rightRow.setVisibility(View.VISIBLE);
			PropShallBean prop = props.get(endIndex);
			holder.rightEnterButton.setText("进入房间");
			holder.rightBadge.setVisibility(View.VISIBLE);
			imageLoader.displayImage(prop.getAvatar(), holder.rightAvatar);
			if (!TextUtils.isEmpty(prop.getNickname())) {
				holder.rightName.setVisibility(View.VISIBLE);
				holder.rightName.setText(prop.getNickname());
			} else {
				holder.rightName.setVisibility(View.GONE);
			}

			holder.rightEnterButton.setOnClickListener(clickListener);
			holder.rightEnterButton.setTag(prop);
			holder.rightActionButton.setOnClickListener(clickListener);
			holder.rightActionButton.setBackgroundResource(R.drawable.rectangle_prop_buy);
			holder.rightActionButton.setTag(prop);
			if (mode == 1) {
				holder.rightEnterButton.setVisibility(View.VISIBLE);
				holder.rightActionButton.setVisibility(View.VISIBLE);
			} else {
				holder.rightEnterButton.setVisibility(View.GONE);
				holder.rightActionButton.setVisibility(View.GONE);
			}
		} else {
			holder.rightRow.setVisibility(View.GONE);
		}
		return rowView;
	}

	private class PropViewHolder {
		RelativeLayout leftRow;
		ImageView leftAvatar;
		ImageView leftBadge;
		TextView leftName;
		TextView leftEnterButton;
		TextView leftActionButton;

		RelativeLayout rightRow;
		ImageView rightAvatar;
		ImageView rightBadge;
		TextView rightName;
		TextView rightEnterButton;
		TextView rightActionButton;
	}
}
