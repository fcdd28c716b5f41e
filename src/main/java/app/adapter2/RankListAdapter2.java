/*
 * Binds ranking entries to rows, with the rank number shown offset by four from the list position.
 * The caller's list is copied into a CopyOnWriteArrayList, and updateList replaces that copy and
 * refreshes the view. Each row shows an avatar, an optional animated Lottie frame, a credit badge,
 * a name and, for role type 1, a room number with a live marker. A row tap opens the user card for
 * role type 2, after the login check, or enters the room for role type 1. Room entry passes
 * rowStyle, which is built once from the list type and source given to the constructor.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import app.util2.AppPrefs;
import app.util2.AvatarLoadListener;
import app.util2.LottieViewHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RankListAdapter2 extends BaseAdapter {
    /**
     * Owns its own copy of the entries, so the caller's list can change without affecting the rows
     * until updateList is called.
     */
    private CopyOnWriteArrayList<RankListInfos> rankList;
    private int listType = 0;
    private int listSource;
    /**
     * Computed once from listType and source by RoomEntry.EntrySource.buildCode. It is sent with
     * every room entry from this list.
     */
    private final int rowStyle;

    private BaseActivity activity;

    private Typeface typeface;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int userId;
    public RankListAdapter2(BaseActivity activity, List<RankListInfos> list, int listType,int source) {
        rankList = new CopyOnWriteArrayList<RankListInfos>();
        this.activity = activity;
        rankList.clear();
        // The entries are copied in here, not referenced.
        rankList.addAll(list);
        imageLoader = ImageLoader.getInstance(activity);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LoginResultInfo loginResultInfo = AppPrefs.loadLoginInfo(activity);
        userId = loginResultInfo.getUserId();
        // The rank-number font is loaded from assets once per adapter and applied to each rank
        // view in getView.
        typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/NewRankBoardRankNumberFont.ttf");
        this.listType = listType;
        this.listSource = source;
        rowStyle = RoomEntry.EntrySource.buildCode(listType,source);
    }

    /**
     * Replaces the whole contents and then notifies the list, so rows are rebuilt from the new
     * entries.
     */
    public void updateList(List<RankListInfos> list) {
        rankList.clear();
        rankList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return rankList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder rankViewHolder;
        if (convertView == null) {
            rankViewHolder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.rank_list_item, null);
            rankViewHolder.avatarView = (ImageView) convertView
                    .findViewById(R.id.item_avatar);
            rankViewHolder.frameView = (LottieAnimationView) convertView.findViewById(R.id.item_avatar_frame);
            rankViewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            rankViewHolder.creditView = (ImageView) convertView
                    .findViewById(R.id.item_credit);
            rankViewHolder.roomView = (TextView) convertView
                    .findViewById(R.id.item_room);
            rankViewHolder.rankView = (TextView) convertView
                    .findViewById(R.id.item_rank);
            rankViewHolder.liveView = (ImageView) convertView.findViewById(R.id.item_rank_live);
            convertView.setTag(rankViewHolder);
        } else {
            rankViewHolder = (RankViewHolder) convertView.getTag();
        }
        final RankListInfo info = rankList.get(position).getInfo();
        // Position 0 is shown as rank 4 and position 5 as rank 9.
        rankViewHolder.rankView.setText((position + 4) + "");
        rankViewHolder.rankView.setTypeface(typeface);
        // The colour and typeface are set on every bind, so a recycled row keeps the same style.
        rankViewHolder.rankView.setTextColor(Color.parseColor("#999999"));
        // 手动加载网络图片
        imageLoader.displayImage(info.getAvatar(), rankViewHolder.avatarView, new AvatarLoadListener(rankViewHolder.avatarView));
        imageLoader.displayImage(info.getCredit_url(), rankViewHolder.creditView);
        rankViewHolder.nameView.setText(info.getUsername());
        // Role type 1 shows the room line, plus the live icon when liveStatus is 1. Any other role
        // hides the room line but keeps its space, and removes the live icon.
        if(info.getRole_type() == 1){
            final String s = "房间号： " + info.getRoomid();
            rankViewHolder.roomView.setText(s);
            rankViewHolder.roomView.setVisibility(View.VISIBLE);

            if(info.getLiveStatus() == 1){
                rankViewHolder.liveView.setVisibility(View.VISIBLE);
            }else{
                rankViewHolder.liveView.setVisibility(View.GONE);
            }
        }else{
            rankViewHolder.roomView.setVisibility(View.INVISIBLE);
            rankViewHolder.liveView.setVisibility(View.GONE);
        }
        loadAvatarFrame(rankViewHolder.frameView, info.getAvatarFrame());
        // The listener is replaced on each bind, so the captured info always matches the row's
        // current entry.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that Utils.isFastDoubleClick flags is ignored, which keeps a double tap
                // from opening two screens.
                if (Utils.isFastDoubleClick()) return;
                if (info.getRole_type() == 2) {
                    // If LoginListDialogActivity.startActivity returns true, the card is not
                    // opened.
                    if (LoginListDialogActivity.startActivity(activity)) return;
                    Intent intent = new Intent();
                    intent.setClass(activity, CardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", info.getUid());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (info.getRole_type() == 1) {
                    // Role type 1 enters the room with its id, its context map and this list's
                    // rowStyle code. Any other role type does nothing.
                    com.alsania.ui.show.RoomEntry.openPullStreamWithContext(activity,info.getRoomid(),info.getContextMap(),rowStyle);
                }
            }
        });
        return convertView;
    }

    class RankViewHolder {
        ImageView avatarView; // 头像
        TextView nameView; // 名字
        ImageView creditView; // 信用
        TextView roomView; // 房间
        TextView rankView; // 排名
        ImageView liveView;
        LottieAnimationView frameView;
    }

    /**
     * A recycled frame view may still be playing the previous row's animation, so it is stopped
     * first. A null or empty URL hides the view; otherwise LottieViewHelper loads a looping
     * animation from the URL.
     */
    private void loadAvatarFrame(final LottieAnimationView frameView, String frameUrl){
        if (frameView.isAnimating()) frameView.cancelAnimation();
        if (TextUtils.isEmpty(frameUrl)){
            frameView.setVisibility(View.GONE);
        }else{
            LottieViewHelper.loadAnimationFromUrlLooping(frameView, frameUrl);
        }
    }

}
