/*
 * Shows an ActivityUser's media as photo tiles, each fixed at three sevenths of the display
 * height. The media list comes from the user at construction, and updateMedias replaces it
 * together with the user. A null list yields zero tiles. Each bound tile loads the media image
 * URL, passing default_empty_photo.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ActivityUser;
import com.alsania.domain.MediaInfo;

import java.util.ArrayList;

/**
 * [用户相册的adapter]<BR>
 *
 */
public class MediaAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private Context context;
	private ArrayList<MediaInfo> medias;
	private ActivityUser user;
	private int filterType;
	private int mediaType;
	private LayoutInflater inflater;
	private int itemHeight;

	private class MediaViewHolder {
		ImageView photo;
	}

	public MediaAdapter(Context context, ActivityUser user, int mediaType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (user != null && user.getAlbum() != null) {
			// Media are taken only when both the user and getAlbum are non-null. Otherwise the
			// adapter starts with no rows.
			medias = user.getMedias();
		} else {
			medias = null;
		}
		this.user = user;
		this.mediaType = mediaType;
		imageLoader = ImageLoader.getInstance(context);

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1920-pixel-high display gives 1920 * 3 / 7 = 822 pixels. Multiplying before
		// dividing keeps the integer result from losing more precision.
		itemHeight = windowManager.getDefaultDisplay().getHeight() * 3 / 7; // 3/7
	}

	@Override
	public MediaInfo getItem(int position) {
		// Returning null for a null list pairs with getCount returning 0, so getView normally
		// never sees it.
		if (medias != null) {
			return medias.get(position);
		}

		return null;
	}

	public void updateMedias(ArrayList<MediaInfo> medias, ActivityUser user, int sectionName) {
		this.filterType = sectionName; // 相册类型
		this.medias = medias;
		this.user = user;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (medias != null) {
			return medias.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view;
		MediaViewHolder mPhotoViewHolder;
		final MediaInfo media = getItem(position);
		if (convertView == null) {
			mPhotoViewHolder = new MediaViewHolder();
			view = inflater.inflate(R.layout.photo_item, null, false);
			mPhotoViewHolder.photo = (ImageView) view.findViewById(R.id.photo);
			// The height is set only at first inflation, and recycled tiles keep it.
			view.findViewById(com.appsflyer.R.id.layout).getLayoutParams().height = itemHeight;
			view.setTag(mPhotoViewHolder);
		} else {
			view = convertView;
			mPhotoViewHolder = (MediaViewHolder) view.getTag();
		}

		if (media != null) {
			imageLoader.displayImage(media.getImageurl(), mPhotoViewHolder.photo,R.drawable.default_empty_photo);

			view.setOnClickListener(new MediaClickListener(media));
		}

		return view;
	}

	class MediaClickListener implements View.OnClickListener {
		private MediaInfo media;

		public MediaClickListener(MediaInfo media) {
			this.media = media;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
