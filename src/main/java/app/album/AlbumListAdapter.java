/*
 * Shows a list of albums mixed with ad rows: entries that are null or a WeakReference become ad
 * rows, and every other entry is cast to Album. A row tap or selectAlbum moves the check mark by
 * rebinding the old row and the new row. It then reports the choice to OnAlbumSelectListener twice
 * over, as the list position and as the position counted without the ad row. The ad row's position
 * is recorded in selectedPosition when that row is bound; until then the offset assumes the ad
 * sits at position 0.
 */
package app.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import config.PickerConfig;
import holder.AdHolder;
import model.Album;

public class AlbumListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so changes to the list reach the adapter only through a
     * notify call.
     */
    private ArrayList<Object> albums;
    private LayoutInflater inflater;
    private OnAlbumSelectListener listener;
    /**
     * Adapter position of the album that shows the check mark, ad rows included.
     */
    private int selectedIndex;
    //广告项所在的位置
    private int selectedPosition = 0;
    //条目的内边距
    private int paddingLeft = 0;
    /**
     * Once hideAll sets this, every bound ad row is emptied and collapsed; nothing here sets it
     * back to false.
     */
    private boolean allHidden = false;

    public AlbumListAdapter(Context context, ArrayList<Object> albums, int selectedIndex, OnAlbumSelectListener onAlbumSelectListener) {
        this.albums = albums;
        this.inflater = LayoutInflater.from(context);
        this.listener = onAlbumSelectListener;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Rebinds every row so that ad rows already on screen drop their views.
     */
    public void hideAll() {
        allHidden = true;
        notifyDataSetChanged();
    }

    /**
     * Same steps as a row tap, for selecting from code. Example with hasAlbumAd true and the ad at
     * 0: selectAlbum(3) passes (3, 2) to the listener.
     */
    public void selectAlbum(int selectedIndex) {
        int pos = selectedIndex;
        if (PickerConfig.hasAlbumAd() && selectedIndex > selectedPosition) {
            pos = selectedIndex - 1;
        }
        // The old index is saved before it is overwritten, so both the row losing the mark and the
        // row gaining it get rebound.
        int i = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(i);
        notifyItemChanged(selectedIndex);
        this.listener.onAlbumSelected(selectedIndex, pos);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = albums.get(position);
        // Null and WeakReference entries both map to the ad type; the ad binding checks for null
        // before using the reference.
        if (object == null || object instanceof WeakReference) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AlbumViewHolder) {
            // The left padding read from the first bound album row is reused for all four sides;
            // if the layout's left padding is 0, it is read again on each bind.
            if (paddingLeft == 0) {
                paddingLeft = ((AlbumViewHolder) holder).root.getPaddingLeft();
            }
            // Only the last row gets bottom padding, so the rows above it are spaced by their top
            // padding alone.
            if (position == getItemCount() - 1) {
                ((AlbumViewHolder) holder).root.setPadding(paddingLeft, paddingLeft, paddingLeft, paddingLeft);
            } else {
                ((AlbumViewHolder) holder).root.setPadding(paddingLeft, paddingLeft, paddingLeft, 0);
            }
            // Only album rows reach this cast, because getItemViewType sends null and
            // WeakReference entries to the ad holder.
            Album album = (Album) albums.get(position);
            //加载专辑封面
            PickerConfig.imageLoader.loadImage(((AlbumViewHolder) holder).cover.getContext(), album.cover, ((AlbumViewHolder) holder).cover);
            //专辑的名称
            ((AlbumViewHolder) holder).name.setText(album.name);
            //专辑内的项目Photo或者Video的数量
            ((AlbumViewHolder) holder).count.setText(String.valueOf(album.photos.size()));
            //显示选中标记
            if (selectedIndex == position) {
                ((AlbumViewHolder) holder).checkMark.setVisibility(View.VISIBLE);
            } else {
                ((AlbumViewHolder) holder).checkMark.setVisibility(View.INVISIBLE);
            }
            //专辑的点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same offset rule as selectAlbum: rows after the ad are reported one lower.
                    int pos = position;
                    if (PickerConfig.hasAlbumAd() && position > selectedPosition) {
                        pos = position - 1;
                    }
                    int i = selectedIndex;
                    selectedIndex = position;
                    notifyItemChanged(i);
                    notifyItemChanged(position);
                    listener.onAlbumSelected(position, pos);
                }
            });
        } else if (holder instanceof AdHolder) {
            // hideAll takes precedence over albumAdVisible and returns before selectedPosition is
            // updated.
            if (allHidden) {
                ((AdHolder) holder).adFrame.removeAllViews();
                ((AdHolder) holder).adFrame.setVisibility(View.GONE);
                return;
            }
            // Recorded before the visibility check, so the album offset still applies while the ad
            // itself is hidden.
            selectedPosition = position;
            if (!PickerConfig.albumAdVisible) {
                ((AdHolder) holder).adFrame.setVisibility(View.GONE);
                return;
            }
            //加载自定义广告
            WeakReference<View> reference = (WeakReference<View>) albums.get(position);
            if (reference != null) {
                // The weak reference may have been cleared, in which case the frame keeps whatever
                // it showed before.
                View adView = reference.get();
                if (adView != null) {
                    // A View can have only one parent, and addView fails while it still has one,
                    // so the ad is first detached from its previous FrameLayout.
                    if (adView.getParent() != null && adView.getParent() instanceof FrameLayout) {
                        ((FrameLayout) adView.getParent()).removeAllViews();
                    }
                    ((AdHolder) holder).adFrame.setVisibility(View.VISIBLE);
                    ((AdHolder) holder).adFrame.removeAllViews();
                    ((AdHolder) holder).adFrame.addView(adView);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any non-zero type gets an album holder; type 0 gets an ad holder.
        if (viewType != 0) {
            return new AlbumViewHolder(inflater.inflate(R.layout.h, parent, false));
        } else {
            return new AdHolder(inflater.inflate(R.layout.f, parent, false));
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        /**
         * 专辑封面
         */
        ImageView cover;
        /**
         * 专辑名称
         */
        TextView name;
        /**
         * 专辑内资源数量
         */
        TextView count;
        /**
         * 专辑项目被选中的标记
         */
        ImageView checkMark;
        ConstraintLayout root;

        AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cover = itemView.findViewById(R.id.e);
            this.name = itemView.findViewById(R.id.y);
            this.count = itemView.findViewById(R.id.z);
            this.checkMark = itemView.findViewById(R.id.l);
            this.root = itemView.findViewById(R.id.o);
        }
    }


    public interface OnAlbumSelectListener {
        /**
         * selectedIndex is the list position including ad rows; clickedIndex is that position
         * minus one when an ad row comes before it.
         */
        void onAlbumSelected(int selectedIndex, int clickedIndex);
    }

}
