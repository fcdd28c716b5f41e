/*
 * Shows friends as image tiles whose image height comes from the screen width, and opens a person
 * screen when a tile is tapped. The constructor measures the tile size once. getView inflates or
 * reuses a row, loads the friend's image through the shared ImageLoader, and attaches a listener
 * that carries the friend's uid. The activity id given to setActivityId is read only when a tile
 * is tapped, so it may be set after rows are bound.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.R;
import com.alsania.ui.activity.ActvyPersonActivity;

import app.util2.DensityUtils;

import java.util.List;

public class FriendListAdapter3 extends BaseAdapter {
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private List<FriendInfo> friends;
    private Context context;
    private int itemSize;
    private int activityId;

    public FriendListAdapter3(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;
        imageLoader = ImageLoader.getInstance(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Half of the screen width minus 6dp, in pixels. For example, a 1080px screen at density 3
        // gives (1080 - 18) / 2 = 531.
        itemSize = (wm.getDefaultDisplay().getWidth() - DensityUtils.dip2px(context, 6.0F)) / 2;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * Only swaps the reference; the rows change once notifyDataSetChanged is called on the
     * adapter.
     */
    public void setFriends(List<FriendInfo> friends) {
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v;
        FriendViewHolder holder;
        if (view == null) {
            holder = new FriendViewHolder();
            v = inflater.inflate(R.layout.ui2_item_friend, null);
            // Only the image height is forced to itemSize, and only when a row is inflated;
            // recycled rows keep that height.
            holder.avatar = (ImageView) v.findViewById(R.id.item_friend_image);
            //修改image大小
            holder.avatar.getLayoutParams().height = itemSize;
            v.setTag(holder);
        } else {
            v = view;
            holder = (FriendViewHolder) v.getTag();
        }
        // A new listener is attached on every bind, so a recycled row always opens the friend now
        // at this position.
        FriendInfo friendItem = friends.get(position);
        imageLoader.displayImage(friendItem.getWinnerImage(), holder.avatar);
        //设置点击监听
        holder.avatar.setOnClickListener(new FriendClickListener(friendItem.getUid()));
        return v;
    }

    //点击监听函数
    private class FriendClickListener implements View.OnClickListener {
        private int uid;
        public FriendClickListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, ActvyPersonActivity.class);
            // Both extras are read at tap time: activityId is the adapter's current field, and uid
            // is the value captured when the row was bound.
            intent.putExtra("aid", activityId);
            intent.putExtra("fuid", this.uid);
            context.startActivity(intent);
        }
    }

    private class FriendViewHolder {
        ImageView avatar;
    }
}
