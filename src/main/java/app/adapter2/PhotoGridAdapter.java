/*
 * Shows photos two per list row, placing photos[2p] left and photos[2p+1] right in row p, each
 * cell a square half the screen wide. The photo list is held by reference and swapped by
 * updateData, which asks the list to redraw. getView reuses one inflated row through a
 * PhotoViewHolder, fills each present cell's note, praise and comment counts, duration and image,
 * and hides a cell that has no photo. Each bound cell gets a new PhotoClickListener holding its
 * PhotoInfo, whose onClick takes no action.
 */
package app.adapter2;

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
import com.alsania.domain.PhotoInfo;

import java.util.List;

/**
 * 相册分组
 *
 */
public class PhotoGridAdapter extends BaseAdapter {


	public LinearLayout.LayoutParams itemParams;
	/**
	 * Kept as the caller's list, not a copy, so changes the caller makes appear on the next
	 * redraw; a null list yields zero rows.
	 */
	public List<PhotoInfo> photos;
	public Activity activity;
	public int columns;
	public ImageLoader imageLoader;
	public int screenWidth;

	public PhotoGridAdapter(Activity activity, List<PhotoInfo> photos,int columns) {
		this.activity = activity;
		this.columns = columns;
		this.photos = photos;
		screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance(activity);
		itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Both cells of every row share this one square parameter object, e.g. 540 x 540 px on a
		// 1080 px wide screen.
		itemParams.width=screenWidth/2;
		itemParams.height=screenWidth/2;
	}

	/**
	 * Replaces the list reference and column value, then notifyDataSetChanged makes the list
	 * recount and rebind its rows.
	 */
	public void updateData(List<PhotoInfo> list, int column) {
		this.photos = list;
		this.columns = column;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(photos!=null){
			int count=photos.size();
			// Rounds up so an odd last photo still gets a row: 7 photos give 3 + 1 = 4 rows, with
			// the last row's right cell hidden.
			return count%2==0?count/2:count/2+1;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not a PhotoInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		// Views are looked up once per inflated row and cached in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			holder = new PhotoViewHolder();
			convertView = View.inflate(activity, R.layout.item_photo_item,null);
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rlleft);
			holder.leftPraiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.iv);
			holder.leftPlayIcon = (ImageView) convertView.findViewById(R.id.img_play);
			holder.leftPraiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise);
			holder.leftDuration = (TextView) convertView.findViewById(R.id.txt_tlheight);
			holder.leftNote =(TextView) convertView.findViewById(R.id.tv1);
			holder.leftPraiseNum = (TextView) convertView.findViewById(R.id.txt_praisenum);
			holder.leftCommentNum = (TextView) convertView.findViewById(R.id.txt_commentnum);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rlright);
			holder.rightPraiseLayout = (LinearLayout) convertView.findViewById(R.id.praiseLayout2);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.iv2);
			holder.rightDuration = (TextView) convertView.findViewById(R.id.txt_tlheight2);
			holder.rightPlayIcon = (ImageView) convertView.findViewById(R.id.img_play2);
			holder.rightPraiseIcon = (ImageView) convertView.findViewById(R.id.iv_praise2);
			holder.rightNote =(TextView) convertView.findViewById(R.id.tv2);
			holder.rightPraiseNum= (TextView) convertView.findViewById(R.id.txt_praisenum2);
			holder.rightCommentNum = (TextView) convertView.findViewById(R.id.txt_commentnum2);
			holder.leftLayout.setLayoutParams(itemParams);
			holder.rightLayout.setLayoutParams(itemParams);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		// The left cell uses index 2p and is hidden when that index is past the end of the list.
		if((position*2)<photos.size()){
			holder.leftLayout.setVisibility(View.VISIBLE);
			PhotoInfo photoInfo=photos.get(position*2);
			holder.leftPlayIcon.setBackgroundResource(R.drawable.show_home_rank_play);
			// TextUtils.isEmpty is true for both null and "", so either case hides the note
			// instead of leaving a recycled row's text visible.
			if (!TextUtils.isEmpty(photoInfo.getNote())) {
				holder.leftNote.setVisibility(View.VISIBLE);
				holder.leftNote.setText(photoInfo.getNote());
			}else{
				holder.leftNote.setVisibility(View.GONE);
			}

			holder.leftPraiseLayout.setVisibility(View.VISIBLE);

			// Prefixing "" turns the number into a string, so setText(CharSequence) is used rather
			// than setText(int), which would treat the count as a resource id.
			holder.leftPraiseNum.setText(""+photoInfo.getPraiseNum());
			holder.leftCommentNum.setText(""+photoInfo.getCommentNum());
			imageLoader.displayImage(photoInfo.getUrl(), holder.leftImage);
			holder.leftDuration.setText(photoInfo.getMedia_duration());
			// A new listener replaces the one from any earlier bind of this recycled cell, so it
			// always refers to the photo now shown.
			holder.leftLayout.setOnClickListener(new PhotoClickListener(photoInfo));
		}else {
			holder.leftLayout.setVisibility(View.GONE);
		}

		// The right cell repeats the left-cell binding for index 2p + 1.
		if((position*2+1)<photos.size()){
			holder.rightLayout.setVisibility(View.VISIBLE);
			PhotoInfo photoInfo=photos.get(position*2+1);
			holder.rightPlayIcon.setBackgroundResource(R.drawable.show_home_rank_play);
			if (!TextUtils.isEmpty(photoInfo.getNote())) {
				holder.rightNote.setVisibility(View.VISIBLE);
				holder.rightNote.setText(photoInfo.getNote());
			}else{
				holder.rightNote.setVisibility(View.GONE);
			}

			holder.rightPraiseLayout.setVisibility(View.VISIBLE);

			holder.rightPraiseNum.setText(""+photoInfo.getPraiseNum());
			holder.rightCommentNum.setText(""+photoInfo.getCommentNum());
			imageLoader.displayImage(photoInfo.getUrl(),
					holder.rightImage);
			holder.rightDuration.setText(photoInfo.getMedia_duration());
			holder.rightLayout.setOnClickListener(new PhotoClickListener(photoInfo));
		}else {
			holder.rightLayout.setVisibility(View.GONE);
		}
		return convertView;
	}



	/**
	 * Holds the views of one row's left and right cells and is stored as that row view's tag.
	 */
	public class PhotoViewHolder {
		public RelativeLayout leftLayout;
		public LinearLayout leftPraiseLayout;
		public ImageView leftImage;
		public ImageView leftPlayIcon;
		public ImageView leftPraiseIcon;
		public TextView leftDuration;
		public TextView leftPraiseNum;
		public TextView leftCommentNum;
		public TextView leftNote;

		public LinearLayout rightPraiseLayout;
		public RelativeLayout rightLayout;
		public ImageView rightImage;
		public TextView rightDuration;
		public TextView rightPraiseNum;
		public TextView rightCommentNum;
		public ImageView rightPlayIcon;
		public ImageView rightPraiseIcon;
		public TextView rightNote;
	}

	/**
	 * Carries the PhotoInfo of the cell it was attached to; onClick reads nothing from it and
	 * takes no action.
	 */
	public class PhotoClickListener implements View.OnClickListener {

		public PhotoInfo photo;

		public PhotoClickListener(PhotoInfo photo) {
			this.photo = photo;
		}

		@Override
		public void onClick(View v) {
			// no action on click
		}

	}


}
