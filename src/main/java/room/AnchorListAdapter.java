/*
 * List adapter for a hall of live anchors. setData flattens the room lists of all themes into one
 * list, and getView lays them out in rows of one or two anchors, plus a single header row holding
 * an ad view. Whether rows hold one or two anchors comes from the saved login preference, read
 * once in the constructor. Position 1 is the header and every other position maps back to an
 * anchor index, so getCount, getItemViewType and getView must agree on that mapping.
 */
package room;

import com.alsania.ui.R;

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
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import app.common.AppPreferences;
import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class AnchorListAdapter extends BaseAdapter implements View.OnClickListener {
    public ArrayList<ShowRoomBean> anchors = new ArrayList<>();
    private Activity activity;
    private ImageLoader imageLoader;

    private boolean isSingleColumn = false;
    /**
     * Number of list rows, meaning anchor rows plus the header; it stays 0 until setData runs, so
     * the list is empty before then.
     */
    private int count;

    public AnchorListAdapter(Activity activity) {
        this.activity = activity;
        imageLoader = ImageLoader.getInstance(activity);
        isSingleColumn=AppPreferences.loadLoginInfo(activity).getRowAnchorNum()==1;
    }

    public void setData(LinkedList<ShowRoomThemeInfo> themes) {
        anchors.clear();
        count=0;
        if (themes != null && themes.size() > 0) {
            for (int i = 0; i < themes.size(); i++) {
                if (themes.get(i).roomList != null) {
                    anchors.addAll(themes.get(i).roomList);
                }
            }
        }
        int temp;
        if (isSingleColumn){
            temp=anchors.size();
        }else{
            // Rounds up so an odd last anchor still gets a row: 5 anchors in two columns give
            // (5+1)/2 = 3 rows, so count becomes 4.
            temp=(anchors.size()+1)/2;
        }
        // one extra row for the header
        count=temp+1;

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
    public int getItemViewType(int position) {
        // With no anchors, count is 1 and that single row is the header; otherwise only position 1
        // is.
        if (position == 1 || anchors.size() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            // The header is inflated anew on every call instead of reusing convertView. The ad
            // view spans the screen minus two 5dp margins at a 375:85 ratio: a 1080px screen with
            // 5dp as 15px gives 1050 by 238.
            convertView = LayoutInflater.from(activity).inflate(R.layout.live_hall_anchors_head, parent, false);
            int live_item_width = Utils.getScreenWidth() - DensityUtils.dp2px(5f) * 2;
            View v_ad = convertView.findViewById(R.id.v_ad);
            v_ad.getLayoutParams().width = live_item_width;
            v_ad.getLayoutParams().height = live_item_width * 85 / 375;

        } else {
            RowHolder rowHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.live_hall_anchor_item, parent, false);
                rowHolder = new RowHolder(convertView);
                convertView.setTag(rowHolder);
            } else {
                rowHolder = (RowHolder) convertView.getTag();
            }
            // skip the header row at position 1
            if (position!=0){
                position--;
            }
            // Two-column rows start at an even anchor index. With 5 anchors, position 0 shows 0
            // and 1, position 2 maps to row 1 and shows 2 and 3, and position 3 maps to row 2 and
            // shows 4 alone.
            if (!isSingleColumn){
                position=position*2;
            }

            rowHolder.left.bind(anchors.get(position));
            // Visibility is set on both branches, so a recycled row whose right slot was hidden
            // earlier shows again when reused for a full row.
            if (isSingleColumn || position + 1 >= anchors.size()){
                rowHolder.right.setVisible(View.GONE);
            }else{
                rowHolder.right.setVisible(View.VISIBLE);
                rowHolder.right.bind(anchors.get(position+1));
            }
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to hold the room id as an Integer; a view without a tag
        // fails on unboxing.
        RoomEnterHelper.enterRoom(activity, (int) v.getTag(),RoomEnterHelper.RoomEntrySource.VEST_PKG_HALL_ANCHOR_ITEM.getCode());
    }


    private class RowHolder {
        private AnchorHolder left;
        private AnchorHolder right;

        public RowHolder(View convertView) {
            left = new AnchorHolder(convertView.findViewById(R.id.anchor_left));
            right = new AnchorHolder(convertView.findViewById(R.id.anchor_right));
        }
    }

    private class AnchorHolder{
        RelativeLayout container;
        ImageView avatar;
        View bottomBar;
        TextView memberCount;
        TextView nickname;

        public AnchorHolder(View view) {
            this.container = (RelativeLayout) view.findViewById(R.id.room_root_view);
            this.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            this.bottomBar = view.findViewById(R.id.v_bg_mask);
            this.memberCount = (TextView) view.findViewById(R.id.tv_room_num);
            this.nickname=view.findViewById(R.id.tv_nickname);
        }
        private void onRoomClick(ShowRoomBean roomBean,View v) {
            RoomEnterHelper.enterRoom(activity, roomBean.getRoomid(),RoomEnterHelper.RoomEntrySource.VEST_PKG_HALL_ANCHOR_ITEM.getCode());
        }

        public void bind(ShowRoomBean room){
            // Two columns share the screen minus three 5dp gaps: (1080 - 45) / 2 = 517px wide. The
            // card is then 517 * 161 / 180 = 462px high and the bottom mask 517 * 31 / 180 = 89px.
            int live_item_width = (Utils.getScreenWidth() - DensityUtils.dp2px(5f) * 3) / 2;
            if (isSingleColumn){
                live_item_width = (Utils.getScreenWidth() - DensityUtils.dp2px(5f) * 2);
            }

            container.getLayoutParams().width = live_item_width;
            container.getLayoutParams().height = live_item_width * (89 + 72) / 180;
            bottomBar.getLayoutParams().width = live_item_width;
            bottomBar.getLayoutParams().height = live_item_width * 31 / 180;

            imageLoader.displayImage(room.getAvatar(), avatar);
            // The listener is replaced on every bind and captures this room, so a recycled view
            // always opens the room it currently shows.
            avatar.setOnClickListener(view -> onRoomClick(room,view));
            memberCount.setText(String.valueOf(room.getMemberNum()));
            nickname.setText(room.getNickname());
        }

        /**
         * Only the card and nickname are toggled, and only the right holder is ever hidden.
         */
        public void setVisible(int visible){
            container.setVisibility(visible);
            nickname.setVisibility(visible);
        }
    }
}
