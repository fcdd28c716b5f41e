/*
 * Lays out a list of PropShallBean props two per row, so row n shows props 2n and 2n+1 and hides a
 * side when its index runs past the list. Each side shows the prop's picture, a use or stop label
 * chosen by status, an optional name, and a remaining-days line with the number highlighted.
 * Buttons and the right-side image forward clicks to the listener given to the constructor, with
 * the prop as the view's tag, while the left-side image enters the prop's room. Mode 1 is the only
 * mode that shows the buttons.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.ui.show.RoomEnterHelper.RoomEntrySource;
import com.alsania.utils.Utils;

import java.util.List;

public class PropAdapter extends BaseAdapter {
	private List<PropShallBean> props;
	/**
	 * Only 1 shows the two action buttons on each side; any other value hides them.
	 */
	private int mode;
	/**
	 * Supplied by the caller and set on every button; it finds the prop through the view's plain
	 * tag.
	 */
	private OnClickListener clickListener;
	private ImageLoader imageLoader;
	private Activity activity;
	public PropAdapter(Activity context,int mode, OnClickListener onClickListener){
		this.clickListener=onClickListener;
		this.activity=context;
		this.mode=mode;
		imageLoader = ImageLoader.getInstance(context.getApplicationContext());
	}

	/**
	 * Enters the prop's room from the held activity, using the card-page room entry source code.
	 */
	private void openRoom(PropShallBean itemProp, View view) {
		RoomEnterHelper.enterRoomWithContext(activity,itemProp.getRoomid(),null, RoomEntrySource.CARD_PAGE_ROOM_WARD.getCode());
	}

	/**
	 * Stores the reference and redraws; passing null makes getCount return 0.
	 */
	public void setProps(List<PropShallBean> list) {
		this.props = list;
		this.notifyDataSetChanged();
	}

	// Two props are shown per row
	@Override
	public int getCount() {
		// Rounds up for an odd count. For example, 5 props give 5/2 + 1 = 3 rows, the last with
		// only its first prop, and 4 props give 2 rows.
		if(props != null){
			int count = props.size();
			if((count % 2)==0){
				count = count / 2;
			}else{
				count = (count / 2) + 1;
			}
			return count;
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position itself rather than a prop, since each row holds two props.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropHolder holder;
		View convertview = null;
		if(convertView == null){
			holder = new PropHolder();
			convertview = View.inflate(activity.getApplicationContext(), R.layout.prop_list_item, null);
			// The holder's left fields bind the views whose ids end in _right, and its right
			// fields bind those ending in _left, so prop 2n is drawn in the _right views.
			holder.leftLayout = (RelativeLayout)convertview.findViewById(R.id.rl_prop_right);
			holder.leftImage = (ImageView)convertview.findViewById(R.id.iv_prop_avatar_right);
			holder.leftName = (TextView)convertview.findViewById(R.id.tv_prop_name_right);
			holder.leftRemain = (TextView)convertview.findViewById(R.id.tv_prop_remain_time_right);
			holder.leftUseTag = (TextView)convertview.findViewById(R.id.tv_prop_use_tag_right);
			holder.leftButton = (TextView) convertview.findViewById(R.id.btn_prop_use_right);
			holder.leftSecondButton = (TextView) convertview.findViewById(R.id.btn_prop_use_right_second);

			holder.rightLayout = (RelativeLayout)convertview.findViewById(R.id.rl_prop_left);
			holder.rightImage = (ImageView)convertview.findViewById(R.id.iv_prop_avatar_left);
			holder.rightName = (TextView)convertview.findViewById(R.id.tv_prop_name_left);
			holder.rightRemain = (TextView)convertview.findViewById(R.id.tv_prop_remain_time_left);
			holder.rightUseTag = (TextView)convertview.findViewById(R.id.tv_prop_use_tag_left);
			holder.rightButton = (TextView) convertview.findViewById(R.id.btn_prop_use_left);
			holder.rightSecondButton = (TextView) convertview.findViewById(R.id.btn_prop_use_left_second);

			convertview.setTag(holder);
		}else{
			convertview=convertView;
			holder = (PropHolder)convertview.getTag();
		}
		// props is read without a null check, which holds because getCount returns 0 while props
		// is null, so no row is requested. Row 2 with 5 props gives i = 4: the first side shows
		// prop 4, and the second side, with i = 5, is hidden.
		int i = position * 2;
		if(i < props.size()){
			holder.leftLayout.setVisibility(View.VISIBLE);
			PropShallBean itemProp = props.get(i);
			// Status 1 shows the stop label, the stop background and the in-use tag; any other
			// status shows the use label and hides the tag.
			if(itemProp.getStatus()==1){
				holder.leftButton.setText("取消使用");
				holder.leftButton.setBackgroundResource(R.drawable.shape_prop_stop_use);
				holder.leftUseTag.setVisibility(View.VISIBLE);
			}else{
				holder.leftButton.setText("使用");
				holder.leftButton.setBackgroundResource(R.drawable.shape_prop_use);
				holder.leftUseTag.setVisibility(View.GONE);
			}
			imageLoader.displayImage(itemProp.getPic_url(), holder.leftImage);
			// The name line appears only when the anchor nickname is non-empty, though the text it
			// shows is the prop's name.
			if(!TextUtils.isEmpty(itemProp.getAnchor_nickname())){
				holder.leftName.setVisibility(View.VISIBLE);
				holder.leftName.setText(itemProp.getName());
			}else{
				holder.leftName.setVisibility(View.GONE);
			}
			if(itemProp.getRemain() > 0){
				holder.leftRemain.setVisibility(View.VISIBLE);
				// The prefix is four characters long, so the span runs from 4 to 4 plus the digit
				// count. For example, remain 15 colours indices 4 to 6, which is the digits 15.
				String toParse = "有效期：" + itemProp.getRemain() + "天";
				Utils.setColoredBoldSpan(holder.leftRemain, "#ff4b45", toParse, 4, String.valueOf(itemProp.getRemain()).length() + 4);
			}else{
				holder.leftRemain.setVisibility(View.GONE);
			}
			// The lambda captures this row's prop, so a recycled view opens the room of the prop
			// now bound to it.
			holder.leftImage.setOnClickListener(view -> openRoom(itemProp, view));
			holder.leftButton.setOnClickListener(clickListener);
			holder.leftButton.setTag(itemProp);
			holder.leftSecondButton.setOnClickListener(clickListener);
			holder.leftSecondButton.setTag(itemProp);
			// Button visibility is set on every bind because views are recycled between rows.
			if(mode == 1){
			    holder.leftButton.setVisibility(View.VISIBLE);
			    holder.leftSecondButton.setVisibility(View.VISIBLE);
			}else{
			    holder.leftSecondButton.setVisibility(View.GONE);
				holder.leftButton.setVisibility(View.GONE);
			}
		}else{
			// Hiding the whole side covers an odd last prop and a recycled row whose side held a
			// prop before.
			holder.leftLayout.setVisibility(View.GONE);
		}
		i = i + 1;
		if(i < props.size()){
			holder.rightLayout.setVisibility(View.VISIBLE);
			PropShallBean itemProp = props.get(i);
			if(itemProp.getStatus()==1){
				holder.rightButton.setText("取消使用");
				holder.rightButton.setBackgroundResource(R.drawable.shape_prop_stop_use);
				holder.rightUseTag.setVisibility(View.VISIBLE);
			}else{
				holder.rightButton.setText("使用");
				holder.rightButton.setBackgroundResource(R.drawable.shape_prop_use);
				holder.rightUseTag.setVisibility(View.GONE);
			}
			imageLoader.displayImage(itemProp.getPic_url(), holder.rightImage);
			if(!TextUtils.isEmpty(itemProp.getAnchor_nickname())){
				holder.rightName.setVisibility(View.VISIBLE);
				holder.rightName.setText(itemProp.getName());
			}else{
				holder.rightName.setVisibility(View.GONE);
			}
			if(itemProp.getRemain() > 0){
				holder.rightRemain.setVisibility(View.VISIBLE);
				String toParse = "有效期：" + itemProp.getRemain() + "天";
				Utils.setColoredBoldSpan(holder.rightRemain, "#ff4b45", toParse, 4, String.valueOf(itemProp.getRemain()).length() + 4);
			}else{
				holder.rightRemain.setVisibility(View.GONE);
			}
			// Unlike the left side, the right image is tagged and forwards to the caller's
			// listener instead of entering the room.
			holder.rightImage.setOnClickListener(clickListener);
			holder.rightImage.setTag(itemProp);
			holder.rightButton.setOnClickListener(clickListener);
			holder.rightButton.setTag(itemProp);
			holder.rightSecondButton.setOnClickListener(clickListener);
			holder.rightSecondButton.setTag(itemProp);
			if(mode == 1){
			    holder.rightButton.setVisibility(View.VISIBLE);
			    holder.rightSecondButton.setVisibility(View.VISIBLE);
			}else{
			    holder.rightSecondButton.setVisibility(View.GONE);
				holder.rightButton.setVisibility(View.GONE);
			}
		}else{
			holder.rightLayout.setVisibility(View.GONE);
		}
		return convertview;
	}

	/**
	 * Holds both halves of a row so recycled rows skip the view lookups.
	 */
	private class PropHolder{
		RelativeLayout leftLayout,rightLayout;
		ImageView leftImage,rightImage;
		TextView leftName,rightName;
		TextView leftRemain,rightRemain;
		TextView leftButton,leftSecondButton;
		TextView rightButton,rightSecondButton;
		public TextView leftUseTag,rightUseTag;
	}

}
