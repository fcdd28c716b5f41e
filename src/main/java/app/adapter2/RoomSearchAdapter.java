/*
 * Binds room search results (ShowRoomInfo) to rows and works in one of two modes, fixed at
 * construction by showLiveStatus. In live-status mode a row shows an animated live icon when the
 * room is live. In the other mode the avatar opens the room directly, and a horizontal swipe swaps
 * the room number for an enter button that reports the room to OnRoomClickListener. In both modes
 * the row's plain tag holds its ShowRoomInfo, and the whole-row tap goes to the listener set
 * through setClickListener. The view holder is stored under a keyed tag so that it does not
 * overwrite the plain tag.
 */
package app.adapter2;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;
import app.util2.Logger;

import java.util.ArrayList;

public class RoomSearchAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ShowRoomInfo> rooms;
    /**
     * Receives whole-row taps. The tapped view's plain tag is the row's ShowRoomInfo.
     */
    private View.OnClickListener clickListener;
    /**
     * Called only from the enter button. If it is null, enter taps are ignored.
     */
    private OnRoomClickListener listener;
    private boolean showLiveStatus;

    public interface OnRoomClickListener {
        void onRoomClick(ShowRoomInfo room);
    }

    public RoomSearchAdapter(Context context, ArrayList<ShowRoomInfo> rooms,boolean showLiveStatus) {
        this.context = context;
        // Held by reference, with no null check in getCount, so a list must be supplied.
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
        this.showLiveStatus = showLiveStatus;
    }

    /**
     * Swaps in the new list reference and redraws.
     */
    public void updateRooms(ArrayList<ShowRoomInfo> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public ShowRoomInfo getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomViewHolder roomViewHolder = null;
        if (convertView == null) {// 数据类的ListView的优化
            roomViewHolder = new RoomViewHolder();
            convertView = inflater.inflate(R.layout.search_list_item, null);
            roomViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.search_list_item_avatar);
            roomViewHolder.levelIconView = (ImageView) convertView.findViewById(R.id.search_list_item_level);
            roomViewHolder.nicknameView = (TextView) convertView.findViewById(R.id.search_list_item_nickname);
            roomViewHolder.totalView = (TextView) convertView.findViewById(R.id.search_list_item_total);
            roomViewHolder.roomNumberView = (TextView) convertView.findViewById(R.id.search_list_item_room_number);
            roomViewHolder.greetingView = (TextView) convertView.findViewById(R.id.search_list_item_greeting);
            roomViewHolder.enterButton = (Button) convertView.findViewById(R.id.search_list_item_enter);
            roomViewHolder.liveIconView = (ImageView) convertView.findViewById(R.id.search_list_item_live);
            roomViewHolder.memberNumView = (TextView) convertView.findViewById(R.id.search_list_item_total_watch);
            roomViewHolder.liveLayout = (LinearLayout) convertView.findViewById(R.id.search_list_item_live_layout);
            // Keyed by the avatar's id so that the plain tag stays free for the ShowRoomInfo set
            // below. touchListener reads the holder back with the same key.
            convertView.setTag(com.alsania.R.id.search_list_item_avatar, roomViewHolder);
        } else {
            roomViewHolder = (RoomViewHolder) convertView.getTag(com.alsania.R.id.search_list_item_avatar);
        }

        ShowRoomInfo roomInfo = getItem(position);
        ImageLoader2.loadImage(roomInfo.avatar, roomViewHolder.avatarView);
        ImageLoader2.loadImage(roomInfo.level_url, roomViewHolder.levelIconView);
        roomViewHolder.nicknameView.setText(roomInfo.nickname);
        roomViewHolder.memberNumView.setText(roomInfo.member_num);
        // showLiveStatus never changes after construction, so every row of one adapter takes the
        // same branch.
        if (showLiveStatus) {
            if (roomInfo.live_status == 1) {
                roomViewHolder.liveIconView.setVisibility(View.VISIBLE);
                roomViewHolder.liveLayout.setVisibility(View.VISIBLE);
                roomViewHolder.liveIconView.setImageResource(R.drawable.chat_anim_living);
                // The cast requires chat_anim_living to be an animation drawable. Stopping it
                // before starting makes the animation begin again from its first frame.
                AnimationDrawable liveAnimationDrawable = (AnimationDrawable)roomViewHolder.liveIconView.getDrawable();
                if(liveAnimationDrawable.isRunning()) {
                    liveAnimationDrawable.stop();
                }
                liveAnimationDrawable.start();
            } else {
                roomViewHolder.liveIconView.setVisibility(View.GONE);
                roomViewHolder.liveLayout.setVisibility(View.GONE);
            }
        } else {
            // The room is tagged on the enter button so that itemClickListener can read it back
            // from the tapped view.
            roomViewHolder.enterButton.setTag(roomInfo);
            // Each bind resets the row to show the room number with the enter button hidden,
            // undoing any swipe made on a recycled row.
            roomViewHolder.enterButton.setVisibility(View.GONE);
            roomViewHolder.roomNumberView.setVisibility(View.VISIBLE);
            roomViewHolder.enterButton.setOnClickListener(itemClickListener);

            roomViewHolder.avatarView.setTag(roomInfo);
            roomViewHolder.avatarView.setOnClickListener(itemClickListener);

            convertView.setOnTouchListener(touchListener);
        }

        // The total watch count is formatted by Utils.formatCount and followed by a fixed suffix.
        roomViewHolder.totalView.setText(Utils.formatCount(roomInfo.total_num) + "次观看");
        roomViewHolder.roomNumberView.setText("(房间号:" + roomInfo.roomid + ")");
        roomViewHolder.greetingView.setText(roomInfo.greeting);
        // This plain tag is the one clickListener reads. The keyed holder tag is not affected.
        convertView.setTag(roomInfo);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * A single instance shared by the enter button and the avatar on every row, which it tells
     * apart by view id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.search_list_item_enter:
                    if(listener != null) {
                        ShowRoomInfo room = (ShowRoomInfo)v.getTag();
                        listener.onRoomClick(room);
                    }
                    break;
                case R.id.search_list_item_avatar:
                    // Any exception from reading the tag or opening the room is caught and
                    // printed. For example, a missing tag causes a NullPointerException at roomid,
                    // which is caught here.
                    try {
                        ShowRoomInfo showRoomInfo = ((ShowRoomInfo)v.getTag());
                        // Rooms opened from the avatar are tagged with the SEARCH_RESULT entry
                        // source code.
                        RoomEntry.openPullStreamWithContext(context,showRoomInfo.roomid,showRoomInfo.contextMap, RoomEntry.EntrySource.SEARCH_RESULT.getCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    // A horizontal swipe on a row toggles between the enter button and the room number
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Shared by every row that uses this listener. Each ACTION_DOWN resets all four values.
        float downX, downY, upX, upY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // The end point starts equal to the start point, so a tap with no move gives
                    // distances of 0 and is not treated as a swipe.
                    upX = downX;
                    upY = downY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    upX = event.getRawX();
                    upY = event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float xDistance = Math.abs(downX - upX);
                    float yDistance = Math.abs(downY - upY);
                    // The thresholds are in raw screen pixels. For example, a gesture from
                    // (200,300) to (350,320) has x 150 > 100 and y 20 < 50, so it toggles; a move
                    // to (250,300) has x 50 and does not.
                    if (xDistance > 100 && yDistance < 50) {
                        RoomViewHolder holder = (RoomViewHolder)v.getTag(com.alsania.R.id.search_list_item_avatar);
                        // isShown is true only if the button and all its ancestors are visible.
                        if(holder.enterButton.isShown()) {
                            holder.enterButton.setVisibility(View.GONE);
                            holder.roomNumberView.setVisibility(View.VISIBLE);
                        } else {
                            holder.enterButton.setVisibility(View.VISIBLE);
                            holder.roomNumberView.setVisibility(View.GONE);
                        }
                        Logger.error("SearchRoomAdapter","show");
                        // Consuming the up event means the row's own touch handling does not run,
                        // so the swipe does not also fire the row click.
                        return true;
                    }
                    // A short or mostly vertical gesture is passed on, so the row's normal click
                    // still fires.
                    return false;
            }
            // Down and move events are passed on. The clickable row claims the gesture, so it keeps arriving here.
            return false;
        }
    };

    class RoomViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        ImageView levelIconView;
        TextView totalView;
        TextView roomNumberView;
        TextView greetingView;
        Button enterButton;
        ImageView liveIconView;
        TextView memberNumView;
        LinearLayout liveLayout;
    }
}
