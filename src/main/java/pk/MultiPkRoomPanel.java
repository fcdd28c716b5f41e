/*
 * Drives the on-screen panel for a multi-room PK. From a RoomInvitePkBean it works out each room's
 * team, contribution totals and rank, then lays out three to six seats with rank icons, names,
 * amounts and click handlers. showMultiPanel or showRelatingPanel inflates a fresh binding and
 * must run before any method that touches binding. applyPkRoomData then fills otherRooms,
 * onlineRoomIds and displayRooms, which refreshDisplayRooms, the click handlers and startMultiRtc
 * read. Two CountDownTimer instances share the one countdown text view, so starting one cancels
 * the other, and changes elsewhere on screen are requested by posting EventBus events.
 */
package pk;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewKt;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.databinding.RoomMultiPkLayoutBinding;
import com.alsania.pk.view.PkRegalsDialogView;
import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.room.track.PkTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import event.PkStatusEvent;
import event.RoomUiEvent;
import event.StreamEvent;

import app.util2.DensityUtils;
import app.util2.TextFormatter;
import app.common.TimeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 多人 PK 房间面板，统一管理 RoomMultiPkLayoutBinding 相关的展示与倒计时逻辑。
 */
public class MultiPkRoomPanel {

    /**
     * Read once when the class loads; topOffsetPx adds it to the PK layout height and is
     * subtracted from the screen height when the contributor dialog is sized.
     */
    public static final int marginPx = (int) Utils.getResources().getDimension(2131165944);
    public static final int topOffsetPx = Utils.getPkLayoutHeight() + marginPx;

    public final TelraFenActivity activity;
    public final RelativeLayout container;
    /**
     * Created with the panel, so it posts to the looper of the thread that builds the panel; used
     * only for the delayed multi-RTC request and cleared in stopPk and release.
     */
    public final Handler handler = new Handler();
    /**
     * Rebuilt by applyPkRoomData: the current room's entry at index 0, then every other PK room in
     * ascending roomId order.
     */
    public final ArrayList<InvitePkRoomBean> otherRooms = new ArrayList<>();
    /**
     * The rooms actually laid out; seat click handlers and startMultiRtc read it by index, with
     * the current room's entry at index 0.
     */
    public final ArrayList<InvitePkRoomBean> displayRooms = new ArrayList<>();
    /**
     * Filled only when the server's online list includes the current room; left empty, it means no
     * filtering in refreshDisplayRooms.
     */
    public List<Integer> onlineRoomIds = new ArrayList<>();
    /**
     * Holds the request's own list, so the sorts in applyPkRoomData reorder data.pkRooms itself;
     * afterwards it is ordered by contribution, highest first.
     */
    public ArrayList<InvitePkRoomBean> pkRooms;
    /**
     * Null until showMultiPanel or showRelatingPanel inflates the layout, and replaced on each of
     * those calls.
     */
    public RoomMultiPkLayoutBinding binding;
    /**
     * pkTimer runs the PK countdown and relatingTimer the performing countdown; both write to the
     * same countdown text.
     */
    public PkCountdownTimer pkTimer;
    public PkCountdownTimer relatingTimer;
    /**
     * Non-null while a contributor dialog is open, which stops a second one from opening; the
     * dismiss listener resets it.
     */
    public PopupDialog regalsDialog;

    /**
     * Set through setPkState; pkType 6 selects the PK countdown in updateTimerView, and pkId with
     * pkType go to the dialog and tracking calls.
     */
    public int pkType;
    public int pkId;
    /**
     * Multi mode makes applyPkRoomData and stopPk post PK icon updates and turns off opening
     * another room from a seat click.
     */
    public boolean isMultiMode;

    public MultiPkRoomPanel(TelraFenActivity activity, RelativeLayout container) {
        // Only prepares the hidden container; no binding exists until a show method runs.
        this.activity = activity;
        this.container = container;
        initLayout();
    }

    /**
     * 加载多人 PK 面板并显示倒计时
     */
    public void showMultiPanel(RoomInvitePkBean data) {
        // Emptying the container first means each call gets a fresh binding and drops listeners
        // bound to the old views. The binding has to exist before resetPanelLayout and
        // resetProgress touch its views, which fixes this order.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), 2131494363, container, true);
        resetPanelLayout();
        resetProgress();
        applyPkRoomData(data);
        updateTimerView(data);
    }

    /**
     * 加载多人 PK 面板并显示表演中状态
     */
    public void showRelatingPanel(RoomInvitePkBean data) {
        // Same inflate-and-fill steps as showMultiPanel, but it always ends in the performing
        // state whatever pkType is.
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), 2131494363, container, true);
        resetPanelLayout();
        resetProgress();
        applyPkRoomData(data);
        showPerformingStatus(data);
    }

    /**
     * pkType 为 6 时显示 PK 倒计时，否则显示表演中状态
     */
    public void updateTimerView(RoomInvitePkBean data) {
        // Both time-window branches size the status view to 23 by 13 dp and clear its text; they
        // differ only in the background drawable. The performing timer is cancelled before the PK
        // timer starts because both write the same countdown text.
        LinearLayout.LayoutParams relatingLayout = (LinearLayout.LayoutParams) binding.tvPkStatus.getLayoutParams();
        if (pkType == 6) {
            if (TimeUtils.isInTimeWindow()) {
                relatingLayout.width = DensityUtils.dpToPx(23f);
                relatingLayout.height = DensityUtils.dpToPx(13f);
                binding.tvPkStatus.setBackgroundResource(2131233173);
                binding.tvPkStatus.setText("");
            } else {
                relatingLayout.width = DensityUtils.dpToPx(23f);
                relatingLayout.height = DensityUtils.dpToPx(13f);
                binding.tvPkStatus.setBackgroundResource(2131233174);
                binding.tvPkStatus.setText("");
            }
            cancelRelatingTimer();
            // pkSeconds is turned into milliseconds; a value of 0 or less leaves no PK timer
            // running.
            startPkTimer(data.pkSeconds * 1000);
        } else {
            showPerformingStatus(data);
        }
    }

    /**
     * 根据 PK 房间数据计算排名与双方贡献值并刷新房间布局
     */
    public void applyPkRoomData(RoomInvitePkBean data) {
        // Starts from the collapsed layout, which also hides the progress bar, before any data is
        // applied.
        resetPanelLayout();
        pkRooms = data.pkRooms;
        container.setVisibility(View.VISIBLE);
        if (isMultiMode) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, true));
        }
        if (pkRooms.size() > 0) {
            // Sorting by room id first makes otherRooms, built in the loop below, list the other
            // rooms in ascending id order.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean a, InvitePkRoomBean b) {
                    return a.roomId - b.roomId;
                }
            });
        }
        otherRooms.clear();
        InvitePkRoomBean mine = null;
        // Team membership is tested against the list's text form, for example "[101, 202]", by
        // whole-entry match.
        String fromIds = data.fromRoomIds.toString();
        // True when the current room is among the inviting rooms. Comparing each room's team flag
        // with this value puts the current room's team on the left: with fromRoomIds "[101, 202]"
        // and current room 303 it is false, so 303 and any room outside the list add to left while
        // 101 and 202 add to right.
        boolean isFromRoomLeft;
        if (!TextUtils.isEmpty(fromIds) && containsRoomId(fromIds, activity.getRoomId() + "")) {
            binding.pkProgressBar.setProgressColor(true);
            isFromRoomLeft = true;
        } else {
            isFromRoomLeft = false;
            if (binding.pkProgressBar.getVisibility() == View.VISIBLE) {
                binding.pkProgressBar.setProgressColor(false);
            }
        }
        long left = 0;
        long right = 0;
        for (InvitePkRoomBean bean : pkRooms) {
            // Each room's team flag uses the same whole-entry test as the current room above.
            bean.isBlueTeam = !TextUtils.isEmpty(fromIds) && containsRoomId(fromIds, "" + bean.roomId);
            if (bean.roomId != activity.getRoomId()) {
                otherRooms.add(bean);
            } else {
                mine = bean;
            }
            if (isFromRoomLeft == bean.isBlueTeam) {
                left += bean.money;
            } else {
                right += bean.money;
            }
        }
        // The totals reach the bar only while it is visible.
        if (binding.pkProgressBar.getVisibility() == View.VISIBLE) {
            binding.pkProgressBar.setProgress(left, right);
        }
        // Putting the current room's entry first is what makes seat index 0 the current room in
        // refreshDisplayRooms.
        otherRooms.add(0, mine);
        if (pkRooms.size() > 0) {
            // This second sort, by contribution descending, only feeds the ranking; otherRooms
            // keeps its id order.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean b1, InvitePkRoomBean b2) {
                    return Long.compare(b2.money, b1.money);
                }
            });
        }
        // Maps each contribution amount to the rank of its first position, so ties share a rank
        // and the next amount skips places: amounts 500, 300, 300, 100 give ranks 1, 2, 2, 4.
        HashMap<Long, Integer> rankInfoList = new HashMap<>();
        for (int i = 0; i < pkRooms.size(); i++) {
            if (i == 0) {
                rankInfoList.put(pkRooms.get(0).money, 1);
            }
            if (!rankInfoList.containsKey(pkRooms.get(i).money)) {
                rankInfoList.put(pkRooms.get(i).money, i + 1);
            }
        }
        // Ranks are looked up by amount, so rooms with equal money show the same rank.
        for (InvitePkRoomBean bean : otherRooms) {
            bean.rank = rankInfoList.get(bean.money);
        }
        // onlineRoomCount is set whenever the list is non-empty, but onlineRoomIds is filled only
        // when the current room appears in it; otherwise it stays empty and every room is shown.
        onlineRoomIds.clear();
        if (data.onlineRoomidList != null && data.onlineRoomidList.size() > 0) {
            activity.onlineRoomCount = data.onlineRoomidList.size();
            boolean containCurrentRoom = false;
            for (Integer rid : data.onlineRoomidList) {
                if (rid == activity.getRoomId()) {
                    containCurrentRoom = true;
                    break;
                }
            }
            if (containCurrentRoom) {
                onlineRoomIds.addAll(0, data.onlineRoomidList);
            }
        }
        // Runs last because it lays out seats from the ranks and online ids set above.
        refreshDisplayRooms();
    }

    /**
     * 表演中倒计时
     */
    public void startCountdown(int time) {
        // Cancels the previous performing timer first so only one ticks; time is in milliseconds,
        // and 0 or less leaves the countdown text as it was.
        cancelRelatingTimer();
        if (time > 0) {
            relatingTimer = new PkCountdownTimer(time, 1000);
            relatingTimer.start();
        }
    }

    /**
     * Announces the PK status, then requests multi-room RTC with the displayed rooms other than
     * this one. The target id is fromRoomId, or roomId when fromRoomId is 0: fromRoomId 0 with
     * roomId 88 sends "88". With setpk 2 the request goes out 500 ms later through handler, and
     * stopPk or release drop it if they run first; the id list is built before the delay.
     */
    public void startMultiRtc(int fromRoomId, int roomId, int setpk) {
        ArrayList<String> rids = getRoomIdStrings(displayRooms);
        EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, true));
        if (setpk == 2) {
            final int finalFromRoomId = fromRoomId;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StreamEvent(
                            StreamEvent.StreamOperation.START_MULTI_RTC,
                            "" + (finalFromRoomId == 0 ? roomId : finalFromRoomId),
                            rids));
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_MULTI_RTC, "" + (fromRoomId == 0 ? roomId : fromRoomId), rids));
        }
    }

    /**
     * 显示表演中状态
     */
    public void showPerformingStatus(RoomInvitePkBean data) {
        // Restores wrap_content size, which the PK branch of updateTimerView fixed at 23 by 13 dp,
        // and drops the background before writing the text. Stopping the PK timer first keeps it
        // from overwriting the performing countdown.
        LinearLayout.LayoutParams relatingLayout = (LinearLayout.LayoutParams) binding.tvPkStatus.getLayoutParams();
        relatingLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        relatingLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        cancelPkTimer();

        binding.tvPkStatus.setBackgroundDrawable(null);
        binding.tvPkStatus.setText("表演中");
        startCountdown(data.pkSeconds * 1000);
    }

    /**
     * PK 倒计时
     */
    public void startPkTimer(int time) {
        // Cancels any running PK timer before replacing it; time is in milliseconds and ticks each
        // second.
        cancelPkTimer();
        if (time > 0) {
            pkTimer = new PkCountdownTimer(time, 1000);
            pkTimer.start();
        }
    }

    /**
     * cancel keeps the reference; the next startPkTimer replaces it.
     */
    public void cancelPkTimer() {
        if (null != pkTimer) {
            pkTimer.cancel();
        }
    }

    /**
     * Clearing the reference makes repeated calls no-ops.
     */
    public void cancelRelatingTimer() {
        if (relatingTimer != null) {
            relatingTimer.cancel();
            relatingTimer = null;
        }
    }

    /**
     * Runs from the constructor: hides the container, sets its height to the PK layout height and
     * pushes it below the status bar.
     */
    public final void initLayout() {
        container.setVisibility(View.GONE);
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = Utils.getStatusBarHeight();
    }

    /**
     * 多人 PK 结束
     */
    public void stopPk() {
        // resetTopLayout runs before the views are removed because it reads binding. The rest
        // posts the events that undo the relating layout, hides and empties the container, stops
        // both timers and drops any pending delayed RTC request.
        resetTopLayout();
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", false));
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MULTI_STOP_PK_RELATING_LAYOUT));
        container.setVisibility(View.GONE);
        container.removeAllViews();
        cancelRelatingTimer();
        cancelPkTimer();
        handler.removeCallbacksAndMessages(null);
        if (isMultiMode) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, false));
        }
    }

    /**
     * Needs a binding, so only after a show method.
     */
    public void resetProgress() {
        binding.pkProgressBar.reset();
    }

    /**
     * Same timer and handler cleanup as stopPk, without touching views or posting events.
     */
    public void release() {
        cancelRelatingTimer();
        cancelPkTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Needs to run before applyPkRoomData and stopPk, which read isMultiMode, and before a dialog
     * opens, which reads pkId and pkType.
     */
    public void setPkState(int pkId, int pkType, boolean multi) {
        this.pkType = pkType;
        this.pkId = pkId;
        this.isMultiMode = multi;
    }

    /**
     * Turns each room id into a string, then removes the current room's id once; null or empty
     * input gives an empty list.
     */
    public final ArrayList<String> getRoomIdStrings(ArrayList<InvitePkRoomBean> rooms) {
        ArrayList<String> ridList = new ArrayList<>();
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                ridList.add("" + rooms.get(i).roomId);
            }
        }
        ridList.remove("" + activity.getRoomId());
        return ridList;
    }

    /**
     * 按在线房间刷新并显示房间布局。
     */
    public final void refreshDisplayRooms() {
        // With no online ids every room in otherRooms is shown; otherwise only rooms whose id is
        // in onlineRoomIds, kept in otherRooms order so the current room stays first. Seat views
        // are bound only for 3 to 6 rooms; any other count only hides the badges and applies
        // weights and alignment.
        displayRooms.clear();
        if (onlineRoomIds == null || onlineRoomIds.size() <= 0 || onlineRoomIds.size() == displayRooms.size()) {
            displayRooms.addAll(0, otherRooms);
        } else {
            for (InvitePkRoomBean inviteRoomBean : otherRooms) {
                for (Integer roomId : onlineRoomIds) {
                    if (roomId.intValue() == inviteRoomBean.roomId) {
                        displayRooms.add(inviteRoomBean);
                    }
                }
            }
        }
        // All six badges are hidden on every refresh.
        int size = displayRooms.size();
        binding.seatBadge1.setVisibility(View.GONE);
        binding.seatBadge2.setVisibility(View.GONE);
        binding.seatBadge3.setVisibility(View.GONE);
        binding.seatBadge4.setVisibility(View.GONE);
        binding.seatBadge5.setVisibility(View.GONE);
        binding.seatBadge6.setVisibility(View.GONE);

        applyRoomLayout(size);

        // Three rooms: the current room on the first column and the other two in seats 1 and 2 of
        // the second column; seat 3 and the third column are hidden.
        if (size == 3) {
            binding.layoutColumnFirst.setVisibility(View.VISIBLE);
            binding.layoutSeatSelf.setVisibility(View.VISIBLE);
            binding.layoutSeat3.setVisibility(View.GONE);
            binding.layoutColumnSecond.setVisibility(View.VISIBLE);
            binding.layoutSeat1.setVisibility(View.VISIBLE);
            binding.layoutSeat2.setVisibility(View.VISIBLE);
            binding.layoutColumnThird.setVisibility(View.GONE);
            setRankIcon(binding.ivRankSelf, displayRooms.get(0).rank);
            setRankBackground(binding.layoutRankSelf, displayRooms.get(0).rank);
            setRankIcon(binding.ivRankSeat1, displayRooms.get(1).rank);
            setRankBackground(binding.layoutRankSeat1, displayRooms.get(1).rank);
            setRankIcon(binding.ivRankSeat2, displayRooms.get(2).rank);
            setRankBackground(binding.layoutRankSeat2, displayRooms.get(2).rank);
            bindRankClick(binding.layoutRankSelf, 0);
            bindRankClick(binding.layoutRankSeat1, 1);
            bindRankClick(binding.layoutRankSeat2, 2);
            // The current room's slot gets its amount only; no name label is set for it.
            binding.tvMoneySelf.setText(displayRooms.get(0).money + "");
            bindPlayerInfo(displayRooms.get(1).nickName, displayRooms.get(1).money, binding.tvNameSeat1, binding.tvMoneySeat1);
            bindPlayerInfo(displayRooms.get(2).nickName, displayRooms.get(2).money, binding.tvNameSeat2, binding.tvMoneySeat2);
            bindRoomClick(binding.layoutRoomSeat1, displayRooms.get(1).roomId);
            bindRoomClick(binding.layoutRoomSeat2, displayRooms.get(2).roomId);
        } else if (size == 4) {
            binding.layoutColumnFirst.setVisibility(View.VISIBLE);
            binding.layoutSeatSelf.setVisibility(View.VISIBLE);
            binding.layoutSeat3.setVisibility(View.VISIBLE);
            binding.layoutColumnSecond.setVisibility(View.VISIBLE);
            binding.layoutSeat1.setVisibility(View.VISIBLE);
            binding.layoutSeat2.setVisibility(View.VISIBLE);
            binding.layoutColumnThird.setVisibility(View.GONE);
            setRankIcon(binding.ivRankSelf, displayRooms.get(0).rank);
            setRankBackground(binding.layoutRankSelf, displayRooms.get(0).rank);
            setRankIcon(binding.ivRankSeat1, displayRooms.get(1).rank);
            setRankBackground(binding.layoutRankSeat1, displayRooms.get(1).rank);
            setRankIcon(binding.ivRankSeat3, displayRooms.get(2).rank);
            setRankBackground(binding.layoutRankSeat3, displayRooms.get(2).rank);
            setRankIcon(binding.ivRankSeat2, displayRooms.get(3).rank);
            setRankBackground(binding.layoutRankSeat2, displayRooms.get(3).rank);
            bindRankClick(binding.layoutRankSelf, 0);
            bindRankClick(binding.layoutRankSeat1, 1);
            bindRankClick(binding.layoutRankSeat2, 3);
            bindRankClick(binding.layoutRankSeat3, 2);
            binding.tvMoneySelf.setText(displayRooms.get(0).money + "");
            bindPlayerInfo(displayRooms.get(1).nickName, displayRooms.get(1).money, binding.tvNameSeat1, binding.tvMoneySeat1);
            bindPlayerInfo(displayRooms.get(2).nickName, displayRooms.get(2).money, binding.tvNameSeat3, binding.tvMoneySeat3);
            bindPlayerInfo(displayRooms.get(3).nickName, displayRooms.get(3).money, binding.tvNameSeat2, binding.tvMoneySeat2);
            bindRoomClick(binding.layoutRoomSeat1, displayRooms.get(1).roomId);
            bindRoomClick(binding.layoutRoomSeat3, displayRooms.get(2).roomId);
            bindRoomClick(binding.layoutRoomSeat2, displayRooms.get(3).roomId);
        } else if (size == 5) {
            binding.layoutColumnFirst.setVisibility(View.VISIBLE);
            binding.layoutSeatSelf.setVisibility(View.VISIBLE);
            binding.layoutSeat3.setVisibility(View.GONE);
            binding.layoutColumnSecond.setVisibility(View.VISIBLE);
            binding.layoutSeat1.setVisibility(View.VISIBLE);
            binding.layoutSeat2.setVisibility(View.VISIBLE);
            binding.layoutColumnThird.setVisibility(View.VISIBLE);
            binding.layoutSeat4.setVisibility(View.VISIBLE);
            binding.layoutSeat5.setVisibility(View.VISIBLE);
            setRankIcon(binding.ivRankSelf, displayRooms.get(0).rank);
            setRankBackground(binding.layoutRankSelf, displayRooms.get(0).rank);
            binding.tvMoneySelf.setText(displayRooms.get(0).money + "");
            setRankIcon(binding.ivRankSeat1, displayRooms.get(1).rank);
            setRankBackground(binding.layoutRankSeat1, displayRooms.get(1).rank);
            setRankIcon(binding.ivRankSeat4, displayRooms.get(2).rank);
            setRankBackground(binding.layoutRankSeat4, displayRooms.get(2).rank);
            setRankIcon(binding.ivRankSeat2, displayRooms.get(3).rank);
            setRankBackground(binding.layoutRankSeat2, displayRooms.get(3).rank);
            setRankIcon(binding.ivRankSeat5, displayRooms.get(4).rank);
            setRankBackground(binding.layoutRankSeat5, displayRooms.get(4).rank);
            bindRankClick(binding.layoutRankSelf, 0);
            bindRankClick(binding.layoutRankSeat1, 1);
            bindRankClick(binding.layoutRankSeat4, 2);
            bindRankClick(binding.layoutRankSeat2, 3);
            bindRankClick(binding.layoutRankSeat5, 4);
            bindPlayerInfo(displayRooms.get(1).nickName, displayRooms.get(1).money, binding.tvNameSeat1, binding.tvMoneySeat1);
            bindPlayerInfo(displayRooms.get(2).nickName, displayRooms.get(2).money, binding.tvNameSeat4, binding.tvMoneySeat4);
            bindPlayerInfo(displayRooms.get(3).nickName, displayRooms.get(3).money, binding.tvNameSeat2, binding.tvMoneySeat2);
            bindPlayerInfo(displayRooms.get(4).nickName, displayRooms.get(4).money, binding.tvNameSeat5, binding.tvMoneySeat5);
            bindRoomClick(binding.layoutRoomSeat1, displayRooms.get(1).roomId);
            bindRoomClick(binding.layoutRoomSeat4, displayRooms.get(2).roomId);
            bindRoomClick(binding.layoutRoomSeat2, displayRooms.get(3).roomId);
            bindRoomClick(binding.layoutRoomSeat5, displayRooms.get(4).roomId);
        } else if (size == 6) {
            binding.layoutColumnFirst.setVisibility(View.VISIBLE);
            binding.layoutSeatSelf.setVisibility(View.VISIBLE);
            binding.layoutSeat3.setVisibility(View.VISIBLE);
            binding.layoutColumnSecond.setVisibility(View.VISIBLE);
            binding.layoutSeat1.setVisibility(View.VISIBLE);
            binding.layoutSeat2.setVisibility(View.VISIBLE);
            binding.layoutColumnThird.setVisibility(View.VISIBLE);
            binding.layoutSeat4.setVisibility(View.VISIBLE);
            binding.layoutSeat5.setVisibility(View.VISIBLE);
            setRankIcon(binding.ivRankSelf, displayRooms.get(0).rank);
            setRankBackground(binding.layoutRankSelf, displayRooms.get(0).rank);
            binding.tvMoneySelf.setText(displayRooms.get(0).money + "");
            setRankIcon(binding.ivRankSeat1, displayRooms.get(1).rank);
            setRankBackground(binding.layoutRankSeat1, displayRooms.get(1).rank);
            setRankIcon(binding.ivRankSeat4, displayRooms.get(2).rank);
            setRankBackground(binding.layoutRankSeat4, displayRooms.get(2).rank);
            setRankIcon(binding.ivRankSeat3, displayRooms.get(3).rank);
            setRankBackground(binding.layoutRankSeat3, displayRooms.get(3).rank);
            setRankIcon(binding.ivRankSeat2, displayRooms.get(4).rank);
            setRankBackground(binding.layoutRankSeat2, displayRooms.get(4).rank);
            setRankIcon(binding.ivRankSeat5, displayRooms.get(5).rank);
            setRankBackground(binding.layoutRankSeat5, displayRooms.get(5).rank);
            bindRankClick(binding.layoutRankSelf, 0);
            bindRankClick(binding.layoutRankSeat1, 1);
            bindRankClick(binding.layoutRankSeat4, 2);
            bindRankClick(binding.layoutRankSeat3, 3);
            bindRankClick(binding.layoutRankSeat2, 4);
            bindRankClick(binding.layoutRankSeat5, 5);
            bindPlayerInfo(displayRooms.get(1).nickName, displayRooms.get(1).money, binding.tvNameSeat1, binding.tvMoneySeat1);
            bindPlayerInfo(displayRooms.get(2).nickName, displayRooms.get(2).money, binding.tvNameSeat4, binding.tvMoneySeat4);
            bindPlayerInfo(displayRooms.get(3).nickName, displayRooms.get(3).money, binding.tvNameSeat3, binding.tvMoneySeat3);
            bindPlayerInfo(displayRooms.get(4).nickName, displayRooms.get(4).money, binding.tvNameSeat2, binding.tvMoneySeat2);
            bindPlayerInfo(displayRooms.get(5).nickName, displayRooms.get(5).money, binding.tvNameSeat5, binding.tvMoneySeat5);
            bindRoomClick(binding.layoutRoomSeat1, displayRooms.get(1).roomId);
            bindRoomClick(binding.layoutRoomSeat4, displayRooms.get(2).roomId);
            bindRoomClick(binding.layoutRoomSeat3, displayRooms.get(3).roomId);
            bindRoomClick(binding.layoutRoomSeat2, displayRooms.get(4).roomId);
            bindRoomClick(binding.layoutRoomSeat5, displayRooms.get(5).roomId);
        }
    }

    /**
     * The first column gets twice the width weight with five rooms and 1 otherwise, the other
     * columns always 1; each rank and room view pair is then aligned by count.
     */
    public final void applyRoomLayout(int count) {
        ViewKt.updateLayoutParams(binding.layoutColumnFirst, l -> applyWeightForCount(count, l));
        ViewKt.updateLayoutParams(binding.layoutColumnSecond, l -> resetWeight(l));
        ViewKt.updateLayoutParams(binding.layoutColumnThird, l -> resetWeightDefault(l));

        applyPairAlignment(count, binding.layoutRankSeat1, binding.layoutRoomSeat1);
        applyPairAlignment(count, binding.layoutRankSeat2, binding.layoutRoomSeat2);
        applyPairAlignment(count, binding.layoutRankSeat3, binding.layoutRoomSeat3);
        applyPairAlignment(count, binding.layoutRankSeat4, binding.layoutRoomSeat4);
        applyPairAlignment(count, binding.layoutRankSeat5, binding.layoutRoomSeat5);
    }

    /**
     * Returns null in place of Unit; the caller only needs the change made to the params.
     */
    public static Unit applyWeightForCount(int count, ViewGroup.LayoutParams l) {
        ((LinearLayout.LayoutParams) l).weight = count == 5 ? 2f : 1.0f;
        return null;
    }

    public static Unit resetWeight(ViewGroup.LayoutParams l) {
        ((LinearLayout.LayoutParams) l).weight = 1.0f;
        return null;
    }

    public static Unit resetWeightDefault(ViewGroup.LayoutParams l) {
        ((LinearLayout.LayoutParams) l).weight = 1.0f;
        return null;
    }

    /**
     * Above four rooms the rank view sits above its room view and the room view aligns to the
     * parent's start; otherwise the rank view aligns to the parent's bottom and the room view to
     * its end.
     */
    public final void applyPairAlignment(int size, RelativeLayout topView, RelativeLayout bottomView) {
        if (size > 4) {
            ViewKt.updateLayoutParams(topView, l -> alignAnchorBelow(bottomView, l));
            ViewKt.updateLayoutParams(bottomView, l -> alignToStart(l));
        } else {
            ViewKt.updateLayoutParams(topView, l -> alignToBottom(l));
            ViewKt.updateLayoutParams(bottomView, l -> alignToEnd(l));
        }
    }

    public static Unit alignAnchorBelow(RelativeLayout bottomView, ViewGroup.LayoutParams l) {
        ((RelativeLayout.LayoutParams) l).addRule(RelativeLayout.ABOVE, bottomView.getId());
        return null;
    }

    public static Unit alignToStart(ViewGroup.LayoutParams l) {
        ((RelativeLayout.LayoutParams) l).addRule(RelativeLayout.ALIGN_PARENT_START);
        return null;
    }

    public static Unit alignToBottom(ViewGroup.LayoutParams l) {
        ((RelativeLayout.LayoutParams) l).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return null;
    }

    public static Unit alignToEnd(ViewGroup.LayoutParams l) {
        ((RelativeLayout.LayoutParams) l).addRule(RelativeLayout.ALIGN_PARENT_END);
        return null;
    }

    /**
     * Ranks 1 to 6 each map to an icon; any other rank leaves the current image.
     */
    public final void setRankIcon(ImageView imageView, int rank) {
        switch (rank) {
            case 1:
                imageView.setImageResource(2131232314);
                break;
            case 2:
                imageView.setImageResource(2131233191);
                break;
            case 3:
                imageView.setImageResource(2131233192);
                break;
            case 4:
                imageView.setImageResource(2131233193);
                break;
            case 5:
                imageView.setImageResource(2131233194);
                break;
            case 6:
                imageView.setImageResource(2131233195);
                break;
        }
    }

    /**
     * Rank 1 gets its own background; every other rank shares the other one.
     */
    public final void setRankBackground(RelativeLayout layout, int rank) {
        if (rank == 1) {
            layout.setBackgroundResource(2131233190);
        } else {
            layout.setBackgroundResource(2131233189);
        }
    }

    /**
     * The index is read at click time, so the dialog follows whatever room displayRooms holds
     * then; an index past the list's end is ignored. A room with no contributeRank list passes 0.
     */
    public final void bindRankClick(View view, int rank) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rank < displayRooms.size()) {
                    int rankList = displayRooms.get(rank).contributeRank == null ? 0 : displayRooms.get(rank).contributeRank.size();
                    showRegalsDialog(displayRooms.get(rank).roomId, rankList);
                }
            }
        });
    }

    /**
     * Amounts above 100,000,000 shrink the name to 9 dp and the amount to 8 dp; smaller amounts
     * keep the sizes already set. The name goes to TextFormatter.ellipsize with 4 and the amount
     * string with 5.
     */
    public final void bindPlayerInfo(String name, long money, TextView nameView, TextView moneyView) {
        if (money > 100000000) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
            moneyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        }
        nameView.setText(TextFormatter.ellipsize(name, 4));
        moneyView.setText(TextFormatter.ellipsize(money + "", 5));
    }

    /**
     * Clicking the room area goes through onPkRoomClicked with this room id.
     */
    public final void bindRoomClick(RelativeLayout layout, int roomId) {
        layout.setOnClickListener(v -> onPkRoomClicked(roomId, v));
    }

    /**
     * Strips brackets, splits on commas and trims, so only a whole entry matches: "[101, 202]"
     * holds "202" but not "20".
     */
    static boolean containsRoomId(String ids, String roomId) {
        for (String part : ids.replace("[", "").replace("]", "").split(",")) {
            if (part.trim().equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In multi mode a click does nothing; otherwise it opens the clicked room's stream with the
     * PK_NORMAL entry source.
     */
    private void onPkRoomClicked(int roomId, View view) {
        if (!isMultiMode) {
            RoomEntry.openPullStreamWithContext(activity, roomId, null, RoomEntry.EntrySource.PK_NORMAL.getCode());
        }
    }

    /**
     * Only one dialog opens at a time, and isMaster is true when the chosen room is the current
     * room. The height fills the screen below the PK area: screen 2400, navigation bar 120, status
     * bar 80 and topOffsetPx 600 give 1600 px. Opening is reported to tracking here and closing in
     * the dismiss listener.
     */
    public final void showRegalsDialog(int roomId, int rankList) {
        if (regalsDialog == null) {
            regalsDialog = new PopupDialog();
            boolean isMaster = activity.getRoomId() == roomId;
            PkRegalsDialogView pkRegalsDialogView = new PkRegalsDialogView(activity, regalsDialog, this.pkId, this.pkType, roomId, isMaster, rankList);
            PkTrack.reportRegalsView(activity.getRoomId(), this.pkId, this.pkType, roomId);
            int dialogHeight = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - Utils.getStatusBarHeight() - topOffsetPx;
            regalsDialog.setOnDismissListener(dialog -> onRegalsDialogDismiss(roomId, dialog));
            regalsDialog.show(activity, pkRegalsDialogView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight, 0, 2131887254);
        }
    }

    /**
     * Clearing the field lets the next seat click open a new dialog.
     */
    private void onRegalsDialogDismiss(int roomId, DialogInterface dialog) {
        regalsDialog = null;
        PkTrack.reportRegalsExit(activity.getRoomId(), this.pkId, this.pkType, roomId);
    }

    /**
     * Posts margin-top resets for the room UI and the stream, restores the container height, hides
     * the progress bar and removes the content's top margin.
     */
    public final void resetTopLayout() {
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, false));
        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, false));
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        binding.pkProgressBar.setVisibility(View.GONE);
        ((ConstraintLayout.LayoutParams) binding.layoutPkContent.getLayoutParams()).topMargin = 0;
    }

    /**
     * Runs at the start of both show methods and of applyPkRoomData, so each data update begins
     * from the collapsed layout with the progress bar hidden.
     */
    public final void resetPanelLayout() {
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, false));
        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, false));
        container.getLayoutParams().height = Utils.getPkLayoutHeight();
        binding.pkProgressBar.setVisibility(View.GONE);
        ((ConstraintLayout.LayoutParams) binding.layoutPkContent.getLayoutParams()).topMargin = 0;
    }

    /**
     * An inner class, so each tick writes to whatever binding the panel holds at that moment.
     */
    public class PkCountdownTimer extends CountDownTimer {
        public PkCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division: 59,999 ms left gives 59, shown as "00:59".
            long timeLong = millisUntilFinished;
            int time = Integer.parseInt(String.valueOf(timeLong)) / 1000;
            String timeString = formatCountdown(time + "");
            binding.tvCountdown.setText(timeString);
        }

        @Override
        public void onFinish() {
            // The countdown background stays as the last tick set it.
            binding.tvCountdown.setText("00:00");
        }
    }

    /**
     * Takes seconds as a decimal string. Under a minute gives "00:SS", 7 to "00:07"; under an hour
     * "MM:SS", 754 to "12:34"; from an hour up "HH:MM:SS", 3725 to "01:02:05". It also sets the
     * countdown background, one drawable below an hour and another from an hour up.
     */
    public String formatCountdown(String d) {
        if (Integer.valueOf(d) < 60) {
            if (Integer.valueOf(d) >= 10) {
                d = "00:" + d;
            } else {
                d = "00:0" + d;
            }
            binding.layoutCountdown.setBackgroundResource(2131232491);
            return d;
        } else if (60 <= Integer.valueOf(d) && Integer.valueOf(d) < 60 * 60) {
            Integer m = Integer.valueOf(d) / 60;
            String minute = "";
            String second = "";
            if (m >= 0 && m < 10) {
                minute = "0" + m;
            } else {
                minute = m.toString();
            }
            Integer s = Integer.valueOf(d) % 60;
            if (s >= 0 && s < 10) {
                second = "0" + s;
            } else {
                second = s.toString();
            }
            binding.layoutCountdown.setBackgroundResource(2131232491);
            return minute + ":" + second;
        } else if (Integer.valueOf(d) >= 60 * 60) {
            binding.layoutCountdown.setBackgroundResource(2131232492);
            Integer h = Integer.valueOf(d) / (60 * 60);
            String hour = "";
            String minute = "";
            String second = "";
            if (h >= 0 && h < 10) {
                hour = "0" + h;
            } else {
                hour = h.toString();
            }
            Integer m = Integer.valueOf(d) % (60 * 60) / 60;
            if (m >= 0 && m < 10) {
                minute = "0" + m;
            } else {
                minute = m.toString();
            }
            Integer s = Integer.valueOf(d) % (60 * 60) % 60;
            if (s >= 0 && s < 10) {
                second = "0" + s;
            } else {
                second = s.toString();
            }
            return hour + ":" + minute + ":" + second;
        }
        return null;
    }

    /**
     * Does nothing when the activity has no game controller.
     */
    public void notifyActivityMulti(int time, boolean multiPkPerformers) {
        if (activity.getGameController() != null) {
            activity.getGameController().setTopLayout(time, multiPkPerformers);
        }
    }

    /**
     * Does nothing when the activity has no game controller.
     */
    public void notifyActivityPk(int time, boolean startingPk) {
        if (activity.getGameController() != null) {
            activity.getGameController().setRedPacketVisible(time, startingPk);
        }
    }

}
