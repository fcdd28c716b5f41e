/*
 * Lays out a list of photos two per row, in square cells half the screen wide. Row position p
 * shows photos 2p and 2p+1. A cell whose index runs past the list is hidden, so an odd-length list
 * ends with a half-filled row. The row count and each cell's bind both derive from the same list,
 * which setPhotos replaces before asking the view to rebind. Each shown cell gets its thumbnail
 * through imageLoader, along with its note, praise and comment counts and duration.
 */
package app.adapter;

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

public class PhotoGridAdapter2 extends BaseAdapter {

    private Activity activity;
    private List<PhotoInfo> photos;
    private int mode;
    private int screenWidth;
    private ImageLoader imageLoader;
    /**
     * One LayoutParams instance is shared by both cells of every inflated row, so all cells get
     * the same size.
     */
    LinearLayout.LayoutParams itemParams;

    public PhotoGridAdapter2(Activity activity, List<PhotoInfo> photos, int mode) {
        this.activity = activity;
        this.mode = mode;
        this.photos = photos;
        // Width is read once here, in pixels; for example, 1080 gives 540 by 540 cells. A later
        // change of screen width is not picked up by this adapter instance.
        this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        imageLoader = ImageLoader.getInstance(activity);
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.width = screenWidth / 2;
        itemParams.height = screenWidth / 2;
    }

    /**
     * Replacing the list and calling notifyDataSetChanged makes the list view re-query getCount
     * and rebind the visible rows.
     */
    public void setPhotos(List<PhotoInfo> photos, int mode) {
        this.photos = photos;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds size/2 up, so 4 photos give 2 rows and 5 give 3. A null list gives 0 rows, so
        // getView is not reached with a null list.
        if (photos != null) {
            int size = photos.size();
            if (size % 2 == 0) {
                return size / 2;
            } else {
                return size / 2 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position rather than a photo, since a row holds up to two photos.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder viewHolder = null;
        View v = null;
        if (convertView == null) {
            viewHolder = new PhotoViewHolder();
            v = View.inflate(activity, R.layout.half_photo_list_item, null);
            viewHolder.cell1 = (RelativeLayout) v.findViewById(R.id.cell1);
            viewHolder.footer1 = (LinearLayout) v.findViewById(R.id.caption1);
            viewHolder.thumb1 = (ImageView) v.findViewById(R.id.thumb1);
            viewHolder.background1 = (ImageView) v.findViewById(R.id.new_background);
            viewHolder.badge1 = (ImageView) v.findViewById(R.id.new_badge);
            viewHolder.duration1 = (TextView) v.findViewById(R.id.duration1);
            viewHolder.note1 = (TextView) v.findViewById(R.id.caption_top1);
            viewHolder.praise1 = (TextView) v.findViewById(R.id.praise_count1);
            viewHolder.comment1 = (TextView) v.findViewById(R.id.comment_count1);
            viewHolder.cell2 = (RelativeLayout) v.findViewById(R.id.cell2);
            viewHolder.footer2 = (LinearLayout) v.findViewById(R.id.caption2);
            viewHolder.thumb2 = (ImageView) v.findViewById(R.id.thumb2);
            viewHolder.duration2 = (TextView) v.findViewById(R.id.duration2);
            viewHolder.background2 = (ImageView) v.findViewById(R.id.new_background1);
            viewHolder.badge2 = (ImageView) v.findViewById(R.id.new_badge1);
            viewHolder.note2 = (TextView) v.findViewById(R.id.caption_top2);
            viewHolder.praise2 = (TextView) v.findViewById(R.id.praise_count2);
            viewHolder.comment2 = (TextView) v.findViewById(R.id.comment_count2);
            // Cell sizes are set only when a row is first inflated; recycled rows keep them.
            viewHolder.cell1.setLayoutParams(itemParams);
            viewHolder.cell2.setLayoutParams(itemParams);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (PhotoViewHolder) v.getTag();
        }
        // The left cell of row p shows photo 2p. With 5 photos, row 2 shows photo 4 here and hides
        // the right cell, because index 5 is past the end.
        int index = position * 2;
        if (index < photos.size()) {
            // VISIBLE is set explicitly because a recycled row may have had this cell hidden.
            viewHolder.cell1.setVisibility(View.VISIBLE);
            PhotoInfo photo = photos.get(index);
            viewHolder.background1.setBackgroundResource(R.drawable.shape_photo_log_duration);
            // The note line takes no space when the note is empty or null.
            if (!TextUtils.isEmpty(photo.getNote())) {
                viewHolder.note1.setVisibility(View.VISIBLE);
                viewHolder.note1.setText(photo.getNote());
            } else {
                viewHolder.note1.setVisibility(View.GONE);
            }
            viewHolder.footer1.setVisibility(View.VISIBLE);
            // The counts are turned into strings with + "" so that setText treats them as text and
            // not as a string resource id.
            viewHolder.praise1.setText(photo.getPraiseNum() + "");
            viewHolder.comment1.setText(photo.getCommentNum() + "");

            imageLoader.displayImage(photo.getUrl(), viewHolder.thumb1);
            viewHolder.duration1.setText(photo.getMedia_duration());
            // A new listener on each bind ties the cell to the photo now shown rather than one
            // from a recycled row.
            viewHolder.cell1.setOnClickListener(new PhotoClickListener(photo));
        } else {
            // GONE rather than INVISIBLE, so the empty slot takes no space.
            viewHolder.cell1.setVisibility(View.GONE);
        }

        index += 1;
        if (index < photos.size()) {
            viewHolder.cell2.setVisibility(View.VISIBLE);
            PhotoInfo photo = photos.get(index);
            viewHolder.background2.setBackgroundResource(R.drawable.shape_photo_log_duration);
            if (!TextUtils.isEmpty(photo.getNote())) {
                viewHolder.note2.setVisibility(View.VISIBLE);
                viewHolder.note2.setText(photo.getNote());
            } else {
                viewHolder.note2.setVisibility(View.GONE);
            }
            viewHolder.footer2.setVisibility(View.VISIBLE);
            viewHolder.praise2.setText(photo.getPraiseNum() + "");
            viewHolder.comment2.setText(photo.getCommentNum() + "");
            imageLoader.displayImage(photo.getUrl(), viewHolder.thumb2);
            viewHolder.duration2.setText(photo.getMedia_duration());
            viewHolder.cell2.setOnClickListener(new PhotoClickListener(photo));
        } else {
            viewHolder.cell2.setVisibility(View.GONE);
        }

        return v;
    }

    private class PhotoViewHolder {
        RelativeLayout cell1;
        LinearLayout footer1;
        ImageView thumb1;
        ImageView background1;
        ImageView badge1;
        TextView duration1;
        TextView praise1;
        TextView comment1;
        TextView note1;
        LinearLayout footer2;
        RelativeLayout cell2;
        ImageView thumb2;
        TextView duration2;
        TextView praise2;
        TextView comment2;
        ImageView background2;
        ImageView badge2;
        TextView note2;
    }

    private class PhotoClickListener implements View.OnClickListener {
        private PhotoInfo photo;

        public PhotoClickListener(PhotoInfo photo) {
            this.photo = photo;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
