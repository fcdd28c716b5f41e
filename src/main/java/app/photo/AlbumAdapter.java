/*
 * Shows a flat list of photos as a two-column grid, where each adapter row holds the photos at
 * indices 2p and 2p+1. The constructor works out one square cell size from the screen width and a
 * padding dimension. getView applies that size to both cell containers and scales the badges to
 * match. setPhotos replaces the list and asks the view to redraw, and getCount halves the photo
 * count, rounding up. Tapping a cell passes that photo's flat index and object to the
 * PhotoListener.
 */
package app.photo;

import com.alsania.ui.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.DensityUtils;
import app.config.ImageLoaders;

import com.alsania.domain.PhotoInfo;

import image.PhotoListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams imageParams;
    private int itemSize;

    private List<PhotoInfo> photos;
    private PhotoListener listener;

    public AlbumAdapter(Context context, PhotoListener listener) {
        this.context = context;
        this.listener = listener;
        photos = new ArrayList<PhotoInfo>();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int padding = context.getResources().getDimensionPixelOffset(R.dimen.four_8_adapter_px);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Takes six paddings off the screen width and halves the rest. For example, width 1080
        // with padding 12 gives (1080 - 72) / 2 = 504 px per cell.
        itemSize = (windowManager.getDefaultDisplay().getWidth() - padding * 6) / 2;
        // One LayoutParams instance is given to both containers of every inflated row, so any
        // change to it affects all cells at once.
        imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置图片view的宽高
        imageParams.height = itemSize;
        imageParams.width = itemSize;
        imageParams.topMargin = padding;
        imageParams.leftMargin = padding;
        imageParams.rightMargin = padding;
        imageParams.bottomMargin = padding;
    }

    /**
     * Makes each badge as wide as a cell and gives it a 58:340 height ratio using integer math.
     * For example, 504 * 58 / 340 = 85. The existing params are cast to FrameLayout.LayoutParams,
     * so each badge must sit directly inside a FrameLayout.
     */
    private void resizeBadges(ImageView leftBadge, ImageView rightBadge) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leftBadge.getLayoutParams();
        params.width = itemSize;
        params.height = params.width * 58 / 340;
        leftBadge.setLayoutParams(params);
        params = (FrameLayout.LayoutParams) rightBadge.getLayoutParams();
        params.width = itemSize;
        params.height = params.width * 58 / 340;
        rightBadge.setLayoutParams(params);
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list are not
     * shown until setPhotos is called again. data must not be null, because addAll would throw.
     */
    public void setPhotos(List<PhotoInfo> data) {
        photos.clear();
        photos.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Returns one row per pair of photos, rounded up. For example, 5 photos give 3 rows, 4 give 2,
     * and an empty list gives 0.
     */
    public int getCount() {
        if (photos == null) {
            return 0;
        }
        int size;
        if (photos.size() % 2 == 0) {
            size = photos.size() / 2;
        } else {
            size = photos.size() / 2 + 1;
        }
        return size;
    }

    public Object getItem(int position) {
        // Returns a new list of the row's photos, ending at the list size. With 5 photos, position
        // 2 gives subList(4, 5), a single photo.
        return new ArrayList<PhotoInfo>(photos.subList(position * 2, Math.min(position * 2 + 2, photos.size())));
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated and its children looked up only when no recycled view is given. The
        // ViewHolder stored in the tag saves those lookups on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.album_item, null);
            viewHolder.leftContainer = (FrameLayout) convertView.findViewById(R.id.left_layer);
            viewHolder.leftContainer.setLayoutParams(imageParams);
            viewHolder.rightContainer = (FrameLayout) convertView.findViewById(R.id.right_layer);
            viewHolder.rightContainer.setLayoutParams(imageParams);
            viewHolder.leftInfo = (LinearLayout) convertView.findViewById(R.id.photo_left_info);
            viewHolder.rightInfo = (LinearLayout) convertView.findViewById(R.id.photo_right_info);
            viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.photo_left_item);
            viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.photo_right_item);
            viewHolder.leftBadge = (ImageView) convertView.findViewById(R.id.photo_left_badge);
            viewHolder.rightBadge = (ImageView) convertView.findViewById(R.id.photo_right_badge);
            viewHolder.leftNote = (TextView) convertView.findViewById(R.id.photo_left_survey);
            viewHolder.rightNote = (TextView) convertView.findViewById(R.id.photo_right_survey);
            viewHolder.leftPraiseIcon = (ImageView) convertView.findViewById(R.id.image_left_praise);
            viewHolder.rightPraiseIcon = (ImageView) convertView.findViewById(R.id.image_right_praise);
            viewHolder.leftPraiseCount = (TextView) convertView.findViewById(R.id.image_left_praise_num);
            viewHolder.rightPraiseCount = (TextView) convertView.findViewById(R.id.image_right_praise_num);
            // The badges are resized once per inflated view, because itemSize does not change
            // after construction.
            resizeBadges(viewHolder.leftBadge, viewHolder.rightBadge);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Maps the row to its pair: the left index is 2 * position and the right index is 2 *
        // position + 1. For example, position 2 gives finalposition 6, so the left photo is index
        // 4 and the right is index 5.
        final int finalposition = (position + 1) * 2;
        // The left index is always within range for a position below getCount. Only a null element
        // hides the left cell.
        if (photos.get(finalposition - 2) != null) {
            int round = DensityUtils.dpToPx(4.0F);
            ImageLoaders.loadRoundedImage(context, photos.get(finalposition - 2).getUrl(), round,viewHolder.leftImage);
            viewHolder.leftNote.setText(photos.get(finalposition - 2).getNote());
            viewHolder.leftContainer.setVisibility(View.VISIBLE);
            viewHolder.leftInfo.setVisibility(View.VISIBLE);
            // The empty-string concatenation passes a String to setText.
            viewHolder.leftPraiseCount.setText("" + photos.get(finalposition - 2).getPraiseNum());
            // The photo is captured in a final local for the click handler. The listener is set
            // again on every bind, so a recycled view reports its current photo and not an earlier
            // one.
            final PhotoInfo photo = photos.get(finalposition - 2);
            viewHolder.leftContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onPhotoResult(finalposition - 2, photo);
                }
            });
        } else {
            viewHolder.leftContainer.setVisibility(View.GONE);
            viewHolder.leftInfo.setVisibility(View.GONE);
        }
        // The size check comes first so the || short-circuits. On the last row of an odd-sized
        // list the right index equals the size, and get would throw.
        if (finalposition - 1 >= photos.size() || photos.get(finalposition - 1) == null) {
            // Visibility is set in both branches because a recycled view may still be hidden or
            // shown from its previous row.
            viewHolder.rightContainer.setVisibility(View.GONE);
            viewHolder.rightInfo.setVisibility(View.GONE);
        } else {
            int round = DensityUtils.dpToPx(4.0F);
            ImageLoaders.loadRoundedImage(context, photos.get(finalposition - 1).getUrl(), round,viewHolder.rightImage);
            viewHolder.rightNote.setText(photos.get(finalposition - 1).getNote());
            viewHolder.rightContainer.setVisibility(View.VISIBLE);
            viewHolder.rightInfo.setVisibility(View.VISIBLE);
            viewHolder.rightPraiseCount.setText("" + photos.get(finalposition - 1).getPraiseNum());
            final PhotoInfo photo = photos.get(finalposition - 1);
            viewHolder.rightContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onPhotoResult(finalposition - 1, photo);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the child views of one inflated row, stored in its tag so they are found only once.
     */
    private class ViewHolder {
        ImageView rightImage;
        ImageView leftImage;
        ImageView rightBadge;
        ImageView leftBadge;
        TextView leftNote;
        TextView rightNote;
        FrameLayout rightContainer;
        FrameLayout leftContainer;
        LinearLayout leftInfo;
        LinearLayout rightInfo;
        ImageView leftPraiseIcon;
        ImageView rightPraiseIcon;
        TextView leftPraiseCount;
        TextView rightPraiseCount;
    }
}
