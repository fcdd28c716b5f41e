/*
 * Feeds a list that shows room cards in one or two columns, with a theme banner as the second row.
 * setThemes flattens the room lists of every theme into one list and derives the row count from
 * it. getView maps each non-banner row back to a room index, fills one or two card holders and
 * sizes them from the screen width. Tapping an avatar opens that room through
 * RoomEntry.openPullStream with a fixed entry source code.
 */
package app.showroom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.R;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

import app.util2.AppPrefs;
import app.util2.DensityUtils;

public class AnchorListAdapter extends BaseAdapter implements View.OnClickListener {

    public Activity activity;
    public ArrayList<ShowRoomBean> rooms = new ArrayList<ShowRoomBean>();
    public ImageLoader imageLoader;
    public int count;
    /**
     * Read once from saved login info: true when the row anchor number is 1, giving one full-width
     * card per row.
     */
    public boolean singleRow;

    public AnchorListAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(activity);
        singleRow = (AppPrefs.loadLoginInfo(activity).getRowAnchorNum() == 1);
    }

    public void setThemes(LinkedList<ShowRoomThemeInfo> themes) {
        rooms.clear();
        count = 0;
        if (themes != null && themes.size() > 0) {
            for (int i = 0; i < themes.size(); i++) {
                if (themes.get(i).roomList != null) {
                    rooms.addAll(themes.get(i).roomList);
                }
            }
        }
        // One extra row holds the banner: five rooms give (5 + 1) / 2 + 1 = 4 rows in two columns
        // and 6 in one; an empty list gives 1, the banner alone.
        count = singleRow ? rooms.size() + 1 : (rooms.size() + 1) / 2 + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 1 is the banner, and an empty room list turns every row into a banner.
        if (position == 1 || rooms.size() == 0)
            return 1;
        else
            return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            AnchorPairHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.layout_anchor_card_item, viewGroup, false);
                holder = new AnchorPairHolder(view);
                view.setTag(holder);
            } else {
                holder = (AnchorPairHolder) view.getTag();
            }
            // Rows after the banner shift back by one: in two columns row 0 shows rooms 0 and 1,
            // row 2 shows 2 and 3, and row 3 shows room 4 alone.
            int offset = i != 0 ? i - 1 : i;
            int index = singleRow ? offset : offset * 2;
            holder.left.bind(rooms.get(index));
            if (singleRow) {
                holder.right.setVisible(View.GONE);
            } else if (index + 1 < rooms.size()) {
                holder.right.setVisible(View.VISIBLE);
                holder.right.bind(rooms.get(index + 1));
            } else {
                // last row of an odd-sized list has no right card
                holder.right.setVisible(View.INVISIBLE);
            }
        } else {
            // Banner rows are inflated anew on each call instead of reusing the recycled view.
            view = LayoutInflater.from(activity).inflate(R.layout.layout_show_checkvest_theme_3, viewGroup, false);
            View themeHolder = view.findViewById(R.id.theme_holder);
            int w = Utils.getScreenWidth() - DensityUtils.dp2px(5.0F) * 2;
            themeHolder.getLayoutParams().width = w;
            // Height keeps an 85:375 ratio to width, e.g. a 1080 px screen with 5 dp = 15 px gives
            // width 1050 and height 1050 * 85 / 375 = 238.
            themeHolder.getLayoutParams().height = w * 85 / 375;
        }

        return view;
    }

    public class AnchorPairHolder {
        public AnchorCardHolder left;
        public AnchorCardHolder right;

        public AnchorPairHolder(View view) {
            left = new AnchorCardHolder(view.findViewById(R.id.anchor_card_left));
            right= new AnchorCardHolder(view.findViewById(R.id.anchor_card_right));
        }
    }

    public class AnchorCardHolder{
        public RelativeLayout container;
        public ImageView avatarView;
        public View background;
        public TextView memberCountText;
        public TextView nicknameText;

        public AnchorCardHolder(View view) {
            container = (RelativeLayout) view.findViewById(R.id.anchor_card_container);
            avatarView = (ImageView) view.findViewById(R.id.anchor_card_avatar);
            background = view.findViewById(R.id.anchor_card_bg);
            memberCountText = (TextView) view.findViewById(R.id.anchor_card_count);
            nicknameText    = (TextView) view.findViewById(R.id.anchor_card_nickname);
        }


        public void bind(final ShowRoomBean data) {
            // Two columns share the width minus three 5 dp gaps: with 1080 px and 15 px gaps each
            // card is (1080 - 45) / 2 = 517 px wide, 462 px tall, with an 89 px background strip.
            int w = (Utils.getScreenWidth() - DensityUtils.dp2px(5.0F) * 3)/2;
            if(singleRow)w = Utils.getScreenWidth() - DensityUtils.dp2px(5.0F) * 2;
            container.getLayoutParams().width = w;
            container.getLayoutParams().height = w * 161 / 180;
            background.getLayoutParams().width = w;
            background.getLayoutParams().height = w * 31 / 180;
            imageLoader.displayImage(data.getAvatar(), avatarView);
            // The listener is replaced on every bind, so a recycled card opens the room it
            // currently shows.
            avatarView.setOnClickListener(v -> onItemClick(data, v));
            memberCountText.setText(String.valueOf(data.getMemberNum()));
            nicknameText.setText(data.getNickname());
        }

        private void onItemClick(ShowRoomBean room, View view) {
            RoomEntry.openPullStream(activity, room.getRoomid(), RoomEntry.EntrySource.VEST_PKG_HALL_ANCHOR_ITEM.getCode());
        }

        /**
         * Only the container and nickname change; INVISIBLE keeps their space in the row, while
         * GONE frees it.
         */
        public void setVisible(int visible) {
            container.setVisibility(visible);
            nicknameText.setVisibility(visible);
        }
    }

    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to hold the room id as an Integer; any other tag fails
        // the cast.
        int rid = ((Integer)view.getTag()).intValue();
        RoomEntry.openPullStream(activity, rid, RoomEntry.EntrySource.VEST_PKG_HALL_ANCHOR_ITEM.getCode());
    }
}
