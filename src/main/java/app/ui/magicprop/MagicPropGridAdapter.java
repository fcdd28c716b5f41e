/*
 * Backs a grid of magic props. getView binds each item's icon, its selected mark, and a download
 * badge shown while the prop's files are not yet on disk. Item type 1 is a drop kept under the
 * "Drop" cache folder, and type 2 is a FaceUnity bundle under the "Faceunity" folder. Tapping a
 * cell runs DropClickListener. It clears every selection, marks the tapped item, and then either
 * posts an EventBus event to apply the cached prop or shows a spinner while MediaDownloader
 * fetches and unzips it, posting once that finishes. The selected flag on each MagicPropItem is
 * the state shared between clicks and later redraws.
 */
package app.ui.magicprop;

import org.greenrobot.eventbus.EventBus;
import com.valsatia.ui.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.media.beauty.adapter.MagicPropAdapter;
import com.alsania.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.ResourceItem;
import model.MagicPropItem;
import app.util2.AppConfig;
import app.util2.CacheKeys;
import app.util2.MediaDownloader;

import event.MagicPropEvent;
import event.StreamEvent;

public class MagicPropGridAdapter extends BaseAdapter {
    /**
     * getCount treats null as empty, but getItem and getView index this list directly.
     */
    public List<MagicPropItem> items;
    public LayoutInflater inflater;
    public Context context;
    public ImageLoader imageLoader;
    /**
     * Optional. When set, each click asks it to refreshAll after the marks are cleared.
     */
    public MagicPropAdapter magicProp;
    /**
     * Used only to clear the selected mark on the cells currently on screen.
     */
    public GridView gridView;

    public MagicPropGridAdapter(List<MagicPropItem> items, String label, Context context, GridView gridView) {
        this.items = items;
        this.context = context;
        this.gridView = gridView;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageLoader.getInstance(context);
    }

    public void setMagicProp(MagicPropAdapter magicProp) {
        this.magicProp = magicProp;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public String getDropPath(String key) {
        // Builds cacheDir + "magicDrop/Drop/" + key, using the platform separator. cacheDir is
        // joined without a separator, so it must already end in one. For example, "/c/" with key
        // "k" gives "/c/magicDrop/Drop/k".
        return AppConfig.cacheDir + "magicDrop" + File.separator + "Drop" + File.separator + key;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated once and its views are stored in a ViewHolder tag. Recycled cells
        // reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.magic_prop_grid_item, (ViewGroup) null);
            holder.icon = (ImageView) convertView.findViewById(R.id.drop_icon);
            // The layout's scale type is saved so that a cell which once showed the CENTER "no
            // prop" icon can be restored when reused for a normal item.
            holder.iconScaleType = holder.icon.getScaleType();
            holder.name = (TextView) convertView.findViewById(R.id.drop_name);
            holder.container = (LinearLayout) convertView.findViewById(R.id.drop_container);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.selected_mark);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.drop_download);
            holder.loadingIcon = (ImageView) convertView.findViewById(R.id.drop_loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MagicPropItem item = this.items.get(position);
        // The mark is hidden first because a recycled cell may still carry the previous item's
        // mark. It then shows only if selected == 1.
        holder.selectedMark.setVisibility(View.GONE);
        // A fresh listener is bound on every call, so the click always acts on the position and
        // holder this cell currently shows.
        MagicPropGridAdapter.DropClickListener clickListener = new MagicPropGridAdapter.DropClickListener(item, position, holder);
        holder.container.setOnClickListener(clickListener);
        if (item.selected == 1) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        // The first item without an icon is the "no prop" entry.
        if (position == 0 && item.iconPath == null) {
            holder.icon.setImageResource(R.mipmap.close_prop);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER);
            holder.downloadIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setScaleType(holder.iconScaleType);
            String resourceUrl = this.items.get(position).filePath;
            // Items with a null filePath get neither an icon load nor a badge update.
            if (resourceUrl != null) {
                // The cache key comes from the resource URL, and the same derivation is used on
                // click and for downloads, so all of them look in the same place.
                String key = CacheKeys.fromUrl(resourceUrl);
                this.imageLoader.displayImage(item.iconPath, holder.icon);
                // Type 1 checks for a drop file, and type 2 checks for a bundle. Any other type
                // leaves the badge as the recycled cell had it.
                if (this.items.get(position).type == 1) {
                    if (this.isDropDownloaded(key)) {
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                } else if (this.items.get(position).type == 2) {
                    if (this.isBundleDownloaded(key)) {
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Only existence is checked. A partly written file would still count as downloaded.
     */
    public boolean isDropDownloaded(String key) {
        File dropFile = new File(this.getDropPath(key));
        return dropFile.exists();
    }

    // Returns the last ".bundle" file in the prop's FaceUnity folder, or null.
    public String findFaceUnityBundle(String key) {
        // Looks in cacheDir + "magicDrop/Faceunity/" + key. Each later match overwrites
        // bundlePath, so with files a.png, x.bundle and y.bundle listed in that order, y.bundle is
        // returned. Any order among several bundles is the order listFiles gives.
        String dirPath = AppConfig.cacheDir + "magicDrop" + File.separator + "Faceunity" + File.separator + key;
        File dir = new File(dirPath);
        String bundlePath;
        if (dir.exists()) {
            File[] files = dir.listFiles();
            bundlePath = null;

            // listFiles returns null when the path is not a directory or cannot be read, and that
            // case also yields null.
            if (files != null) {
                int count = files.length;
                int index = 0;

                while (index < count) {
                    File file;
                    if ((file = files[index]).getAbsolutePath().endsWith(".bundle")) {
                        bundlePath = file.getAbsolutePath();
                    }

                    ++index;
                }
            }
        } else {
            bundlePath = null;
        }

        return bundlePath;
    }

    public boolean isBundleDownloaded(String key) {
        String bundlePath;
        // True only when a ".bundle" file was found in the prop's folder and still exists when
        // checked again.
        if ((bundlePath = this.findFaceUnityBundle(key)) != null) {
            return (new File(bundlePath)).exists();
        } else {
            return false;
        }
    }

    /**
     * Holds the item, position and holder from the moment the cell was bound, so the loading
     * spinner and badge it changes belong to that cell.
     */
    public class DropClickListener implements View.OnClickListener {
        public MagicPropItem item;
        public int position;
        public ViewHolder holder;

        public DropClickListener(MagicPropItem item, int position, ViewHolder holder) {
            this.item = item;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Rapid repeat taps are dropped before any state changes.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            // Only visible children exist in the GridView. Off-screen cells get their marks right
            // from the selected flags reset below when getView rebinds them.
            for (int i = 0; i < gridView.getChildCount(); ++i) {
                gridView.getChildAt(i).findViewById(R.id.selected_mark).setVisibility(View.GONE);
            }
            if (magicProp != null) {
                magicProp.refreshAll();
            }

            if (items == null) {
                items = new ArrayList<>();
            }
            for (int i = 0; i < items.size(); i++) {
                items.get(i).selected = 0;
            }
            // Exactly one item ends up with selected == 1, which getView uses to redraw the mark.
            items.get(position).selected = 1;
            view.findViewById(R.id.selected_mark).setVisibility(View.VISIBLE);
            // The "no prop" entry at position 0 has empty file and icon paths. Type 1 hides the
            // current drop, and type 2 posts a "none" resource to the stream.
            if (position == 0 && TextUtils.isEmpty(items.get(position).filePath) && TextUtils.isEmpty(items.get(position).iconPath)) {
                if (items.get(position).type == 1) {
                    EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropOperation.HIDE_MAGIC_PROP));
                } else if (items.get(position).type == 2) {
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP_BY_ANCHOR, new ResourceItem("none", "none", 1, 0, true)));
                }
            } else {
                String key = CacheKeys.fromUrl(items.get(position).filePath);
                if (items.get(position).type == 1) {
                    // The current drop is hidden before a new one is shown or downloaded, so two
                    // drops never overlap.
                    EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropOperation.HIDE_MAGIC_PROP));
                    if (isDropDownloaded(key)) {
                        String dropPath = getDropPath(key);
                        EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropOperation.SHOW_MAGIC_PROP, dropPath));
                    } else {
                        this.showLoading();
                        this.downloadMagicProp(items.get(position).filePath);
                    }
                } else if (items.get(position).type == 2) {
                    // A cached bundle is applied at once by posting its path inside a
                    // ResourceItem.
                    if (isBundleDownloaded(key)) {
                        String bundlePath = findFaceUnityBundle(key);
                        ResourceItem resourceItem = new ResourceItem("", bundlePath, 1, 1, true);
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP_BY_ANCHOR, resourceItem));
                    } else {
                        this.showLoading();
                        this.downloadFaceUnityProp(items.get(position).filePath);
                    }

                }
            }
        }

        /**
         * A linear interpolator keeps the rotation at a steady speed.
         */
        public final void showLoading() {
            this.holder.loadingIcon.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            animation.setInterpolator(new LinearInterpolator());
            this.holder.loadingIcon.startAnimation(animation);
        }

        public final void hideLoading() {
            this.holder.loadingIcon.setVisibility(View.GONE);
            // Setting GONE alone would leave the animation attached, so clearAnimation stops it.
            this.holder.loadingIcon.clearAnimation();
        }

        public void downloadMagicProp(String url) {
            String key = CacheKeys.fromUrl(url);
            (new MediaDownloader(url, ".zip", key, AppConfig.dropDir, new MediaDownloader.DownloadListener2() {
                @Override
                public void onProgress(int current, int total) {
                }

                @Override
                public void onComplete(String filePath) {
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    Utils.unzip(new File(filePath));
                    // The path to show is the downloaded path cut at ".zip". For example,
                    // "/d/abc.zip" gives "/d/abc".
                    EventBus.getDefault().post(new MagicPropEvent(MagicPropEvent.MagicPropOperation.SHOW_MAGIC_PROP, filePath.substring(0, filePath.indexOf(".zip"))));
                    hideLoading();
                }
            })).start();
        }

        public void downloadFaceUnityProp(String url) {
            String key = CacheKeys.fromUrl(url);
            MediaDownloader downloader = new MediaDownloader(url, ".zip", key, AppConfig.faceunityDir, new MediaDownloader.DownloadListener2() {
                @Override
                public void onProgress(int current, int total) {
                }

                @Override
                public void onComplete(String filePath) {
                    // The spinner is hidden first, so it stops even when the path check fails or
                    // the folder listing is null and the method returns early.
                    hideLoading();
                    // The path must contain ".zip" after its first character before it is cut at
                    // that point to find the unpacked folder.
                    if (filePath != null && filePath.indexOf(".zip") > 0) {
                        Utils.unzip(new File(filePath));
                        String dirPath = filePath.substring(0, filePath.indexOf(".zip"));
                        File[] files;
                        if ((files = (new File(dirPath)).listFiles()) == null) {
                            return;
                        }
                        String bundlePath = null;
                        // As in findFaceUnityBundle, the last ".bundle" file in listing order
                        // wins.
                        for (File file : files) {
                            if (file.getAbsolutePath().endsWith(".bundle")) {
                                bundlePath = file.getAbsolutePath();
                            }
                        }
                        ResourceItem resourceItem = new ResourceItem("", bundlePath, 1, 1, true);
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP_BY_ANCHOR, resourceItem));
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                        hideLoading();
                    }
                }
            });
            downloader.start();
        }
    }

    /**
     * Caches the views of one grid cell so that rebinding does not repeat the findViewById
     * lookups.
     */
    public class ViewHolder {
        public ImageView icon;
        public ImageView.ScaleType iconScaleType;
        public ImageView downloadIcon;
        public ImageView loadingIcon;
        public TextView name;
        public LinearLayout container;
        public ImageView selectedMark;
    }
}
