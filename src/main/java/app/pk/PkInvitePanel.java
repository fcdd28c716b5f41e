/*
 * Drives the multi-room PK bar of a live room. updatePkRooms takes a server snapshot, marks each
 * room's side from fromRoomIds, feeds side totals to the progress bar, ranks rooms by money and
 * fills up to four slots through refreshRankViews. Two timers show time: a java.util.Timer with
 * PkCountdownTask counts up in the connecting state, and the inner CountDownTimer counts down for
 * pkType 3 and 5. Tapping a slot either enters that room or opens a GiftRankView popup, and layout
 * changes are broadcast through EventDispatcher. setPkParams supplies the pkType, pkSource and
 * isViewer that these branches read, and closePk or release stop both timers and pending handler
 * posts.
 */
package app.pk;

import event.RoomUiEvent;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.gift.GiftRankView;

import app.common.TextFormatter2;
import app.common.TimeUtils;
import app.util2.DensityUtils;

import app.binding.GroupPkBaseBinding;

import app.room.track.PkTrack;

import event.ViewEvent;
import event.StreamEvent;
import event.PkStatusEvent;

import bus.EventDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * PK邀请面板，显示PK邀请界面
 * 负责PK状态的展示和用户交互处理
 */
public class PkInvitePanel {
    /**
     * Inflated by initViews inside the constructor, so it is set before any other method runs;
     * PkCountdownTick writes to its time views as well.
     */
    public GroupPkBaseBinding binding;

    /**
     * Evaluated once, when the class is loaded, from the resource dimension.
     */
    public static final int pkBarHeight = (int) Utils.getResources().getDimension(R.dimen.sw175);
    /**
     * Read only by showInviteDialog, where it is subtracted from the screen height so the popup
     * stays below the PK bar.
     */
    private static final int topOffset =  pkBarHeight + Utils.getDefaultBarWidth();

    /**
     * Non-null while a rank popup is open; showInviteDialog returns early in that case and
     * onDialogDismiss sets it back to null, so at most one popup exists at a time.
     */
    private PopupDialog dialog;

    /**
     * Package-private because PkCountdownTask reaches through the panel to this activity to post
     * work to the UI thread.
     */
    TelraFenActivity activity;
    private RelativeLayout container;

    // 定时器
    private Timer pkTimer;
    /**
     * Counts down to the end of the PK; it runs independently of pkTimer, which counts up, and
     * each has its own cancel method.
     */
    private PkCountdownTimer countdownTimer;

    // 状态标志
    private boolean isViewer;

    // PK数据
    public ArrayList<InvitePkRoomBean> pkRooms;
    /**
     * When non-empty, refreshRankViews shows only rooms whose id appears here. updatePkRooms
     * clears and refills it, and setOnlineRoomIds replaces the reference with the caller's list.
     */
    private List<Integer> onlineRoomIds = new ArrayList<>();
    /**
     * Built by updatePkRooms as the current room at index 0 followed by the other rooms in
     * ascending roomId order, so it is not limited to other rooms.
     */
    private ArrayList<InvitePkRoomBean> otherRooms = new ArrayList<>();
    /**
     * The rooms actually on screen, index-aligned with the slot mapping in refreshRankViews;
     * rank-click listeners and joinRoomIds read it at call time.
     */
    private ArrayList<InvitePkRoomBean> sortedRooms = new ArrayList<>();

    
    // 消息处理
    private Handler handler = new Handler();

    private int pkSource;
    /**
     * Both are set only by setPkParams. pkType 3 and 5 select the rank and count-down layouts, and
     * any other value gets the plain connecting layout.
     */
    private int pkType;


    /**
     * Inflation happens at once, so container must already carry MarginLayoutParams, which
     * initViews casts to.
     */
    public PkInvitePanel(TelraFenActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        initViews();
    }

    /**
     * 更新顶部布局，显示或隐藏PK进度条
     * 根据PK类型调整UI显示
     */
    private void updateTopLayout() {
        // Only pkType 5 shows the progress bar: the container grows by 20dp, the content is pushed
        // down by the same 20dp, and other room views are told to shift through UPDATE_MARGIN_TOP
        // true plus the multi-start layout event.
        if (pkType == 5) {
            EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT));
            EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, true));
            EventDispatcher.getInstance().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, true));
            container.getLayoutParams().height = Utils.getDefaultBarWidth() + DensityUtils.dpToPx(20f);
            binding.pkProgressView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) binding.pkContentLayout.getLayoutParams();
            p.topMargin = DensityUtils.dpToPx(20f);
        } else {
            // Any other type undoes the pkType 5 changes; resetLayout repeats exactly these steps.
            EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, false));
            EventDispatcher.getInstance().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, false));
            container.getLayoutParams().height = Utils.getDefaultBarWidth();
            binding.pkProgressView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) binding.pkContentLayout.getLayoutParams();
            p.topMargin = 0;
        }
    }

    /**
     * 将房间列表中的房间ID拼接成字符串
     * @param dataList 房间列表
     * @return 用"_"分隔的房间ID字符串
     */
    private String joinRoomIds(ArrayList<InvitePkRoomBean> dataList) {
        // Room ids 12, 34 and 56 give "12_34_56", and an empty list gives an empty string.
        StringBuilder ret = new StringBuilder();
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ret.append(dataList.get(i).roomId);
                if (i != dataList.size() - 1) {
                    ret.append("_");
                }
            }
        }
        return ret.toString().trim();
    }

    /**
     * 刷新排名视图，根据不同房间数量更新UI显示
     * 处理房间筛选、排名显示、点击事件绑定等
     */
    private void refreshRankViews() {
        // Because sortedRooms was just cleared, the size comparison below is against 0, so any
        // non-empty onlineRoomIds list turns on filtering.
        sortedRooms.clear();
        if (onlineRoomIds != null && onlineRoomIds.size() > 0 && onlineRoomIds.size() != sortedRooms.size()) {
            // Keeps the order of otherRooms, with the current room first when it is online, and
            // drops rooms not listed; an id listed twice in onlineRoomIds adds its room twice.
            for (InvitePkRoomBean roomBean : otherRooms) {
                for (int roomId : onlineRoomIds) {
                    if (roomId == roomBean.roomId) {
                        sortedRooms.add(roomBean);
                    }
                }
            }
        } else {
            // Without an online list, every room in otherRooms is shown.
            sortedRooms.addAll(0, otherRooms);
        }
        // The slot layout depends on the count. One room uses only the slot-two badge, two rooms
        // add slot four, and three rooms add slots three and four. With four rooms, indices 0, 1,
        // 2 and 3 go to slots one, three, two and four. Any other count, including 0, only hides
        // the team money labels and leaves the rest as it was.
        int viewNumber = sortedRooms.size();
        // Every team money label starts hidden; only the pkType 5 branches turn the needed ones
        // back on.
        binding.slotOneTeamMoneyText.setVisibility(View.GONE);
        binding.slotThreeTeamMoneyText.setVisibility(View.GONE);
        binding.slotFourTeamMoneyText.setVisibility(View.GONE);
        binding.slotTwoTeamMoneyText.setVisibility(View.GONE);
        switch (viewNumber) {
            case 1:
                binding.slotOneLayout.setVisibility(View.GONE);
                binding.slotTwoRoomLayout.setVisibility(View.GONE);
                binding.multiRoomLayout.setVisibility(View.GONE);
                // With one room, the icon and background are set for any pkType, but the badge is
                // visible only for pkType 3.
                setRankIcon(binding.slotTwoRankIcon, sortedRooms.get(0).rank);
                setRankBackground(binding.slotTwoRankLayout, sortedRooms.get(0).rank);
                if (pkType == 3) {
                    binding.slotTwoRankLayout.setVisibility(View.VISIBLE);
                    // Index 0 is the first room kept from otherRooms, which is the current room
                    // whenever it passes the filter; its money goes into the badge rather than
                    // into a nick/money row.
                    binding.slotTwoMoneyText.setText(sortedRooms.get(0).money+"");
                    bindRankClick(binding.slotTwoRankLayout, 0);
                }else if (pkType == 5) {
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                    binding.slotTwoTeamMoneyText.setVisibility(View.VISIBLE);
                    // pkType 5 swaps the rank badge for a team money label tinted by isBlueTeam,
                    // and the label itself opens the rank popup.
                    bindRankClick(binding.slotTwoTeamMoneyText, 0);
                    binding.slotTwoTeamMoneyText.setText(sortedRooms.get(0).money+"");
                    binding.slotTwoTeamMoneyText.setBackgroundResource(sortedRooms.get(0).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                } else {
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                binding.slotOneLayout.setVisibility(View.GONE);
                binding.slotTwoRoomLayout.setVisibility(View.GONE);
                binding.multiRoomLayout.setVisibility(View.VISIBLE);
                binding.slotThreeLayout.setVisibility(View.GONE);
                binding.slotFourLayout.setVisibility(View.VISIBLE);
                // Each badge is bound to the same sortedRooms index it displays, so a tap opens
                // the popup for that room.
                if (pkType == 3) {
                    binding.slotTwoRankLayout.setVisibility(View.VISIBLE);
                    binding.slotFourRankLayout.setVisibility(View.VISIBLE);
                    setRankIcon(binding.slotTwoRankIcon, sortedRooms.get(0).rank);
                    setRankBackground(binding.slotTwoRankLayout, sortedRooms.get(0).rank);
                    binding.slotTwoMoneyText.setText(sortedRooms.get(0).money+"");
                    bindRankClick(binding.slotTwoRankLayout, 0);
                    setRankIcon(binding.slotFourRankIcon, sortedRooms.get(1).rank);
                    setRankBackground(binding.slotFourRankLayout, sortedRooms.get(1).rank);
                    bindRankClick(binding.slotFourRankLayout, 1);
                } else if(pkType == 5) {
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                    binding.slotFourRankLayout.setVisibility(View.GONE);
                    binding.slotFourTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotTwoTeamMoneyText.setVisibility(View.VISIBLE);
                    bindRankClick(binding.slotTwoTeamMoneyText, 0);
                    bindRankClick(binding.slotFourTeamMoneyText, 1);
                    binding.slotTwoTeamMoneyText.setText(sortedRooms.get(0).money+"");
                    binding.slotTwoTeamMoneyText.setBackgroundResource(sortedRooms.get(0).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    binding.slotFourTeamMoneyText.setText(sortedRooms.get(1).money+"");
                    binding.slotFourTeamMoneyText.setBackgroundResource(sortedRooms.get(1).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                } else {
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                    binding.slotFourRankLayout.setVisibility(View.GONE);
                }
                // Nick/money rows are filled only for index 1 and up, because index 0 is shown
                // through the slot-two badge text.
                setNickAndMoney(sortedRooms.get(1).nickName, sortedRooms.get(1).money, binding.slotFourNickText, binding.slotFourMoneyText);
                // The listener keeps this room id until the slot is rebound; it enters that room
                // unless isViewer is set.
                bindRoomClick(binding.slotFourRoomLayout, sortedRooms.get(1).roomId);
                break;
            case 3:
                binding.slotOneLayout.setVisibility(View.GONE);
                binding.slotTwoRoomLayout.setVisibility(View.GONE);
                binding.multiRoomLayout.setVisibility(View.VISIBLE);
                binding.slotThreeLayout.setVisibility(View.VISIBLE);
                binding.slotFourLayout.setVisibility(View.VISIBLE);
                if (pkType == 3) {
                    binding.slotTwoRankLayout.setVisibility(View.VISIBLE);
                    binding.slotThreeRankLayout.setVisibility(View.VISIBLE);
                    binding.slotFourRankLayout.setVisibility(View.VISIBLE);
                    setRankIcon(binding.slotTwoRankIcon, sortedRooms.get(0).rank);
                    setRankBackground(binding.slotTwoRankLayout, sortedRooms.get(0).rank);
                    binding.slotTwoMoneyText.setText(sortedRooms.get(0).money+"");
                    setRankIcon(binding.slotThreeRankIcon, sortedRooms.get(1).rank);
                    setRankBackground(binding.slotThreeRankLayout, sortedRooms.get(1).rank);
                    setRankIcon(binding.slotFourRankIcon, sortedRooms.get(2).rank);
                    setRankBackground(binding.slotFourRankLayout, sortedRooms.get(2).rank);
                    bindRankClick(binding.slotTwoRankLayout, 0);
                    bindRankClick(binding.slotThreeRankLayout, 1);
                    bindRankClick(binding.slotFourRankLayout, 2);
                } else if(pkType == 5) {
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                    binding.slotFourRankLayout.setVisibility(View.GONE);
                    binding.slotThreeRankLayout.setVisibility(View.GONE);
                    binding.slotThreeTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotFourTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotTwoTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotTwoTeamMoneyText.setText(sortedRooms.get(0).money+"");
                    binding.slotTwoTeamMoneyText.setBackgroundResource(sortedRooms.get(0).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    binding.slotThreeTeamMoneyText.setText(sortedRooms.get(1).money+"");
                    binding.slotThreeTeamMoneyText.setBackgroundResource(sortedRooms.get(1).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    binding.slotFourTeamMoneyText.setText(sortedRooms.get(2).money+"");
                    binding.slotFourTeamMoneyText.setBackgroundResource(sortedRooms.get(2).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    bindRankClick(binding.slotTwoTeamMoneyText, 0);
                    bindRankClick(binding.slotThreeTeamMoneyText, 1);
                    bindRankClick(binding.slotFourTeamMoneyText, 2);
                } else {
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                    binding.slotThreeRankLayout.setVisibility(View.GONE);
                    binding.slotFourRankLayout.setVisibility(View.GONE);
                }
                setNickAndMoney(sortedRooms.get(1).nickName, sortedRooms.get(1).money, binding.slotThreeNickText, binding.slotThreeMoneyText);
                setNickAndMoney(sortedRooms.get(2).nickName, sortedRooms.get(2).money, binding.slotFourNickText, binding.slotFourMoneyText);
                bindRoomClick(binding.slotThreeRoomLayout, sortedRooms.get(1).roomId);
                bindRoomClick(binding.slotFourRoomLayout, sortedRooms.get(2).roomId);
                break;
            case 4:
                // With four rooms, index 0 moves to slot one's badge and slot two becomes a normal
                // row for index 2.
                binding.slotOneLayout.setVisibility(View.VISIBLE);
                binding.slotTwoRoomLayout.setVisibility(View.VISIBLE);
                binding.multiRoomLayout.setVisibility(View.VISIBLE);
                binding.slotThreeLayout.setVisibility(View.VISIBLE);
                binding.slotFourLayout.setVisibility(View.VISIBLE);
                if (pkType == 3) {
                    binding.slotOneRankLayout.setVisibility(View.VISIBLE);
                    binding.slotThreeRankLayout.setVisibility(View.VISIBLE);
                    binding.slotFourRankLayout.setVisibility(View.VISIBLE);
                    binding.slotTwoRankLayout.setVisibility(View.VISIBLE);
                    setRankIcon(binding.slotOneRankIcon, sortedRooms.get(0).rank);
                    setRankBackground(binding.slotOneRankLayout, sortedRooms.get(0).rank);
                    binding.slotOneMoneyText.setText(sortedRooms.get(0).money+"");
                    setRankIcon(binding.slotThreeRankIcon, sortedRooms.get(1).rank);
                    setRankBackground(binding.slotThreeRankLayout, sortedRooms.get(1).rank);
                    setRankIcon(binding.slotFourRankIcon, sortedRooms.get(3).rank);
                    setRankBackground(binding.slotFourRankLayout, sortedRooms.get(3).rank);
                    setRankIcon(binding.slotTwoRankIcon, sortedRooms.get(2).rank);
                    setRankBackground(binding.slotTwoRankLayout, sortedRooms.get(2).rank);
                    // The click positions mirror the data indices used above (slot two gets 2,
                    // slot four gets 3), so each tap opens the popup for the room whose badge was
                    // tapped.
                    bindRankClick(binding.slotOneRankLayout, 0);
                    bindRankClick(binding.slotThreeRankLayout, 1);
                    bindRankClick(binding.slotFourRankLayout, 3);
                    bindRankClick(binding.slotTwoRankLayout, 2);
                } else if(pkType == 5) {
                    binding.slotOneRankLayout.setVisibility(View.GONE);
                    binding.slotThreeRankLayout.setVisibility(View.GONE);
                    binding.slotFourRankLayout.setVisibility(View.GONE);
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                    binding.slotOneTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotThreeTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotFourTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotTwoTeamMoneyText.setVisibility(View.VISIBLE);
                    binding.slotOneTeamMoneyText.setText(sortedRooms.get(0).money+"");
                    binding.slotOneTeamMoneyText.setBackgroundResource(sortedRooms.get(0).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    binding.slotThreeTeamMoneyText.setText(sortedRooms.get(1).money+"");
                    binding.slotThreeTeamMoneyText.setBackgroundResource(sortedRooms.get(1).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    binding.slotTwoTeamMoneyText.setText(sortedRooms.get(2).money+"");
                    binding.slotTwoTeamMoneyText.setBackgroundResource(sortedRooms.get(2).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    binding.slotFourTeamMoneyText.setText(sortedRooms.get(3).money+"");
                    binding.slotFourTeamMoneyText.setBackgroundResource(sortedRooms.get(3).isBlueTeam ? R.drawable.blue_small : R.drawable.red_small);
                    bindRankClick(binding.slotOneTeamMoneyText, 0);
                    bindRankClick(binding.slotThreeTeamMoneyText, 1);
                    bindRankClick(binding.slotFourTeamMoneyText, 3);
                    bindRankClick(binding.slotTwoTeamMoneyText, 2);
                } else {
                    binding.slotOneRankLayout.setVisibility(View.GONE);
                    binding.slotThreeRankLayout.setVisibility(View.GONE);
                    binding.slotFourRankLayout.setVisibility(View.GONE);
                    binding.slotTwoRankLayout.setVisibility(View.GONE);
                }
                setNickAndMoney(sortedRooms.get(1).nickName, sortedRooms.get(1).money, binding.slotThreeNickText, binding.slotThreeMoneyText);
                setNickAndMoney(sortedRooms.get(3).nickName, sortedRooms.get(3).money, binding.slotFourNickText, binding.slotFourMoneyText);
                setNickAndMoney(sortedRooms.get(2).nickName, sortedRooms.get(2).money, binding.slotTwoNickText, binding.slotTwoMoneyText);
                bindRoomClick(binding.slotThreeRoomLayout, sortedRooms.get(1).roomId);
                bindRoomClick(binding.slotFourRoomLayout, sortedRooms.get(3).roomId);
                bindRoomClick(binding.slotTwoRoomLayout, sortedRooms.get(2).roomId);
                break;
        }
    }

    /**
     * Hides the container, gives it the base height and top margin, then inflates the layout
     * attached to container; it must run before any use of binding.
     */
    private void initViews() {
        container.setVisibility(View.GONE);
        container.getLayoutParams().height = Utils.getDefaultBarWidth();
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        p.topMargin = Utils.getCachedScaledSize();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.group_pk_base, container, true);
    }

    /**
     * Enters the tapped room with the PK_NORMAL source code; viewers stay where they are.
     */
    private void onInviteClick(int roomId, View view) {
        if(!isViewer){
            RoomEnterHelper.enterRoomWithContext(activity, roomId, null, RoomEnterHelper.RoomEntrySource.PK_NORMAL.getCode());
        }
    }

    /**
     * Clears the single-popup guard so showInviteDialog can open again, then reports the exit with
     * the id the popup was opened for.
     */
    private void onDialogDismiss(int roomId, DialogInterface dialog) {
        this.dialog = null;
        PkTrack.reportRegalsExit(activity.getRoomId(), pkSource, pkType, roomId);
    }

    /**
     * Same steps as the non-5 branch of updateTopLayout, without the type check; closePk calls it.
     */
    private void resetLayout() {
        EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, false));
        EventDispatcher.getInstance().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, false));
        container.getLayoutParams().height = Utils.getDefaultBarWidth();
        binding.pkProgressView.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) binding.pkContentLayout.getLayoutParams();
        p.topMargin = 0;
    }


    /**
     * 设置用户昵称和金额信息
     * 根据PK类型和金额大小调整字体大小和内容
     */
    private void setNickAndMoney(String nickName, long money, TextView tv1, TextView tv2) {
        // Only pkType 3 writes money; other types set just the nickname and leave tv2 as it was.
        // Money above 100,000,000 shrinks the texts to 9dp and 8dp, and nothing here sets the size
        // back for smaller values, so that view keeps the small size after being reused.
        if (pkType == 3) {
            if (money > 100000000) {
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
            }
            tv1.setText(TextFormatter2.truncateText(nickName, 4));
            tv2.setText(TextFormatter2.truncateText(money+"", 5));
        } else {
            tv1.setText(TextFormatter2.truncateText(nickName, 4));
        }
    }

    
    /**
     * Captures the room id at bind time rather than reading sortedRooms on tap.
     */
    private void bindRoomClick(RelativeLayout layout, int roomId) {
        layout.setOnClickListener(view -> onInviteClick(roomId, view));
    }

    /**
     * Captures a position, not a room: the listener reads sortedRooms when tapped, so it follows
     * later refreshes, and the bounds check ignores taps after the list shrank. The number of
     * contributeRank entries, or 0 when it is null, is passed to the popup.
     */
    private void bindRankClick(View layout, int position) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < sortedRooms.size()) {
                    int rankNumber = sortedRooms.get(position).contributeRank != null ? sortedRooms.get(position).contributeRank.size() : 0;
                    showInviteDialog(sortedRooms.get(position).roomId, rankNumber);
                }
            }
        });
    }

    /**
     * 根据排名设置背景
     * 第一名与其他名次使用不同背景
     * @param layout 背景视图
     * @param rank 排名
     */
    private void setRankBackground(RelativeLayout layout, int rank) {
        // Ranks are shared for equal money, so every room tied for first gets the first-place
        // background.
        if (rank == 1) {
            layout.setBackgroundResource(R.drawable.white_round_font_gold_15);
        } else {
            layout.setBackgroundResource(R.drawable.white_round_font_white_15);
        }
    }

    /**
     * 根据排名设置排名图标
     * 1-4名分别使用不同的图标资源
     * @param imageView 排名图标视图
     * @param rank 排名
     */
    private void setRankIcon(ImageView imageView, int rank) {
        // A rank outside 1 to 4 leaves the previous icon in place.
        switch (rank) {
            case 1:
                imageView.setImageResource(R.drawable.taojinjiang);
                break;
            case 2:
                imageView.setImageResource(R.drawable.taoyinjiang);
                break;
            case 3:
                imageView.setImageResource(R.drawable.taotongjiang);
                break;
            case 4:
                imageView.setImageResource(R.drawable.taokunchuang);
                break;
            default:
                break;
        }
    }

    /**
     * 显示PK排名对话框
     * 创建并显示礼物排名弹窗
     * 
     * @param roomId PK主播房间ID
     * @param position 该房间贡献榜条目数
     */
    private void showInviteDialog(int roomId, int position) {
        // 避免重复创建对话框
        if (dialog != null) {
            // A popup is already open; dialog returns to null only in onDialogDismiss, so each
            // popup must be dismissed before another can open.
            return;
        }
        
        // 创建弹窗对象 - 使用自定义PopupDialog
        dialog = new PopupDialog();
        
        // 判断该房间是否是当前直播间
        boolean isLive = activity.getRoomId() == roomId;

        // 创建礼物排名视图，传入PK相关参数
        GiftRankView dialogView = new GiftRankView(activity, dialog, pkSource, pkType, roomId, isLive, position);
        
        // 上报排名查看事件
        PkTrack.reportRegalsView(activity.getRoomId(), pkSource, pkType, roomId);

        // 计算对话框高度 - 屏幕高度减去状态栏、标题栏等组件高度
        int dialogHeight = Utils.getScreenHeight() - Utils.getStatusBarHeight() - Utils.getCachedScaledSize() - topOffset;
        
        // 设置对话框关闭监听
        dialog.setOnDismissListener(dialogInterface -> {
            // 调用关闭处理方法
            onDialogDismiss(roomId, dialogInterface);
        });
        
        // 显示对话框 - 从底部弹出，全屏宽度
        dialog.show(
                activity,         // 上下文
                dialogView,       // 排名视图
                1.0f,
                Gravity.BOTTOM,      // 底部对齐
                WindowManager.LayoutParams.MATCH_PARENT,  // 宽度全屏
                dialogHeight,        // 高度
                0,
                R.style.Popup_Right  // 动画样式
        );

    }

    /**
     * 更新PK状态
     * 根据PK类型和状态调整UI显示
     * @param temp PK房间信息
     */
    public void updatePkStatus(RoomInvitePkBean temp) {
        // pkType 3 and 5 get a fixed-size status badge and a count-down. Any other type goes to
        // showConnectingState, which counts up instead.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) binding.pkStatusText.getLayoutParams();
        if (pkType != 3 && pkType != 5) {
            showConnectingState(temp);
        } else {
            // During quiet hours both types use the same 23x13dp quiet-time badge.
            if (TimeUtils.isInQuietHours()) {
                p.width = DensityUtils.dpToPx(23f);
                p.height = DensityUtils.dpToPx(13f);
                binding.pkStatusText.setBackgroundResource(R.drawable.quiet_time_bg);
                binding.pkStatusText.setText("");
            } else {
                // Outside quiet hours, type 3 uses a 23x13dp badge and type 5 a 30x8dp one.
                p.width = (pkType == 3) ? DensityUtils.dpToPx(23f) : DensityUtils.dpToPx(30f);
                p.height = (pkType == 3) ? DensityUtils.dpToPx(13f) : DensityUtils.dpToPx(8f);
                binding.pkStatusText.setBackgroundResource((pkType == 3) ? R.drawable.pkzb : R.drawable.pk_up_bg);
                binding.pkStatusText.setText("");
            }
            // 取消计时器后启动PK倒计时，传入倒计时时间（毫秒）
            cancelTimer();
            // The count-up timer is stopped first so the two timers do not both write the time
            // text; pkSeconds becomes milliseconds, e.g. 90 becomes 90000.
            startPkCountdown(temp.pkSeconds * 1000);
        }
    }

    /**
     * Replaces any running count-up. java.util.Timer owns its own thread, so the old one is
     * cancelled first. The first tick fires one second after scheduling and shows seconds + 1, and
     * each later tick adds one.
     */
    public void startCountdown(int seconds) {
        cancelTimer();
        pkTimer = new Timer();
        PkCountdownTask countdownTask = new PkCountdownTask(PkInvitePanel.this, seconds);
        pkTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * The pkSource parameter shadows the field set by setPkParams, and only the argument is
     * checked. The channel name uses currentPkRoomId, or roomId when that is 0. The joined id
     * string is computed now, before the 500 ms delay used for source 2, so later refreshes do not
     * change what is sent.
     */
    public void startRtc(int currentPkRoomId, int roomId, int pkSource) {
        String roomIdsStr = joinRoomIds(sortedRooms);
        // 通知PK状态更新
        EventDispatcher.getInstance().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, true));
        if (pkSource == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventDispatcher.getInstance().post(new StreamEvent(StreamEvent.StreamOperation.START_MULTI_RTC, "valsatia_pk_" + (currentPkRoomId == 0 ? roomId : currentPkRoomId), roomIdsStr));
                }
            }, 500);
        } else {
            EventDispatcher.getInstance().post(new StreamEvent(StreamEvent.StreamOperation.START_MULTI_RTC, "valsatia_pk_" + (currentPkRoomId == 0 ? roomId : currentPkRoomId), roomIdsStr));
        }
    }

    /**
     * 显示"连麦中"或"表演中"状态
     * @param temp PK房间信息
     */
    public void showConnectingState(RoomInvitePkBean temp) {
        // Counts up from pkSeconds in place of the count-down, with a plain text label instead of
        // a badge image.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) binding.pkStatusText.getLayoutParams();
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 取消之前的PK倒计时器
        cancelPkCountdown();
        // 清除背景
        binding.pkStatusText.setBackgroundDrawable(null);
        // updatePkStatus sends only other types here; types 3 and 5 reach this label only when
        // this method is called directly.
        if (pkType == 3 || pkType == 5) {
            binding.pkStatusText.setText("表演中");
        } else {
            binding.pkStatusText.setText("连麦中");
        }

        // From here on, pkTimeText is written by PkCountdownTick on each second.
        startCountdown(temp.pkSeconds);
    }

    /**
     * 启动PK倒计时
     * @param remainingTime 剩余时间（毫秒）
     */
    public void startPkCountdown(int remainingTime) {
        // A time of 0 or less leaves no count-down running, since the old one was just cancelled,
        // and the time text keeps its last value.
        cancelPkCountdown();
        if (remainingTime > 0) {
            countdownTimer = new PkCountdownTimer(remainingTime, 1000);
            countdownTimer.start();
        }
    }

    /**
     * 取消PK倒计时
     */
    public void cancelPkCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Sets the field to null so it can be called repeatedly, and so startCountdown always creates
     * a fresh Timer.
     */
    public void cancelTimer() {
        if (null != pkTimer) {
            pkTimer.cancel();
            pkTimer = null;
        }
    }

    /**
     * Stores the caller's list itself, which updatePkRooms later clears and refills. The views are
     * rebuilt only when its size differs from the number of rooms shown; a null list is stored but
     * skips the refresh.
     */
    public void setOnlineRoomIds(List<Integer> onlineRoomIds) {
        this.onlineRoomIds = onlineRoomIds;
        if (onlineRoomIds != null && onlineRoomIds.size() != sortedRooms.size()) {
            refreshRankViews();
        }
    }

    /**
     * Forwarded only when the activity's bridge exists; otherwise the change is dropped.
     * notifyRoomState below follows the same rule.
     */
    public void notifyPkRoomChanged(int roomId, boolean onLine) {
        if (activity.getCocosBridge() != null)
            activity.getCocosBridge().notifyPkRoomChanged(roomId, onLine);
    }

    public void notifyRoomState(int roomId, boolean onLine) {
        if (activity.getCocosBridge() != null)
            activity.getCocosBridge().notifyRoomState(roomId, onLine);
    }

    /**
     * Stops both timers and drops every pending handler post, including a delayed START_MULTI_RTC;
     * unlike closePk, it leaves the views and layout as they are.
     */
    public void release() {
        cancelTimer();
        cancelPkCountdown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Formats like PkCountdownTask.formatTime, but also swaps pkTimeLayout's background: the
     * hour-width one from 3600 seconds on, the normal one below. It touches views and is called
     * from PkCountdownTimer.onTick.
     */
    public String formatCountdown(String totalSecondsStr) {
        // 将总秒数转换为整数类型
        Integer totalSeconds = Integer.valueOf(totalSecondsStr);
        if (totalSeconds < 60) {
            // 小于60秒，只显示秒，不足两位前面补0
            if (totalSeconds >= 10) {
                // For example, 42 gives 00:42 and 5 gives 00:05.
                totalSecondsStr = "00:" + totalSecondsStr;
            } else {
                totalSecondsStr = "00:0" + totalSecondsStr;
            }
            binding.pkTimeLayout.setBackgroundResource(R.drawable.pk_ms);
            return totalSecondsStr;
        } else if (60 <= totalSeconds && totalSeconds < 3600) { // 大于等于60秒，小于60分钟
            // 计算分钟和秒
            // 如果分钟小于10，前面补0
            Integer minutes = totalSeconds / 60;
            // For example, 605 seconds is 10 minutes and 5 seconds, giving 10:05.
            String minutesStr = (minutes >= 0 && minutes < 10) ? ("0" + minutes) : minutes.toString();
            // 同样处理秒的显示
            Integer secondsRemaining = totalSeconds % 60;
            String secondsRemainingStr = (secondsRemaining >= 0 && secondsRemaining < 10) ? ("0" + secondsRemaining) : secondsRemaining.toString();
            binding.pkTimeLayout.setBackgroundResource(R.drawable.pk_ms);
            // 格式化为mm:ss
            return minutesStr + ":" + secondsRemainingStr;
        } else if (totalSeconds >= 3600) { // 大于等于60分钟
            binding.pkTimeLayout.setBackgroundResource(R.drawable.pk_ms_hh);
            // 计算小时、分钟和秒
            // 如果小时小于10，前面补0
            Integer hours = totalSeconds / 3600;
            // For example, 7384 seconds gives 2 hours, then 184 / 60 = 3 minutes and 184 % 60 = 4
            // seconds, so 02:03:04.
            String hoursStr = (hours >= 0 && hours < 10) ? ("0" + hours) : hours.toString();
            // 同样处理分钟的显示
            Integer minutes = (totalSeconds % 3600) / 60;
            String minutesStr = (minutes >= 0 && minutes < 10) ? ("0" + minutes) : minutes.toString();
            // 同样处理秒的显示
            Integer secondsRemaining = (totalSeconds % 3600) % 60;
            String secondsRemainingStr = (secondsRemaining >= 0 && secondsRemaining < 10) ? ("0" + secondsRemaining) : secondsRemaining.toString();
            // 格式化为hh:mm:ss
            return hoursStr + ":" + minutesStr + ":" + secondsRemainingStr;
        }
        return null;
    }


    /**
     * Tears down the bar: it restores margins, tells other views to leave the PK layout, hides the
     * container, and stops both timers and pending posts. For viewers it also hides the PK icon
     * that updatePkRooms showed.
     */
    public void closePk() {
        resetLayout();
        EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", false));
        EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MULTI_STOP_PK_RELATING_LAYOUT));
        container.setVisibility(View.GONE);
        cancelTimer();
        cancelPkCountdown();
        handler.removeCallbacksAndMessages(null);
        if(isViewer){
            EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, false));
        }
    }
    /**
     * The only place these three fields are set; updatePkRooms, updatePkStatus and
     * playStartAnimation branch on them, so it should be called before them.
     */
    public void setPkParams(int pkSource, int pkType, boolean isViewer) {
        this.pkType = pkType;
        this.pkSource = pkSource;
        this.isViewer = isViewer;
    }
    public void releaseProgress(){
        binding.pkProgressView.reset();
    }
    /**
     * Hides the bar and stops both timers but, unlike closePk, does not reset margins, post layout
     * events or clear handler posts.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        cancelTimer();
        cancelPkCountdown();
    }

    public void updatePkRooms(RoomInvitePkBean temp) {
        // Runs first so that the progress bar's visibility, which the team-colour and animation
        // steps below check, already matches pkType.
        updateTopLayout();
        // Keeps the caller's list and sorts it in place twice below, so the list inside temp is
        // reordered too.
        pkRooms = temp.pkRooms;
        container.setVisibility(View.VISIBLE);

        if(isViewer){
            EventDispatcher.getInstance().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, true));
        }

        if (pkRooms.size() > 0) {
            // Sorting by roomId fixes the order in which otherRooms, and so the slots, are filled.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean t1, InvitePkRoomBean t2) {
                    return t1.roomId - t2.roomId;
                }
            });
        }
        
        otherRooms.clear();
        InvitePkRoomBean myRoom = null;
        long blueMoneyCount = 0;
        long redMoneyCount = 0;
        // 是否是蓝队
        boolean imBlueVal = false;
        // Team membership is a substring test on this string form of fromRoomIds, for the current
        // room and for each room below.
        String fromRoomIds = temp.fromRoomIds.toString();
        
        // 判断当前直播间所在队伍是蓝队还是红队

        if (!TextUtils.isEmpty(fromRoomIds) && fromRoomIds.contains(activity.getRoomId() + "")) {

            // Rooms found in fromRoomIds are the blue side; if the current room is among them the
            // bar is drawn blue, otherwise the other colouring is set only while the bar is
            // visible.
            imBlueVal = true;
            binding.pkProgressView.setProgressColor(true);
        } else {
            if (binding.pkProgressView.getVisibility() == View.VISIBLE) {
                binding.pkProgressView.setProgressColor(false);
            }
        }
        

        for (InvitePkRoomBean room : pkRooms) {
            if (!TextUtils.isEmpty(fromRoomIds) && fromRoomIds.contains(room.roomId + "")) {
                room.isBlueTeam = true;
            } else {
                room.isBlueTeam = false;
            }
            
            if (room.roomId != activity.getRoomId()) {
                otherRooms.add(room);
            } else {
                myRoom = room;
            }

            // blueMoneyCount sums the current room's side and redMoneyCount the opposite side,
            // whatever their real colours. For example, if the current room is not in fromRoomIds,
            // imBlueVal is false and every unlisted room adds to blueMoneyCount.
            if (imBlueVal == room.isBlueTeam) {
                blueMoneyCount += room.money;
            } else {
                redMoneyCount += room.money;
            }
        }
        
        if (binding.pkProgressView.getVisibility() == View.VISIBLE) {
            binding.pkProgressView.animateProgress(blueMoneyCount, redMoneyCount);
        }
        // otherRooms becomes the current room followed by the rest in roomId order.
        otherRooms.add(0, myRoom);

        if (pkRooms.size() > 0) {
            // This second sort orders pkRooms by money, highest first, only to derive ranks.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean o1, InvitePkRoomBean o2) {
                    return (int)(o2.money - o1.money);
                }
            });
        }

        // Each distinct money value maps to 1 plus the index where it first appears, so money 500,
        // 300, 300, 100 gives ranks 1, 2, 2, 4.
        HashMap<Long, Integer> moneyRankMap = new HashMap<>();
        for (int i = 0; i < pkRooms.size(); i++) {
            if (i == 0) {
                moneyRankMap.put(pkRooms.get(0).money, 1);
            }
            if (!moneyRankMap.containsKey(pkRooms.get(i).money)) {
                moneyRankMap.put(pkRooms.get(i).money, i + 1);
            }
        }

        for (InvitePkRoomBean roomBean : otherRooms) {
            // The lookup is by money value, so rooms with equal money share a rank.
            roomBean.rank = moneyRankMap.get(roomBean.money);
        }

        // Refilled only when the server's online list includes the current room; otherwise it
        // stays empty and refreshRankViews shows every room.
        onlineRoomIds.clear();
        if (temp.onlineRoomidList != null && temp.onlineRoomidList.size() > 0) {
            // Written whenever the server list is non-empty, even when the current room is missing
            // from it.
            activity.onlineRoomCount = temp.onlineRoomidList.size();
            boolean isExistMyRoom = false;
            for (int roomId : temp.onlineRoomidList) {
                if (roomId == activity.getRoomId()) {
                    isExistMyRoom = true;
                }
            }
            if (isExistMyRoom) {
                onlineRoomIds.addAll(0, temp.onlineRoomidList);
            }
        }

        refreshRankViews();
    }

    public void playStartAnimation() {
        // Only pkType 5 plays the start animation; the overlay is hidden again in onAnimationEnd.
        if (pkType == 5) {
            binding.startAnimLayout.setVisibility(View.VISIBLE);
            binding.startAnimView.setAnimation("lottie/zdpkks.json");
            binding.startAnimView.playAnimation();
            binding.startAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (binding.startAnimLayout != null) {
                        binding.startAnimLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }
            });
        }
    }

    /**
     * An Android CountDownTimer for the remaining PK time. onTick formats whole seconds through
     * formatCountdown, and onFinish leaves 00:00 on screen.
     */
    private class PkCountdownTimer extends CountDownTimer {

        public PkCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            binding.pkTimeText.setText("00:00");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Milliseconds are floor-divided to whole seconds, e.g. 65999 ms gives 65, which
            // formats as 01:05.
            Integer second = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            String secondStr = second + "";
            String timeStr = null;
            timeStr = formatCountdown(secondStr);
            binding.pkTimeText.setText(timeStr);
        }
    }
}
