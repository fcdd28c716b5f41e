/*
 * Lays rooms out two per list row: each row has a left cell and a right cell, getCount is half the
 * room count rounded up, and getView binds entries 2i and 2i+1 to row i. The cell sizes are worked
 * out once in the constructor from the screen width. Style 1 shows the enter text and the action
 * view, and every other style makes cells 40 px shorter and hides both. One OnClickListener is
 * shared by all cells, and each clickable view carries its WarpAnchorInfo as a tag so the listener
 * can tell which room was tapped.
 */
package app.adapter2;

import com.alsania.ui.R;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.WarpAnchorInfo;

import app.config.ImageLoader2;
import app.util2.LoginPrefs;

import java.util.List;

public class RoomGridAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; null gives zero rows.
     */
    private List<WarpAnchorInfo> managers;
    private OnClickListener clickListener;
    /**
     * 1 shows the enter text and action view in every cell; any other value hides them.
     */
    private int layoutStyle;
    private LinearLayout.LayoutParams itemParams;
    /**
     * Used for the right cell; its 10 px left margin is the gap between the two cells of a row.
     */
    private LinearLayout.LayoutParams itemParamsWithMargin;
    private Activity activity;
    private int screenWidth;
    private LoginPrefs roomService;

    public RoomGridAdapter(Activity activity, int style, OnClickListener listener) {
        clickListener = listener;
        this.activity = activity;
        layoutStyle = style;
        roomService = LoginPrefs.getInstance();
        // The width is read in pixels once, here, and is not re-read later.
        screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParamsWithMargin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a 1080 px screen, cells are 525 px wide in every style, and 540 px tall in style 1
        // or 500 px tall in any other style.
        if (style == 1) {
            itemParams.width = (screenWidth / 2) - 15;
            itemParams.height = screenWidth / 2;

            itemParamsWithMargin.width = (screenWidth / 2) - 15;
            itemParamsWithMargin.height = screenWidth / 2;
            itemParamsWithMargin.leftMargin = 10;
        } else {//另一种布局,高度在screenWidth / 2的基础上进行变化
            itemParams.width = (screenWidth / 2) - 15;
            itemParams.height = (screenWidth / 2) - 40;

            itemParamsWithMargin.width = (screenWidth / 2) - 15;
            itemParamsWithMargin.height = (screenWidth / 2) - 40;
            itemParamsWithMargin.leftMargin = 10;
        }
    }

    /**
     * Stores the caller's list itself, so later changes to that list show only after the next
     * notification.
     */
    public void setManagers(List<WarpAnchorInfo> managers) {
        this.managers = managers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Pairs rooms per row, rounding up: 4 rooms give 2 rows, and 5 rooms give 2 + 1 = 3 rows.
        if (managers != null) {
            int count = managers.size();
            if (count % 2 == 0) {
                return count / 2;
            } else {
                return count / 2 + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than a room; the room is reached through the view tags
        // instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RoomViewHolder holder = null;
        // Layout params are applied only on inflation; recycled rows keep the ones they already
        // have.
        if (view == null) {
            holder = new RoomViewHolder();
            view = View.inflate(activity.getApplicationContext(), R.layout.home_room_item, null);
            holder.leftContainer = (RelativeLayout) view.findViewById(R.id.left_container);
            holder.leftAvatar = (ImageView) view.findViewById(R.id.avatar);
            holder.leftBadge = (ImageView) view.findViewById(R.id.room_badge);
            holder.leftName = (TextView) view.findViewById(R.id.name);
            holder.leftEnterText = (TextView) view.findViewById(R.id.action_enter_text);
            holder.leftActionView = (TextView) view.findViewById(R.id.action_bg);
            holder.rightContainer = (RelativeLayout) view.findViewById(R.id.right_container);
            holder.rightAvatar = (ImageView) view.findViewById(R.id.avatar_right);
            holder.rightBadge = (ImageView) view.findViewById(R.id.room_badge_right);
            holder.rightName = (TextView) view.findViewById(R.id.name_right);
            holder.rightEnterText = (TextView) view.findViewById(R.id.action_enter_text_right);
            holder.rightActionView = (TextView) view.findViewById(R.id.action_bg_right);
            holder.leftContainer.setLayoutParams(itemParams);
            holder.rightContainer.setLayoutParams(itemParamsWithMargin);
            view.setTag(holder);
        } else {
            holder = (RoomViewHolder) view.getTag();
        }
        // Index of the left room of this pair; row 2 shows rooms 4 and 5.
        int count = i * 2;//当前位置
        // For any row below getCount the left index is inside the list, since 2i is at most n - 1.
        if (count < managers.size()) {//小于列表大小
            holder.leftContainer.setVisibility(View.VISIBLE);
            WarpAnchorInfo infoLeft = managers.get(count);
            holder.leftEnterText.setText("进入房间");
            holder.leftBadge.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(infoLeft.getAnchorAvatar(), holder.leftAvatar);
            if (!TextUtils.isEmpty(infoLeft.getAnchorName())) {
                holder.leftName.setVisibility(View.VISIBLE);
                holder.leftName.setText(infoLeft.getAnchorName());
            } else {
                holder.leftName.setVisibility(View.GONE);
            }
            // The tag carries this cell's WarpAnchorInfo so the one shared listener can tell which
            // room was chosen.
            holder.leftEnterText.setOnClickListener(clickListener);
            holder.leftEnterText.setTag(infoLeft);
            holder.leftActionView.setOnClickListener(clickListener);
            // The unpressed background is set on every bind, so a recycled view starts from that
            // background again.
            holder.leftActionView.setBackgroundResource(R.drawable.room_action_bg_unpress);
            holder.leftActionView.setTag(infoLeft);
            if (layoutStyle == 1) {
                holder.leftEnterText.setVisibility(View.VISIBLE);
                holder.leftActionView.setVisibility(View.VISIBLE);
            } else {
                holder.leftEnterText.setVisibility(View.GONE);
                holder.leftActionView.setVisibility(View.GONE);
            }
        } else {
            holder.leftContainer.setVisibility(View.GONE);
        }
        // On the last row of an odd count the right cell is hidden: with 5 rooms, row 2 gives
        // index 5, which is not below 5.
        if (count + 1 < managers.size()) {
            holder.rightContainer.setVisibility(View.VISIBLE);
            WarpAnchorInfo infoRight = managers.get(count + 1);
            holder.rightEnterText.setText("进入房间");
            holder.rightBadge.setVisibility(View.VISIBLE);
            ImageLoader2.displayImage(infoRight.getAnchorAvatar(), holder.rightAvatar);
            if (!TextUtils.isEmpty(infoRight.getAnchorName())) {
                holder.rightName.setVisibility(View.VISIBLE);
                holder.rightName.setText(infoRight.getAnchorName());
            } else {
                holder.rightName.setVisibility(View.GONE);
            }
            holder.rightEnterText.setOnClickListener(clickListener);
            holder.rightEnterText.setTag(infoRight);
            holder.rightActionView.setOnClickListener(clickListener);
            holder.rightActionView.setBackgroundResource(R.drawable.room_action_bg_unpress);
            holder.rightActionView.setTag(infoRight);
            if (layoutStyle == 1) {
                holder.rightEnterText.setVisibility(View.VISIBLE);
                holder.rightActionView.setVisibility(View.VISIBLE);
            } else {
                holder.rightEnterText.setVisibility(View.GONE);
                holder.rightActionView.setVisibility(View.GONE);
            }
        } else {
            holder.rightContainer.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches both cells' child views once per inflated row; it is stored as the row's tag.
     */
    public class RoomViewHolder {
        RelativeLayout leftContainer;
        ImageView leftAvatar;
        ImageView leftBadge;
        TextView leftName;
        TextView leftEnterText;
        TextView leftActionView;
        RelativeLayout rightContainer;
        ImageView rightAvatar;
        ImageView rightBadge;
        TextView rightName;
        TextView rightEnterText;
        TextView rightActionView;
    }
}
