/*
 * Shows the first three entries of a ranking in three fixed header slots, each with avatar, name,
 * credit icon and rank value. The constructor inflates the layout and collects each slot's views
 * in order into lists indexed 0 to 2. setShowInfo supplies the code used when opening a room.
 * bindRankList fills the slots and makes each avatar open either a user card or a room.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomEntry;

import app.stat.RankingClickReport;
import app.util2.AvatarLoadListener;
import app.util2.ImageLayoutListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 刷新主播头部信息
 */

public class RankingListAnchorHeader extends RelativeLayout {
    public int showId;
    public int showType;
    public int rankCode;
    /**
     * Ids for slots 1 to 3 in slot order; each list below holds the matching view at the same
     * index.
     */
    public int[] avatarIds = new int[]{R.id.ranklist_top_avatar_1, R.id.ranklist_top_avatar_2, R.id.ranklist_top_avatar_3};
    public int[] nameIds = new int[]{R.id.ranklist_top_name_1, R.id.ranklist_top_name_2, R.id.ranklist_top_name_3};
    public int[] creditIconIds = new int[]{R.id.ranklist_top_credit_icon_1, R.id.ranklist_top_credit_icon_2, R.id.ranklist_top_credit_icon_3};
    public int[] rankValueIds = new int[]{R.id.ranklist_top_value_1, R.id.ranklist_top_value_2, R.id.ranklist_top_value_3};
    public int[] pkTextIds = new int[]{R.id.ranklist_top_pk_score_1, R.id.ranklist_top_pk_score_2, R.id.ranklist_top_pk_score_3};
    public ArrayList<ImageView> avatarViews = new ArrayList<>();
    public ArrayList<TextView> nameViews = new ArrayList<>();
    public ArrayList<ImageView> creditViews = new ArrayList<>();
    public ArrayList<TextView> rankValueViews = new ArrayList<>();
    public ArrayList<TextView> pkTextViews = new ArrayList<>();
    public Context context;
    public ImageLoader imageLoader;
    public boolean valueHidden;
    public boolean pkMode;

    public RankingListAnchorHeader(Context context) {
        this(context, null);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListAnchorHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        initViews();
    }

    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.ranklist_recyclerview_headerview, this);
    }

    /**
     * Runs from the constructor, so valueHidden and pkMode still hold their defaults here.
     * hideRankValue and setPK therefore change only what bindRankList does, not which views are
     * collected.
     */
    public final void initViews() {
        for (int i = 0; i < avatarIds.length; i++) {
            avatarViews.add((ImageView) findViewById(avatarIds[i]));
        }
        for (int i = 0; i < nameIds.length; i++) {
            nameViews.add((TextView) findViewById(nameIds[i]));
        }
        for (int i = 0; i < creditIconIds.length; i++) {
            creditViews.add((ImageView) findViewById(creditIconIds[i]));
        }
        if (!valueHidden) {
            for (int i = 0; i < nameIds.length; i++) {
                rankValueViews.add((TextView) findViewById(rankValueIds[i]));
            }
        }
        if (pkMode) {
            for (int i = 0; i < pkTextIds.length; i++) {
                pkTextViews.add((TextView) findViewById(pkTextIds[i]));
            }
        }
        context = getContext();
        imageLoader = ImageLoader.getInstance(getContext());
    }

    /**
     * rankCode is derived once here and passed along whenever an avatar opens a room; it stays 0
     * if this is never called.
     */
    public void setShowInfo(int showId, int showType) {
        this.showId = showId;
        this.showType = showType;
        rankCode = RoomEntry.EntrySource.buildCode(showId, showType);
    }

    /**
     * Passes rankType -1, which selects the default PK label.
     */
    public void setRankList(List<RankListInfos> list, int type) {
        bindRankList(list, type, -1);
    }

    /**
     * Entry i fills slot i, so the list must hold at most three entries; a fourth makes get(3) on
     * the three-view lists throw IndexOutOfBoundsException. A null or empty list changes nothing,
     * so earlier data stays shown.
     */
    public void bindRankList(List<RankListInfos> list, int type, int rankType) {
        if (pkMode) {
            int textId = R.string.pk_score_hint;
            // Unknown rankType values, including -1, keep pk_score_hint; 1 and 2 pick the other
            // labels, which go to every PK text view.
            switch (rankType) {
                case 0:
                    textId = R.string.pk_score_hint;
                    break;
                case 1:
                    textId = R.string.pk_lian_sheng_hint;
                    break;
                case 2:
                    textId = R.string.pk_wu_xiao_hint;
                    break;
            }
            for (int i = 0; i < pkTextViews.size(); i++) {
                pkTextViews.get(i).setText(getResources().getString(textId));
            }
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RankListInfo info = list.get(i).getInfo();
                final int sourceType = type;
                // Each bind gives the avatar a new listener tied to this entry, replacing the one
                // from an earlier bind.
                avatarViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.getRole_type() == 2) {// role=2 是个人
                            // The view's context must be an Activity for this cast; when the login
                            // call returns true the tap stops here, before any report or
                            // navigation.
                            if (LoginListDialogActivity.startActivity((Activity) getContext())) {
                                return;

                            }
                            RankingClickReport.reportUserClick(sourceType, showType, info.getUid());
                            // Opens CardActivity with the user's uid in the "id" extra.
                            Intent intent = new Intent();
                            intent.setClass(context, CardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", info.getUid());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if (info.getRole_type() == 1) {// role=1 是打开房间
                            // The report uses the type passed to bindRankList as its source; the
                            // room is then opened with rankCode.
                            RankingClickReport.reportRoomClick(sourceType, showType, info.getRoomid());
                            RoomEntry.openPullStreamWithContext(context, info.getRoomid(), info.getContextMap(), rankCode);
                        }
                    }
                });
                imageLoader.displayImage(info.getAvatar(), avatarViews.get(i), new AvatarLoadListener(avatarViews.get(i)));
                nameViews.get(i).setText(info.getUsername());
                imageLoader.displayImage(info.getCredit_url(), creditViews.get(i),
                        new ImageLayoutListener(creditViews.get(i), 1, context));
                if (!valueHidden) {
                    // String concatenation turns the rank value into text for the label.
                    rankValueViews.get(i).setText(info.getRank_value() + "");
                }
            }
        }
    }

    public void hideRankValue() {
        valueHidden = true;
    }

    public void setPK(boolean pk) {
        pkMode = pk;
    }
}
