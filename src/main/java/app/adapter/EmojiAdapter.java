/*
 * Builds one page of emoji cells from the shared EmojiCache map and reports taps by emoji code.
 * The constructor copies a slice of EmojiCache.emojisByCode into EmojiBean items. getView shows
 * each icon from EmojiCache's bitmaps. On a miss it loads the icon's URL through the ImageLoader,
 * and EmojiImageListener draws the result and saves it back into the cache.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valsatia.ui.R;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.view.EmojiView;

import app.util2.ImageViewUtils;

import emoji.EmojiCache;

import app.emoji.EmojiItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * 表情适配器
 *
 */
public class EmojiAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Filled only by the constructor; the positions given to getView and onEmojiClick index into
	 * it.
	 */
	private ArrayList<EmojiBean> emojis=new ArrayList<>();
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private EmojiView.OnEmojiSelectedListener listener;
	
	/**
	 * Counts every map entry in iteration order and keeps those whose zero-based index i meets
	 * startIndex <= i < endIndex. For example, startIndex 20 and endIndex 40 keep the 21st to 40th
	 * entries. Pages built from adjacent ranges line up only if the map iterates in the same order
	 * each time, and an empty range yields no items.
	 */
	public EmojiAdapter(Context context,int startIndex,int endIndex, EmojiView.OnEmojiSelectedListener listener){
		imageLoader=ImageLoader.getInstance(context);
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener=listener;
		int i = 0;
		for (Map.Entry<String, EmojiItem> entry : EmojiCache.emojisByCode.entrySet()) {
			if (i >= startIndex && i < endIndex) {
				EmojiBean emojiBean = new EmojiBean();
				emojiBean.setCode(entry.getKey());
				emojiBean.setStatic_url(entry.getValue().getText());
				this.emojis.add(emojiBean);
			}
			i ++;
		}
	}
	
	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view carries its ViewHolder in its tag, so inflation and findViewById happen
		// once per cell view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_emoji, null);
			holder.icon = convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String staticUrl = emojis.get(position).getStatic_url();
		Bitmap bitmap = EmojiCache.loadBitmap(staticUrl);
		if (bitmap != null) {
			ImageViewUtils.setBitmapSafe(holder.icon, bitmap);
		} else {
			imageLoader.displayImage(staticUrl, holder.icon, new EmojiImageListener(holder.icon, staticUrl));
		}
		// Rebound on each bind so a recycled view reports its current position, not the one it
		// showed before.
		holder.icon.setOnClickListener(view -> onEmojiClick(position, view));
		return convertView;
	}

	public class ViewHolder{
		public ImageView icon;
	}

	public class EmojiImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;
		private String url;
		public EmojiImageListener(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			ImageViewUtils.setBitmapSafe(imageView, response.getBitmap());
			EmojiCache.saveBitmap(url, response.getBitmap());
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onEmojiSelected((String)view.getTag());
		}
	}

	private void onEmojiClick(final int position, final View view) {
		if (listener != null) {
			listener.onEmojiSelected(emojis.get(position).getCode());
		}
	}
}
