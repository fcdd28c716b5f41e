/*
 * Drives a photo picker grid whose rows are an optional ad at position 0, then an optional camera
 * tile, then photos. Selection is kept in the static SelectedPhotos store and in each Photo's
 * selected flag. The mask tap handler and selectPhoto update both, then rebind rows so that
 * updateCheckView redraws the badges from them. singleChoice tracks whether the selected count
 * equals PickerConfig.maxCount and gives unselected badges a different style, while showIndex
 * sends taps through the one-item mode. Changes end in PhotoSelectListener callbacks: onRefresh
 * after a change, onSelectLimit or a toast on rejection, and onPreviewClick with a position that
 * leaves out the ad and camera rows.
 */
package app.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.huantansheng.easyphotos.R;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.widget.PressedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import config.PickerConfig;
import holder.AdHolder;
import sdk.SdkInitializer;
import selection.SelectedPhotos;
import util.TimeFormatter;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    /**
     * Read live by reference; photo rows are cast to Photo and ad rows hold WeakReference<View>
     * entries.
     */
    private ArrayList<Object> photos;
    private PhotoSelectListener listener;
    private LayoutInflater inflater;
    //超出上限时提示中显示的值
    private long maxSize;
    //允许的上限
    private long maxCount;
    //已选数量是否达到上限
    private boolean singleChoice;
    //最多只能选一个时为true
    private boolean showIndex;
    //只能选一个时，已选中项目的位置
    private int selectedPosition;
    /**
     * Set by hideAll and never cleared here; while true, every bound ad row is emptied and
     * collapsed.
     */
    private boolean allHidden = false;

    public PhotoGridAdapter(Context context, ArrayList<Object> photos, PhotoSelectListener listener) {
        this.photos = photos;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // Computed once here; afterwards refreshSelection and the tap handlers keep it in step
        // with the store.
        singleChoice = SelectedPhotos.count() == PickerConfig.maxCount;
        // With a one-item limit, taps go to selectPhoto instead of the counting path.
        showIndex = PickerConfig.maxCount == 1;
        // maxCount limits photo.duration, the value shown as a video's duration, not the number of items.
        // maxSize is only the number put into the over-limit toast.
        maxCount = SdkInitializer.getMaxLimit();
        maxSize = SdkInitializer.convertLimit(maxCount);
    }

    /**
     * One-item mode. Tapping the selected photo deselects it. Tapping another replaces it if it
     * passes the photo.duration limit; otherwise only a toast is shown and nothing changes.
     */
    private void selectPhoto(Photo photo, int position) {
        // Checks the store rather than photo.selected, comparing paths with the single stored
        // entry at index 0.
        if (!SelectedPhotos.isEmpty()) {
            if (SelectedPhotos.getPath(0).equals(photo.path)) {
                SelectedPhotos.removePhoto(photo);
            } else {
                // A duration equal to maxCount still passes; only strictly larger values are
                // refused.
                if (photo.duration <= maxCount) {
                    SelectedPhotos.removeAt(0);
                    SelectedPhotos.addPhoto(photo);
                    // Rebinds the cell that held the previous selection so its badge clears;
                    // selectedPosition was recorded when that cell was bound.
                    notifyItemChanged(selectedPosition);
                } else {
                    // The refusal returns before any notify or onRefresh, so neither the grid nor
                    // the listener sees a change.
                    SdkInitializer.showToast(String.format(Utils.getApp().getString(R.string.q), maxSize));
                    return;
                }
            }
        } else {
            if (photo.duration <= maxCount) {
                SelectedPhotos.addPhoto(photo);
            } else {
                SdkInitializer.showToast(String.format(Utils.getApp().getString(R.string.q), maxSize));
                return;
            }
        }
        // Reached after an add, a replace or a deselect; only the tapped cell, plus the old cell
        // on a replace, gets rebound.
        notifyItemChanged(position);
        listener.onRefresh();
    }

    /**
     * 获取photo被选中的位置，并进行相应的照片被选择栏样式的设置
     * @param textView             photo被选中的位置视图
     * @param selected             photo是否被选中
     * @param photo                当前photo
     * @param position             当前photo在列表中的位置
     */
    private void updateCheckView(TextView textView, boolean selected, Photo photo, int position) {
        // selected comes from photo.selected, while the number shown comes from the store.
        if (selected) {
            //得到photo被选中的位置
            String idx = SelectedPhotos.getIndex(photo);
            // getIndex returns a string, and "0" gets the empty style even though selected is
            // true.
            if (!idx.equals("0")) {
                textView.setText(idx);
                textView.setBackgroundResource(R.drawable.c);
                // In one-item mode the badge always reads 1, and this cell's position is
                // remembered so that selectPhoto can rebind it later.
                if (showIndex) {
                    selectedPosition = position;
                    textView.setText("1");
                }
            } else {
                textView.setBackgroundResource(R.drawable.a);
                textView.setText(null);
            }
        } else {
            // At the limit, unselected cells get a different background to show that no more can
            // be added.
            if (singleChoice) {
                textView.setBackgroundResource(R.drawable.b);
            } else {
                textView.setBackgroundResource(R.drawable.a);
            }
            textView.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with an ad and a visible camera: position 0 is the ad (type 0), 1 is the camera
        // (type 1), and 2 onward are photos (type 2). Without the ad, the camera takes position 0.
        if (position == 0 && PickerConfig.hasPhotosAd()) {
            return 0;
        } else if ((position == 0 && PickerConfig.showCamera && !PickerConfig.isCameraHidden()) || (1 == position && !PickerConfig.isCameraHidden() && PickerConfig.hasPhotosAd() && PickerConfig.showCamera)) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 判断已选数量是否达到上限，并刷新列表
     */
    public void refreshSelection() {
        // Recomputes the limit flag from the store and rebinds every row, so the badges follow any
        // change made to SelectedPhotos.
        singleChoice = SelectedPhotos.count() == PickerConfig.maxCount;
        notifyDataSetChanged();
    }

    public void hideAll() {
        allHidden = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof PhotoViewHolder) {
            final Photo photo = (Photo) photos.get(pos);
            // A null entry leaves the reused holder showing its previous content.
            if (photo == null) {
                return;
            }
            ((PhotoViewHolder) holder).mask.setVisibility(View.VISIBLE);
            ((PhotoViewHolder) holder).index.setVisibility(View.VISIBLE);
            //更新选中项目的check或者index视图           photo.selected ：照片是否被选中
            updateCheckView(((PhotoViewHolder) holder).index, photo.selected, photo, pos);
            String path = photo.path;
            Uri uri = photo.uri;
            String type = photo.type;
            final long duration = photo.duration;
            // True when the path or the MIME type ends with gif; the gif branch also needs
            // PickerConfig.showGif, and without it such a file falls through to the later checks.
            boolean isImage = path.endsWith("gif") || type.endsWith("gif");
            //是Gif动图并且开启了Gif显示
            if (PickerConfig.showGif && isImage) {
                PickerConfig.imageLoader.loadGif(((PhotoViewHolder) holder).preview.getContext(), uri, ((PhotoViewHolder) holder).preview);
                ((PhotoViewHolder) holder).duration.setText(R.string.b);
                ((PhotoViewHolder) holder).duration.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).typeIcon.setVisibility(View.GONE);
            } else if (PickerConfig.showVideo && type.contains("video")) {
                PickerConfig.imageLoader.loadImage(((PhotoViewHolder) holder).preview.getContext(), uri, ((PhotoViewHolder) holder).preview);
                //更新视频项目时长显示
                ((PhotoViewHolder) holder).duration.setText(TimeFormatter.format(duration));
                ((PhotoViewHolder) holder).duration.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).typeIcon.setVisibility(View.VISIBLE);
            } else {
                PickerConfig.imageLoader.loadImage(((PhotoViewHolder) holder).preview.getContext(), uri, ((PhotoViewHolder) holder).preview);
                ((PhotoViewHolder) holder).duration.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).typeIcon.setVisibility(View.GONE);
            }
            //预览图片的点击事件
            ((PhotoViewHolder) holder).preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with both the ad and the camera shown: tapping position 5 reports
                    // previewPos 3, the index among photos only.
                    int previewPos = pos;
                    if (PickerConfig.hasPhotosAd()) {
                        previewPos -= 1;
                    }
                    // This check ignores the ad flag, matching getItemViewType, which places the
                    // camera after the ad.
                    if (PickerConfig.showCamera && !PickerConfig.isCameraHidden()) {
                        previewPos -= 1;
                    }
                    listener.onPreviewClick(pos, previewPos);
                }
            });
            //勾选按钮的点击事件
            ((PhotoViewHolder) holder).mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One-item mode bypasses all of the limit logic below.
                    if (showIndex) {
                        selectPhoto(photo, pos);
                        return;
                    }
                    //已达到上限
                    if (singleChoice) {
                        //如果photo已经被选中
                        if (photo.selected) {
                            //删除已选中photo
                            SelectedPhotos.removePhoto(photo);
                            // Dropping below the limit clears the flag, and all rows are rebound
                            // because every unselected cell's background depended on it.
                            singleChoice = false;
                            listener.onRefresh();
                            //更新整个列表样式
                            notifyDataSetChanged();
                        } else {
                            // Null is passed when the count limit is reached; the other
                            // onSelectLimit call passes addPhoto's code.
                            listener.onSelectLimit(null);
                        }
                    } else {
                        //切换选中状态
                        if (photo.selected = !photo.selected) {
                            // photo.selected was already flipped by the assignment in the condition
                            // above, so each rejection below must set it back to false.
                            if (photo.duration > maxCount) {
                                //超过允许的上限，直接提示用户
                                photo.selected = false;
                                SdkInitializer.showToast(String.format(Utils.getApp().getString(R.string.q), maxSize));
                                return;
                            } else {
                                // addPhoto returns 0 on success; any other value is passed on as
                                // the error code.
                                int msg = SelectedPhotos.addPhoto(photo);

                                if (msg != 0) {
                                    listener.onSelectLimit(msg);
                                    photo.selected = false;
                                    return;
                                } else {
                                    ((PhotoViewHolder) holder).index.setBackgroundResource(R.drawable.c);
                                    ((PhotoViewHolder) holder).index.setText(String.valueOf(SelectedPhotos.count()));
                                    //选中数量达到上限时刷新整个列表
                                    if (SelectedPhotos.count() == PickerConfig.maxCount) {
                                        // Reaching the limit rebinds all rows so that unselected
                                        // cells switch to the limit style.
                                        singleChoice = true;
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // Removing a photo can change the numbers of other selections, so the
                            // whole grid is rebound even when the limit flag was not set.
                            SelectedPhotos.removePhoto(photo);
                            if (singleChoice) {
                                singleChoice = false;
                            }
                            notifyDataSetChanged();
                        }
                        // Reached only after a successful add or a removal; every rejection above
                        // returns first.
                        listener.onRefresh();
                    }
                }
            });
        } else if (holder instanceof AdHolder) {
            // hideAll takes precedence over photosAdVisible.
            if (allHidden) {
                ((AdHolder) holder).adFrame.removeAllViews();
                ((AdHolder) holder).adFrame.setVisibility(View.GONE);
                return;
            }
            //如果是自定义广告View类型
            if (!PickerConfig.photosAdVisible) {
                ((AdHolder) holder).adFrame.setVisibility(View.GONE);
                return;
            }
            WeakReference<View> reference = (WeakReference<View>) photos.get(pos);
            if (reference != null) {
                //获取自定义广告View
                View adView = reference.get();
                // A cleared weak reference leaves the frame unchanged.
                if (adView != null) {
                    // A View with a parent cannot be added again, so the ad is first detached from
                    // its previous FrameLayout.
                    if (adView.getParent() != null && adView.getParent() instanceof FrameLayout) {
                        ((FrameLayout) adView.getParent()).removeAllViews();
                    }
                    //将自定义广告View添加到广告布局区域
                    ((AdHolder) holder).adFrame.setVisibility(View.VISIBLE);
                    ((AdHolder) holder).adFrame.removeAllViews();
                    ((AdHolder) holder).adFrame.addView(adView);
                }
            }
        }
        //展示相机View的布局样式
        if (holder instanceof CameraViewHolder) {
            //照相功能的点击事件处理，
            ((CameraViewHolder) holder).cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera tiles only forward the tap and touch no selection state.
                    listener.onCameraClick();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Types match getItemViewType: 0 is the ad, 1 is the camera, and anything else is a photo.
        if (viewType == 0) {
            return new AdHolder(inflater.inflate(R.layout.f, viewGroup, false));
        } else if (viewType == 1) {
            return new CameraViewHolder(inflater.inflate(R.layout.g, viewGroup, false));
        } else {
            return new PhotoViewHolder(inflater.inflate(R.layout.k, viewGroup, false));
        }
    }

    public interface PhotoSelectListener {
        /**
         * 点击Camera的回调
         */
        void onCameraClick();

        /**
         * 某个resource被选择的点击操作回调
         *
         * @param errorNo 错误代号
         */
        void onSelectLimit(@Nullable Integer errorNo);

        /**
         * @param position    列表中的位置
         * @param previewPhotoPosition 预览的资源位置，这个resource在专辑中的位置
         */
        void onPreviewClick(int position, int previewPhotoPosition);

        /**
         * 全局刷新显示文本已经序号的回调
         */
        void onRefresh();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * 遮罩层，主要处理check或者index的遮罩点击事件
         */
        final View mask;
        /**
         * 预览界面
         */
        final PressedImageView preview;
        /**
         * 显示数字角标
         */
        final TextView index;
        /**
         * 显示Gif标识或视频时长
         */
        final TextView duration;
        /**
         * 视频类型的标识
         */
        final ImageView typeIcon;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            this.preview = itemView.findViewById(R.id.i);
            this.index = itemView.findViewById(R.id.G);
            this.mask = itemView.findViewById(R.id.J);
            this.duration = itemView.findViewById(R.id.I);
            this.typeIcon = itemView.findViewById(R.id.k);
        }
    }

    private class CameraViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout cameraView;

        CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cameraView = itemView.findViewById(R.id.b);
        }
    }
}
