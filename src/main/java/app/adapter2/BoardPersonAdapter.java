/*
 * Lays out board members three to a row. List position p covers members p*3 to p*3+2, and getView
 * fills the left, middle and right frames from them, hiding any frame past the end of the list.
 * The frame size is derived once from the display width and shared by every row through two
 * LayoutParams objects built in the constructor. Tapping a frame opens CardActivity with the uid
 * stored in that frame's tag. Members with role 103 or 104 get a badge image whose URL is read
 * from AppConfig in the constructor.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.BoardPerson;
import com.alsania.domain.UserInfo;
import com.alsania.ui.CardActivity;

import java.util.List;

import app.db.AppConfig;

public class BoardPersonAdapter extends BaseAdapter {

	private class BoardPersonViewHolder{
		FrameLayout leftFrame;
		FrameLayout rightFrame;
		FrameLayout middleFrame;
		ImageView leftAvatar;
		ImageView middleAvatar;
		ImageView rightAvatar;
		ImageView leftIcon;
		ImageView middleIcon;
		ImageView rightIcon;
		TextView leftName;
		TextView middleName;
		TextView rightName;
	}

	/**
	 * This single listener is shared by all frames. It unboxes the Integer uid that getView puts
	 * in the frame's tag, so a frame must be tagged before it is clicked.
	 */
	private class BoardPersonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int uid=(Integer)view.getTag();
			Intent intent =new Intent(context,CardActivity.class);
			intent.putExtra("id", uid);
			context.startActivity(intent);
		}
	}
	private BoardPersonClickListener clickListener;
	/**
	 * Both objects use the same square size. The second also has a left margin, which spaces the
	 * middle and right frames from their left neighbours.
	 */
	private LinearLayout.LayoutParams itemLayoutParams, itemLayoutParamsWithMargin;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<BoardPerson> boardPersons;
	private Context context;
	private AppConfig urlConfig;
	private String iconUrlRole103, iconUrlRole104;

	public BoardPersonAdapter(Context context, List<BoardPerson> boardPersons) {
		this.context = context;
		this.boardPersons = boardPersons;
		imageLoader=ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int margin=context.getResources().getDimensionPixelOffset(R.dimen.myAuditoryPersonMargin);
		// Example: a 1080-pixel display with a 20-pixel margin gives (1080 - 40) / 3 = 346 pixels
		// for both the width and the height.
		int itemWidth=(wm.getDefaultDisplay().getWidth() - margin * 2) / 3;

		itemLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.width = itemWidth;
		itemLayoutParams.height = itemWidth;
		itemLayoutParams.topMargin = margin;

		itemLayoutParamsWithMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParamsWithMargin.width = itemWidth;
		itemLayoutParamsWithMargin.height = itemWidth;
		itemLayoutParamsWithMargin.topMargin = margin;
		itemLayoutParamsWithMargin.leftMargin = margin;

		urlConfig=AppConfig.getInstance();
		clickListener=new BoardPersonClickListener();
		// Read once here. getView only uses these stored strings.
		iconUrlRole103=urlConfig.getConfigValue(130, 0, 0,"103");
		iconUrlRole104=urlConfig.getConfigValue(130, 0, 0,"104");
	}


	public void updatePersons(List<BoardPerson> boardPersons){
		this.boardPersons=boardPersons;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows, so getView never indexes into a null list.
		if(boardPersons == null || boardPersons.size()<=0)
			return 0;

		// The row count is the member count divided by three, rounded up. Seven members give 2 + 1
		// = 3 rows, and the last row holds one member.
		if(boardPersons.size()%3==0)
			return boardPersons.size()/3;
		else
			return (boardPersons.size()/3)+1;
	}

	@Override
	public Object getItem(int i) {
		// Returns the row index itself, not a member.
		return i;
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		BoardPersonViewHolder holder;
		View view;
		if (convertView == null) {
			holder=new BoardPersonViewHolder();
			view=inflater.inflate(R.layout.person_item2, null);
			holder.leftFrame=(FrameLayout)view.findViewById(R.id.personItemFrameLeft);
			holder.leftAvatar=(ImageView)view.findViewById(R.id.auditoryPersonLeftPicture);
			holder.leftIcon=(ImageView)view.findViewById(R.id.auditoryPersonLeftIcon);
			holder.leftName=(TextView)view.findViewById(R.id.auditoryPersonLeftName);

			holder.middleFrame=(FrameLayout)view.findViewById(R.id.personItemFrameMiddle);
			holder.middleAvatar=(ImageView)view.findViewById(R.id.auditoryPersonMiddlePicture);
			holder.middleIcon=(ImageView)view.findViewById(R.id.auditoryPersonMiddleIcon);
			holder.middleName=(TextView)view.findViewById(R.id.auditoryPersonMiddleName);

			holder.rightFrame=(FrameLayout)view.findViewById(R.id.personItemFrameRight);
			holder.rightAvatar=(ImageView)view.findViewById(R.id.auditoryPersonRightPicture);
			holder.rightIcon=(ImageView)view.findViewById(R.id.auditoryPersonRightIcon);
			holder.rightName=(TextView)view.findViewById(R.id.auditoryPersonRightName);

			// The same LayoutParams instances go on every row's frames, so a size change applies
			// to all rows at once.
			holder.leftFrame.setLayoutParams(itemLayoutParams);
			holder.middleFrame.setLayoutParams(itemLayoutParamsWithMargin);
			holder.rightFrame.setLayoutParams(itemLayoutParamsWithMargin);
			view.setTag(holder);
		}
		else{
			view = convertView;
			holder = (BoardPersonViewHolder) view.getTag();
		}

		// This is the first member index of the row. For row 2 it is 6, and the middle and right
		// frames then take 7 and 8.
		int count=position*3;
		if(count<boardPersons.size()){
			// BoardPerson elements are assignable to UserInfo, which provides the avatar, name,
			// role and uid read here.
			UserInfo item=boardPersons.get(count);
			imageLoader.displayImage(item.getAvatar(), holder.leftAvatar);
			holder.leftName.setText(item.getUsername());
			// Reset to VISIBLE because a recycled row may have hidden this frame while showing a
			// short last row.
			holder.leftFrame.setVisibility(View.VISIBLE);
			if(item.getRole()==103){
				imageLoader.displayImage(iconUrlRole103, holder.leftIcon);
			}
			else if(item.getRole()==104){
				imageLoader.displayImage(iconUrlRole104, holder.leftIcon);
			}
			else{
				// Clearing the badge for other roles stops a recycled frame from keeping an
				// earlier member's icon.
				holder.leftIcon.setImageDrawable(null);
			}
			holder.leftFrame.setTag(item.getUid());
			holder.leftFrame.setOnClickListener(clickListener);
		}
		else{
			// Only the trailing frames of a short last row reach this branch.
			holder.leftFrame.setVisibility(View.GONE);
		}

		// The middle and right frames repeat the same steps with the next two indices.
		count=count+1;
		if(count<boardPersons.size()){
			UserInfo item=boardPersons.get(count);
			imageLoader.displayImage(item.getAvatar(), holder.middleAvatar);
			holder.middleName.setText(item.getUsername());
			holder.middleFrame.setVisibility(View.VISIBLE);
			if(item.getRole()==103){
				imageLoader.displayImage(iconUrlRole103, holder.middleIcon);
			}
			else if(item.getRole()==104){
				imageLoader.displayImage(iconUrlRole104, holder.middleIcon);
			}
			else{
				holder.middleIcon.setImageDrawable(null);
			}
			holder.middleFrame.setTag(item.getUid());
			holder.middleFrame.setOnClickListener(clickListener);
		}
		else{
			holder.middleFrame.setVisibility(View.GONE);
		}

		count=count+1;
		if(count<boardPersons.size()){
			UserInfo item=boardPersons.get(count);
			imageLoader.displayImage(item.getAvatar(), holder.rightAvatar);
			holder.rightName.setText(item.getUsername());
			holder.rightFrame.setVisibility(View.VISIBLE);
			if(item.getRole()==103){
				imageLoader.displayImage(iconUrlRole103, holder.rightIcon);
			}
			else if(item.getRole()==104){
				imageLoader.displayImage(iconUrlRole104, holder.rightIcon);
			}
			else{
				holder.rightIcon.setImageDrawable(null);
			}
			holder.rightFrame.setTag(item.getUid());
			holder.rightFrame.setOnClickListener(clickListener);
		}
		else{
			holder.rightFrame.setVisibility(View.GONE);
		}

		return view;
	}
}
