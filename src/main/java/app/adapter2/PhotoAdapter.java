/*
 * Shows a user's album photos as tiles three sevenths of the display height tall, and opens
 * PhotoScrollActivity at the tapped index. The photo list, user, album type and minimum photo
 * count are replaced together by updateData. The click listener reads the adapter's current type,
 * count and user when the tap happens, but captures the position when the tile is bound. A null
 * photo list gives zero tiles.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.PhotoInfo;
import com.alsania.ui.PhotoScrollActivity;

import java.util.ArrayList;

/**
 * [用户相册的adapter]<BR>
 *
 */
public class PhotoAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private Context context;
	private ArrayList<PhotoInfo> photos;

	private ActivityUser user;
	private int photoType;
	/**
	 * Stays 0 until updateData sets it, because the constructor does not take it.
	 */
	private int minPhotoCount;
	private LayoutInflater inflater;
	private int userId;
	private int height;

	private class PhotoViewHolder {
		ImageView photo;
	}

	public PhotoAdapter(Context context, ActivityUser user, int userId,
			int photoType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Album photos are used only when both the user and the album are non-null.
		if (user != null && user.getAlbum() != null) {
			photos = user.getAlbum();
		} else {
			photos = null;
		}
		this.user = user;
		this.userId = userId;
		this.photoType = photoType; // 相册类型
		imageLoader = ImageLoader.getInstance(context);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1920-pixel-high display gives 822-pixel tiles.
		height = windowManager.getDefaultDisplay().getHeight() * 3 / 7; // 3/7
	}

	@Override
	public int getCount() {
		if (photos != null) {
			return photos.size();
		}
		return 0;
	}

	@Override
	public PhotoInfo getItem(int position) {
		if (photos != null) {
			return photos.get(position);
		}

		return null;
	}

	public void updateData(ArrayList<PhotoInfo> photos, ActivityUser user,
			int sectionName, int minPhotoCount) {
		this.minPhotoCount = minPhotoCount;
		this.photoType = sectionName; // 相册类型
		this.photos = photos;
		this.user = user;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View view;
		PhotoViewHolder mPhotoViewHolder;

		final PhotoInfo photo = getItem(position);

		if (convertView == null) {
			mPhotoViewHolder = new PhotoViewHolder();
			view = inflater.inflate(R.layout.photo_item, null, false);
			// The tag view in photo_item is hidden once at inflation, and recycled tiles keep it
			// hidden.
			view.findViewById(R.id.tag).setVisibility(
					View.GONE);
			mPhotoViewHolder.photo = (ImageView) view
					.findViewById(R.id.photo);
			// The height, like the tag visibility, is set only on first inflation.
			view.findViewById(com.appsflyer.R.id.layout)
					.getLayoutParams().height = height;
			view.setTag(mPhotoViewHolder);
		} else {
			view = convertView;
			mPhotoViewHolder = (PhotoViewHolder) view.getTag();
		}

		// Only tiles that have a photo get a click listener.
		if (photo != null) {
			imageLoader.displayImage(photo.getUrl(), mPhotoViewHolder.photo,R.drawable.default_empty_photo);

			// 进入查看大图界面
			view.setOnClickListener(new PhotoClickListener(photo, position));
		}

		return view;
	}

	/**
	 * [相册条目的点击监听]<BR>
	 */
	class PhotoClickListener implements View.OnClickListener {
		private PhotoInfo photo;
		private int position;

		public PhotoClickListener(PhotoInfo photo, int position) {
			this.photo = photo;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// user is read at click time from the constructor or the last updateData call, so it
			// must be non-null by then.
			Intent intentPhone = new Intent(context, PhotoScrollActivity.class);
			Bundle bundle = new Bundle();
			// index is the position captured when the tile was bound. fuid is the userId passed to
			// the constructor, not a value taken from the user object.
			bundle.putInt("index", position);
			bundle.putInt("phototype", photoType);
			bundle.putInt("min_photo", minPhotoCount);
			bundle.putString("fnickname", user.getNickname());
			bundle.putInt("gender", user.getGender());
			bundle.putString("aname", user.getAname());
			bundle.putString("favatar", user.getAvatar());
			bundle.putInt("fuid", userId);
			intentPhone.putExtras(bundle);
			context.startActivity(intentPhone);
		}
	}
}
