/*
 * Shows media thumbnails taken from an ActivityUser, with each row's height set to three sevenths
 * of the display height. The constructor reads the media list only when the user has an album.
 * update later replaces the media, user and type together and refreshes the view. getView reuses
 * rows through an ItemHolder kept in the view tag and loads each image URL over a placeholder
 * drawable.
 */
package app.adapter;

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

public class MediaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<MediaInfo> medias;
    private ImageLoader imageLoader;
    private ActivityUser user;
    private int type;

    /**
     * Stored from the constructor but not used in layout here.
     */
    private int columns;
    private int itemHeight;// 条目高度

    public MediaAdapter(Context context, ActivityUser userInfo,
                        int columns) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The media list is taken only when both the user and its album are non-null; otherwise it
        // stays null and getCount returns 0.
        if (userInfo != null && userInfo.getAlbum() != null) {
            this.medias = userInfo.getMedias();
        } else {
            this.medias = null;
        }

        this.user = userInfo;

        this.columns = columns;

        this.imageLoader = ImageLoader.getInstance(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Multiplying before dividing keeps integer precision. For example, a 1920-pixel-high
        // display gives 1920*3/7 = 822 pixels per item.
        itemHeight = wm.getDefaultDisplay().getHeight() * 3 / 7;
    }

    @Override
    public int getCount() {
        if (this.medias != null) {
            return this.medias.size();
        }
        return 0;
    }

    @Override
    public MediaInfo getItem(int position) {
        if (this.medias != null) {
            return this.medias.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the whole list rather than merging into it; passing null empties the view through
     * getCount.
     */
    public void update(ArrayList<MediaInfo> medias, ActivityUser user, int type) {
        this.type = type;
        this.medias = medias;
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaInfo media = getItem(position);
        if (convertView == null) {
            ItemHolder itemHolder = new ItemHolder();
            // The height is set only when a row is first inflated; recycled rows keep it because
            // the display size does not change.
            convertView = this.inflater.inflate(R.layout.media_list_item, null, false);
            itemHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.findViewById(com.luck.picture.lib.R.id.layout).getLayoutParams().height = itemHeight;

            convertView.setTag(itemHolder);
        }
        // The holder is read from the tag for both new and recycled rows, so the tag must be set
        // before this line.
        ItemHolder holder = (ItemHolder) convertView.getTag();

        if (media != null) {
            // The placeholder shows until the URL loads. A new listener replaces the recycled
            // row's old one so that clicks map to the current item.
            this.imageLoader.displayImage(media.getImageurl(),
                    holder.image, R.drawable.message_act_empty);
            convertView.setOnClickListener(new ItemClickListener(media));
        }

        return convertView;
    }

    private class ItemHolder {
        ImageView image;
    }

    private class ItemClickListener implements View.OnClickListener {
        private MediaInfo media;

        public ItemClickListener(MediaInfo media) {
            this.media = media;
        }

        @Override
        public void onClick(View v) {
        }

    }

}
