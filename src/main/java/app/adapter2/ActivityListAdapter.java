/*
 * Shows each activity as a poster cell whose height is half the screen width less a small margin,
 * with a status badge and an optional tag badge over it. A row is inflated once and its views are
 * cached in an ActivityViewHolder stored as the view tag. Each getView call then rebinds the row
 * from the entry at that position. The tag badge depends on the activity's action id and on the
 * mode from setMode, which only affects rows bound after the call.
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
import com.alsania.domain.TheActivityInfo;

import app.util2.DensityUtils;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    private List<TheActivityInfo> activities;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Mode 1 is the default; the tag badge can appear only in mode 1, and any other value hides it
     * on every row.
     */
    private int mode = 1;
    int itemHeight;
    
    public ActivityListAdapter(Context context, List<TheActivityInfo> data){
        this.activities = data;
        imageLoader = ImageLoader.getInstance(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Half of the screen width after subtracting 6dp: a 1080-pixel wide screen where dpToPx
        // returns 18 gives (1080 - 18) / 2 = 531 pixels per cell.
        itemHeight = (windowManager.getDefaultDisplay().getWidth() - DensityUtils.dpToPx(context, 6.0F)) / 2;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
@Override
public int getCount() {
    if (null != activities) {
        return activities.size();
    }
    else
        return 0;
}

@Override
public Object getItem(int arg0) {
    return arg0;
}

@Override
public long getItemId(int arg0) {
    return arg0;
}

@Override
public View getView(int arg0, View arg1, ViewGroup arg2) {
    ActivityViewHolder holder;
    
    if (arg1 == null) {
        arg1 = inflater.inflate(R.layout.my_activity_item, null);
        holder = new ActivityViewHolder();
        holder.setContainer(arg1.findViewById(R.id.activity_item_container));
        holder.setPoster((ImageView) arg1.findViewById(R.id.mypage_task_icon));
        holder.setStatusIcon((ImageView) arg1.findViewById(R.id.activity_status_icon));
        holder.setTagIcon((ImageView) arg1.findViewById(R.id.activity_tag_icon));
        // The height goes on the container's layout params, which exist because the container is a
        // child in the inflated layout; the root's own params are dropped when inflating with a
        // null parent.
        holder.getContainer().getLayoutParams().height =itemHeight;
        arg1.setTag(holder);
    }else {
        holder = (ActivityViewHolder) arg1.getTag();
    }
    TheActivityInfo item = activities.get(arg0);
    if (null != item) {
        imageLoader.displayImage(item.getPosterimage(), holder.getPoster(), R.drawable.default_task_bg);
        // Status 1 picks one of two badges by join flag, and statuses 2 and 3 each have a fixed
        // badge. Any other status sets nothing, so the badge keeps whatever image the recycled
        // view last held.
        switch (item.getStatus()){
        case 1:
            if(item.getJoinflag()==1){
                holder.getStatusIcon().setImageResource(R.drawable.my_page_activity_qianghong_bitton);
            }else{
                holder.getStatusIcon().setImageResource(R.drawable.my_page_item_baoming);
            }
            break;
        case 2:
            holder.getStatusIcon().setImageResource(R.drawable.my_page_item_end_bitton);
            break;
        case 3:
            holder.getStatusIcon().setImageResource(R.drawable.my_page_item_noinit_bitton);
            break;
        default:
            break;
        }
        if (item.getActionid()>0 && mode==1) {
            holder.getTagIcon().setVisibility(View.VISIBLE);
        }
        else {
            holder.getTagIcon().setVisibility(View.GONE);
        }
    }
    
    return arg1;
}


/**
 * Caches the four looked-up views of one row so a recycled row is rebound without calling
 * findViewById again; each setter stores the view and returns it.
 */
class ActivityViewHolder {
    private View container;
    private ImageView poster;
    private ImageView statusIcon;
    private ImageView tagIcon;
    
    public View getContainer() {
        return container;
    }
    
    
    public View setContainer(View container) {
        this.container = container;
        return container;
    }


    public ImageView getPoster() {
        return poster;
    }
    
    
    public ImageView setPoster(ImageView poster) {
        this.poster = poster;
        return poster;
    }
    
    
    public ImageView getStatusIcon() {
        return statusIcon;
    }
    
    
    public ImageView setStatusIcon(ImageView statusIcon) {
        this.statusIcon = statusIcon;
        return statusIcon;
    }
    
    
    public ImageView getTagIcon() {
        return tagIcon;
    }
    
    
    public ImageView setTagIcon(ImageView tagIcon) {
        this.tagIcon = tagIcon;
        return tagIcon;
    }
}
    
}
