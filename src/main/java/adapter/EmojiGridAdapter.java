/*
 * Shows one slice of the shared emoji table as a grid of image cells and reports the tapped
 * emoji's code to the listener. The constructor copies that slice once into emoji beans. getView
 * then fills each recycled cell from the in-memory bitmap cache when it can. Otherwise it asks the
 * image loader, and ImageLoadListener puts the fetched bitmap into that same cache for later
 * cells.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.EmojiBean;
import com.alsania.ui.R;
import com.alsania.ui.view.EmojiView;

import app.emoji.ChatEmojiTable;

import emoji.BitmapCache;

import java.util.ArrayList;
import java.util.Map;

/**
 * emoji表情adapter页适配器
 */
public class EmojiGridAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private EmojiView.OnEmojiClickListener listener;
    private ArrayList<EmojiBean> emojis = new ArrayList<EmojiBean>();

    public EmojiGridAdapter(Context context, int startIndex, int endIndex, EmojiView.OnEmojiClickListener listener) {
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        int i = 0;
        // Entries are counted in the table's iteration order and kept when their ordinal lies in
        // [startIndex, endIndex). With 24 and 48 this keeps ordinals 24 through 47, and a range
        // running past the table's end simply yields fewer items.
        for (Map.Entry<String, ChatEmojiTable> set : BitmapCache.emojiTable.entrySet()) {
            if (i >= startIndex && i < endIndex) {
                EmojiBean emoji = new EmojiBean();
                emoji.setCode(set.getKey());
                emoji.setStatic_url(set.getValue().getImagePath());
                emojis.add(emoji);
            }
            i++;
        }
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int pos) {
        return emojis.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        // convertView is null only when the grid has no recycled cell to offer; the holder kept in
        // the tag spares a findViewById on every rebind.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_emoji, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_emoji);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String imgUrl = emojis.get(pos).getStatic_url();
        // The cache is checked first, so a bitmap fetched once shows at once on scroll-back
        // without another load.
        Bitmap cachedBitmap = BitmapCache.getCached(imgUrl);
        if (cachedBitmap != null) {
            holder.icon.setImageBitmap(cachedBitmap);
        } else {
            imageLoader.displayImage(imgUrl, holder.icon, new ImageLoadListener(holder.icon, imgUrl));
        }
        // A fresh listener is set on every bind because a recycled cell may now show a different
        // position.
        holder.icon.setOnClickListener(v -> onItemClicked(pos, v));
        return view;
    }

    private void onItemClicked(int pos, View v) {
        if (listener != null) {
            listener.onEmojiClick(emojis.get(pos).getCode());
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onEmojiClick((String) v.getTag());
        }
    }

    private class ViewHolder {

        ImageView icon;
    }

    /**
     * Receives the loaded image for one cell, shows it and stores it under its URL, so getView's
     * cache check hits next time.
     */
    private class ImageLoadListener implements ImageLoader.ImageListener {

        private ImageView imageView;
        private String url;

        public ImageLoadListener(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
            imageView.setImageBitmap(imageContainer.getBitmap());
            BitmapCache.putCached(url, imageContainer.getBitmap());
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    }
}
