/*
 * Lays out a list of PhotoInfo items as rows of three square thumbnails, so list row p shows
 * photos 3p, 3p+1 and 3p+2. The constructor sizes the cells once from the screen width, and
 * getView fills each cell with its image, an optional audio duration and an optional praise count.
 * A tap opens PhotoScrollActivity with the tapped photo's overall index and type plus 10.
 * updateData replaces the list, the type and the praise flag together and then refreshes the rows.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.R;

import java.util.List;

public class PhotoAdapter2 extends BaseAdapter {

	public Context context;
	public List<PhotoInfo> photos;
	public ImageLoader imageLoader;
	public LayoutInflater inflater;
	/**
	 * Passed on to PhotoScrollActivity as type + 10 under the "currentType" extra.
	 */
	public int type;
	/**
	 * When true, every cell shows its heart icon and praise count; when false, both are hidden.
	 */
	public boolean showPraise;
	/**
	 * Holds the frame, image, praise icon, praise count and duration views of the three cells in
	 * one row.
	 */
	public class PhotoViewHolder {
		public FrameLayout firstFrame;
		public ImageView firstImage;
		public ImageView firstPraiseIcon;
		public TextView firstPraiseCount;
		public TextView firstDuration;
		
		public FrameLayout secondFrame;
		public ImageView secondImage;
		public ImageView secondPraiseIcon;
		public TextView secondPraiseCount;
		public TextView secondDuration;
		
		public FrameLayout thirdFrame;
		public ImageView thirdImage;
		public ImageView thirdPraiseIcon;
		public TextView thirdPraiseCount;
		public TextView thirdDuration;
	}
	/**
	 * Shared by the second and third frames of every row: same size as firstParams plus a left
	 * margin that spaces them apart.
	 */
	public LinearLayout.LayoutParams spacedParams;
	public LinearLayout.LayoutParams firstParams;
	public PhotoAdapter2(Context context, List<PhotoInfo> photos, int type, boolean showPraise) {
		this.context = context;
		this.photos = photos;
		this.type = type;
		this.showPraise = showPraise;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int margin = context.getResources().getDimensionPixelOffset(R.dimen.photo2_margin);
		// Three cells and two gaps fill the screen width. For example, a 1080 px screen with a 12
		// px margin gives (1080 - 24) / 3 = 352 px per cell.
		int width = (wm.getDefaultDisplay().getWidth() - 2 * margin) / 3;

		firstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		firstParams.width = width;
		// Height equals width, so every cell is square.
		firstParams.height = width;
		firstParams.topMargin = margin;

		spacedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		spacedParams.width = width;
		spacedParams.height = width;
		spacedParams.topMargin = margin;
		spacedParams.leftMargin = margin;

	}

	/**
	 * Starts PhotoScrollActivity at the given overall photo index, used by the first cell of a
	 * row.
	 */
	private void openPhoto(int position, View v) {
		Intent intent = new Intent();
		intent.setClass(context, PhotoScrollActivity.class);
		intent.putExtra("index", position);
		intent.putExtra("currentType", type+10);
		context.startActivity(intent);
	}
	/**
	 * Adds 1 to the index it is given, so the second cell passes the index of its row's first
	 * photo and still opens its own photo.
	 */
	private void openNextPhoto(int position, View v) {
		Intent intent = new Intent();
		intent.setClass(context, PhotoScrollActivity.class);
		intent.putExtra("index", position+1);
		intent.putExtra("currentType", type+10);
		context.startActivity(intent);

	}
	/**
	 * Adds 2 to the index it is given. For example, the third cell of row 2 passes 6 and opens
	 * photo 8.
	 */
	private void openPhotoAfterNext(int position, View v) {
		Intent intent = new Intent();
		intent.setClass(context, PhotoScrollActivity.class);
		intent.putExtra("index", position+2);
		intent.putExtra("currentType", type+10);
		context.startActivity(intent);

	}
	/**
	 * All three values change before the single notifyDataSetChanged, so no row is drawn with a
	 * mix of old and new settings.
	 */
	public void updateData(boolean showPraise, List<PhotoInfo> photos, int type) {
		this.type = type;
		this.showPraise = showPraise;
		this.photos = photos;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if (photos != null && photos.size() > 0) {
			// Rounds up to whole rows of three. For example, 7 photos give 7 / 3 = 2 with
			// remainder 1, so 3 rows, the last holding a single photo.
			return photos.size() % 3 == 0 ? photos.size() / 3 : photos.size() / 3 + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_photo, null);
			holder = new PhotoViewHolder();
			holder.firstFrame = (FrameLayout) convertView.findViewById(R.id.photo_frame);
			holder.secondFrame = (FrameLayout) convertView.findViewById(R.id.photo_frame2);
			holder.thirdFrame = (FrameLayout) convertView.findViewById(R.id.photo_frame3);
			// Cell sizes are set when a row is inflated; a recycled row keeps the params it got
			// then.
			holder.firstFrame.setLayoutParams(firstParams);
			holder.secondFrame.setLayoutParams(spacedParams);
			holder.thirdFrame.setLayoutParams(spacedParams);
			// The view ids do not follow the cell order: the first cell's image is second_photo,
			// the second's third_photo, the third's fourth_photo.
			holder.firstImage = (ImageView) convertView.findViewById(R.id.second_photo);
			holder.firstPraiseIcon = (ImageView) convertView.findViewById(R.id.heart);
			holder.firstPraiseCount = (TextView) convertView.findViewById(R.id.praise_count1);
			holder.firstDuration=(TextView) convertView.findViewById(R.id.photo_duration1);
			holder.secondImage = (ImageView) convertView.findViewById(R.id.third_photo);
			holder.secondPraiseIcon = (ImageView) convertView.findViewById(R.id.heart2);
			holder.secondPraiseCount = (TextView) convertView.findViewById(R.id.praise_count2);
			holder.secondDuration=(TextView) convertView.findViewById(R.id.photo_duration2);
			holder.thirdImage = (ImageView) convertView.findViewById(R.id.fourth_photo);
			holder.thirdPraiseIcon = (ImageView) convertView.findViewById(R.id.heart3);
			holder.thirdPraiseCount = (TextView) convertView.findViewById(R.id.praise_count3);
			holder.thirdDuration=(TextView) convertView.findViewById(R.id.photo_duration3);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		// The praise icons are set for all three cells on every call, because a recycled row may
		// have been drawn under the other setting.
		if (showPraise) {
			holder.firstPraiseIcon.setVisibility(View.VISIBLE);
			holder.secondPraiseIcon.setVisibility(View.VISIBLE);
			holder.thirdPraiseIcon.setVisibility(View.VISIBLE);
		} else {
			holder.firstPraiseIcon.setVisibility(View.GONE);
			holder.secondPraiseIcon.setVisibility(View.GONE);
			holder.thirdPraiseIcon.setVisibility(View.GONE);
		} 
		
		// Index of this row's first photo in the flat list; it moves up by one for each of the
		// next two cells.
		int currentPosition = position * 3;
		if (currentPosition < photos.size()) {
			holder.firstFrame.setVisibility(View.VISIBLE);
			final PhotoInfo photo = photos.get(currentPosition);
			holder.firstImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photo.getUrl(), holder.firstImage);
			// The duration label is shown only when the photo has an audio URL; the duration is
			// followed by two apostrophes.
			if (!TextUtils.isEmpty(photo.getAudio_url())) {
				holder.firstDuration.setVisibility(View.VISIBLE);
				// An else branch that hides the label is needed because a recycled row may still
				// show the last photo's duration.
				holder.firstDuration.setText(photo.getDuration()+"''");
			}else {
				holder.firstDuration.setVisibility(View.GONE);
			}
			// Copied into a final local so the click listener keeps the index this row had when it
			// was bound.
			final int firstPosition = currentPosition;
			holder.firstImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPhoto(firstPosition, v);
				}
			});
			if (showPraise) {
				holder.firstPraiseCount.setVisibility(View.VISIBLE);
				holder.firstPraiseCount.setText(String.valueOf(photo.getPraiseNum()));
			} else {
				holder.firstPraiseCount.setVisibility(View.GONE);
			}
		} else {
			// With fewer photos than cells, the trailing cells of the last row are hidden. They
			// still have to be set GONE here, because a recycled row may have shown them before.
			holder.firstFrame.setVisibility(View.GONE);
		}
		currentPosition = currentPosition + 1;
		if (currentPosition < photos.size()) {
			holder.secondFrame.setVisibility(View.VISIBLE);
			final PhotoInfo photo = photos.get(currentPosition);
			holder.secondImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photo.getUrl(), holder.secondImage);
			if (!TextUtils.isEmpty(photo.getAudio_url())) {
				holder.secondDuration.setVisibility(View.VISIBLE);
				holder.secondDuration.setText(photo.getDuration()+"''"); 
			}else {
				holder.secondDuration.setVisibility(View.GONE);
			}
			// Subtracts 1 here so that the add in openNextPhoto gives back this cell's own index.
			final int firstPosition = currentPosition - 1;
			holder.secondImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openNextPhoto(firstPosition, v);
				}
			});
			if (showPraise) {
				holder.secondPraiseCount.setVisibility(View.VISIBLE);
				holder.secondPraiseCount.setText(String.valueOf(photo.getPraiseNum()));
			} else {
				holder.secondPraiseCount.setVisibility(View.GONE);
			}
		} else {
			holder.secondFrame.setVisibility(View.GONE);
		}
		
		currentPosition = currentPosition + 1;
		if (currentPosition < photos.size()) {
			holder.thirdFrame.setVisibility(View.VISIBLE);
			final PhotoInfo photo = photos.get(currentPosition);
			holder.thirdImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(photo.getUrl(), holder.thirdImage);
			if (!TextUtils.isEmpty(photo.getAudio_url())) {
				holder.thirdDuration.setVisibility(View.VISIBLE);
				holder.thirdDuration.setText(photo.getDuration()+"''");
			}else {
				holder.thirdDuration.setVisibility(View.GONE);
			}
			// Subtracts 2 here so that the add in openPhotoAfterNext gives back this cell's own
			// index.
			final int firstPosition = currentPosition - 2;
			holder.thirdImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPhotoAfterNext(firstPosition, v);
				}
			});
			
			// Like the icons, the count's visibility is set on every bind so recycled rows match
			// the current showPraise value.
			if (showPraise) {
				holder.thirdPraiseCount.setVisibility(View.VISIBLE);
				holder.thirdPraiseCount.setText(String.valueOf(photo.getPraiseNum()));
			} else {
				holder.thirdPraiseCount.setVisibility(View.GONE);
			}
		} else {
			holder.thirdFrame.setVisibility(View.GONE);
		}
		return convertView;
	}

}
