/*
 * Binds show-room search results to rows with an avatar, level badge, nickname, member count, view
 * count, room number and greeting. In live mode, a room with live_status 1 also shows an animated
 * live marker. Otherwise, tapping the avatar enters the room, and a horizontal swipe on the row
 * swaps the room number for a follow button, which reports the room through
 * OnRoomSelectedListener. Each row view carries two tags: the holder under the R.id.iv_avatar key,
 * and the bound room as the plain tag, which the caller's item click listener can read.
 */
package app.adapter;

import com.alsania.ui.R;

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

import app.common.AppLog;
import app.config.ImageLoaders;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class SearchRoomAdapter extends BaseAdapter {
    private boolean liveMode = false;//直播间模式
    private ArrayList<ShowRoomInfo> rooms;
    private LayoutInflater inflater;
    private Context context;
    private View.OnClickListener itemClickListener;

    public SearchRoomAdapter(Context context, ArrayList<ShowRoomInfo> rooms, boolean liveMode) {
        this.context = context;
        this.rooms = rooms;
        this.inflater = LayoutInflater.from(context);
        this.liveMode = liveMode;
    }

    @Override
    public int getCount() {
        // The rooms list must not be null.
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

    public void setRooms(ArrayList<ShowRoomInfo> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRoomClickListener(OnRoomSelectedListener roomClickListener) {
        this.roomClickListener = roomClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            RoomViewHolder holder = new RoomViewHolder();
            convertView = inflater.inflate(R.layout.item_room, null);
            holder.avatarView = convertView.findViewById(R.id.iv_avatar);
            holder.levelView = convertView.findViewById(R.id.iv_level_badge);
            holder.nicknameView = convertView.findViewById(R.id.tv_nickname);
            holder.viewCountView = convertView.findViewById(R.id.tv_view_count);
            holder.roomIdView = convertView.findViewById(R.id.tv_room_id);
            holder.greetingView = convertView.findViewById(R.id.tv_greeting_words);
            holder.followButton = convertView.findViewById(R.id.btn_follow);
            holder.liveIcon = convertView.findViewById(R.id.live_icon);
            holder.memberNumView = convertView.findViewById(R.id.member_num);
            holder.liveContainer = convertView.findViewById(R.id.live_container);
            // The holder is kept under a key because the plain tag is overwritten with the room on
            // every bind below.
            convertView.setTag(R.id.iv_avatar, holder);
        }
        // The holder is read back the same way for both new and recycled rows.
        RoomViewHolder holder = (RoomViewHolder) convertView.getTag(R.id.iv_avatar);
        ShowRoomInfo room = getItem(position);
        ImageLoaders.loadImage(room.avatar, holder.avatarView);
        ImageLoaders.loadImage(room.level_url, holder.levelView);
        holder.nicknameView.setText(room.nickname);
        holder.memberNumView.setText(room.member_num);

        if (liveMode) {
            if (room.live_status == 1) {
                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.liveContainer.setVisibility(View.VISIBLE);
                // The drawable is set again on each bind. A running animation is stopped first so
                // that start() restarts it instead of being ignored.
                holder.liveIcon.setImageResource(R.drawable.icon_live_animation);
                AnimationDrawable ivAnimation = (AnimationDrawable) holder.liveIcon.getDrawable();
                if (ivAnimation.isRunning()) {
                    ivAnimation.stop();
                }
                ivAnimation.start();
            } else {
                holder.liveIcon.setVisibility(View.GONE);
                holder.liveContainer.setVisibility(View.GONE);
            }
        } else {
            // Every bind resets the row to show the room number with the follow button hidden, so
            // a recycled row never keeps an earlier swipe state.
            holder.followButton.setTag(room);
            holder.followButton.setVisibility(View.GONE);
            holder.roomIdView.setVisibility(View.VISIBLE);
            holder.followButton.setOnClickListener(clickListener);
            holder.avatarView.setTag(room);
            holder.avatarView.setOnClickListener(clickListener);
            // The swipe handler is installed only outside live mode.
            convertView.setOnTouchListener(touchListener);
        }
        holder.viewCountView.setText(Utils.formatCount(room.total_num) + "次观看");
        holder.roomIdView.setText("(房间号:" + room.roomid + ")");
        holder.greetingView.setText(room.greeting);
        //item点击监听
        convertView.setTag(room);
        // The row click goes to the caller's listener, which finds the room in the plain tag set
        // just above.
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    private class RoomViewHolder {
        ImageView avatarView;
        ImageView levelView;
        TextView nicknameView;
        TextView viewCountView;
        TextView roomIdView;
        TextView greetingView;
        Button followButton;//关注按钮
        ImageView liveIcon;//正在直播的红标
        LinearLayout liveContainer;
        TextView memberNumView;//直播间的在线人数
    }


    /**
     * Dispatches by view id. The follow button passes its tagged room to roomClickListener when
     * one is set. The avatar enters its tagged room with the search-result source code.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_follow: {
                    if (roomClickListener != null) {
                        ShowRoomInfo room = (ShowRoomInfo) v.getTag();
                        roomClickListener.onRoomSelected(room);
                    }
                    break;
                }
                case R.id.iv_avatar: {
                    // Any exception from the cast or from entering the room is printed and
                    // swallowed, so a tap cannot crash the list.
                    try {
                        ShowRoomInfo room = (ShowRoomInfo) v.getTag();
                        RoomEnterHelper.enterRoomWithContext(context, room.roomid, room.contextMap, RoomEnterHelper.RoomEntrySource.SEARCH_RESULT.getCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * A single instance serves every row, so these fields hold only the current gesture's
     * positions.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float startX;
        float startY;
        float currentX;
        float currentY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getRawX();
                    startY = event.getRawY();
                    currentX = startX;
                    currentY = startY;
                    // Consuming DOWN keeps MOVE and UP events coming to this listener for the
                    // gesture.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A swipe needs more than 100px of horizontal travel and less than 50px of
                    // vertical travel. For example, a start at (200,300) and a last move at
                    // (50,320) gives 150 and 20, which toggles the row, while a tap with 5px of
                    // travel does not.
                    float x = Math.abs(startX - currentX);
                    float y = Math.abs(startY - currentY);
                    if (x > 100 && y < 50) {
                        // the plain tag holds the room; the holder is stored under R.id.iv_avatar
                        RoomViewHolder holder = (RoomViewHolder) v.getTag(R.id.iv_avatar);
                        if (holder.followButton.isShown()) {
                            holder.followButton.setVisibility(View.GONE);
                            holder.roomIdView.setVisibility(View.VISIBLE);
                        } else {
                            holder.followButton.setVisibility(View.VISIBLE);
                            holder.roomIdView.setVisibility(View.GONE);
                        }
                        AppLog.logError("SearchRoomAdapter", "show");
                    } else {
                        // Because DOWN was consumed, the normal click detection does not run, so a
                        // plain UP triggers the row's click by hand. CANCEL never clicks.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                        }
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured to the last MOVE. An UP with no MOVE before it
                    // therefore counts as zero travel.
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    break;
            }
            return true;
        }
    };
    /**
     * This is set through setRoomClickListener. While it is null, follow button clicks do nothing.
     */
    private OnRoomSelectedListener roomClickListener;

    public interface OnRoomSelectedListener {
        void onRoomSelected(ShowRoomInfo room);
    }
}
