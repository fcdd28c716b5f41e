/*
 * Runs the multi-room PK panel of a room screen: it inflates a data-binding layout into the given
 * container, fills up to six seats from a RoomInvitePkBean and drives the clock shown above them.
 * setPkInfo has to come first, since pkMode and isHost steer nearly every branch. Then startPk (a
 * new match) or showPkInProgress (joining one already running) re-inflates the binding and calls
 * updateModeLayout, resetProgress and updateData before choosing a clock. updateData splits rooms
 * into teams, sums their money, gives equal amounts the same rank and hands off to
 * refreshRankViews, which puts the current room in the first seat. The rest of the screen learns
 * of margin, stream and entry-icon changes only through EventBus posts, and stopPk, hide and
 * release all stop the Timer and the CountDownTimer.
 */
package pk;

import android.animation.Animator;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import event.PkStatusEvent;
import event.RoomUiEvent;
import event.StreamEvent;

import app.util2.DensityUtils;
import app.util2.TextFormatter;
import app.common.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class MultiPkController {
    /**
     * Pixel size of a dimension resource, truncated to int and read once when the class is first
     * loaded. topOffset adds it to the PK view height, and showRoomRegals subtracts that total
     * when sizing its dialog.
     */
    public static final int itemSpacing = (int) Utils.getResources().getDimension(2131165944);
    public static final int topOffset = Utils.getPkViewHeight() + itemSpacing;
    /**
     * Supplies the current room id and the game controller, and provides the UI thread that
     * PkTimerTask posts its ticks to.
     */
    public TelraFenActivity activity;
    public RelativeLayout container;
    /**
     * Null until startPk or showPkInProgress inflates the layout, and replaced by each of those
     * calls. updateData, resetMarginTop, the clock callbacks and every other method that touches
     * views need it set first.
     */
    public RoomMultiPkLayoutBinding binding;
    /**
     * Descending clock used in modes 3 and 5, while the Timer below holds the ascending clock.
     * showPerforming cancels the countdown before starting the Timer, and startPkCountdown cancels
     * the Timer before starting the countdown, so each keeps the other from also writing timeText.
     */
    public PkCountdown countdown;
    public Timer timer;
    /**
     * Bound to the thread that builds the controller. It is only used to delay the START_MULTI_RTC
     * post, and stopPk and release drop any callback still pending.
     */
    public Handler handler = new Handler();
    /**
     * Set by setPkInfo. The code treats 2, 3 and 5 specially and handles every other value the
     * same way.
     */
    public int pkMode;
    public int pkId;
    public boolean isHost;
    /**
     * The bean's own list. updateData sorts it in place, first by roomId and then by money, so the
     * caller's RoomInvitePkBean is reordered too.
     */
    public ArrayList<InvitePkRoomBean> pkRooms;
    /**
     * Holds the current room first, then the other rooms in ascending roomId order; rebuilt on
     * every updateData call.
     */
    public ArrayList<InvitePkRoomBean> relatingRooms = new ArrayList<>();
    /**
     * Copy of relatingRooms that the seat views index into. Click listeners look rooms up here at
     * click time, so a later refresh changes which room a seat opens.
     */
    public ArrayList<InvitePkRoomBean> rankedRooms = new ArrayList<>();
    /**
     * Non-null while the dialog opened by showRoomRegals is showing, which stops a second one from
     * opening; its dismiss listener clears it.
     */
    public PopupDialog regalsDialog;

    /**
     * initLayout runs here, so the container must already have layout params of a
     * MarginLayoutParams type.
     */
    public MultiPkController(TelraFenActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        initLayout();
    }

    /**
     * 隐藏多人pk布局
     */
    public void hide() {
        // Unlike stopPk, this keeps the inflated views and margins, so a later updateData can show
        // the same panel again. Only the visibility and the two clocks change.
        if (container != null) {
            container.setVisibility(View.GONE);
        }
        cancelTimer();
        cancelCountdown();
    }

    /**
     * Takes the same steps as the non-mode-5 branch of updateModeLayout: it tells other views to
     * drop their extra top margin, shrinks the container back to the PK view height and hides the
     * progress bar. It needs a non-null binding.
     */
    public final void resetMarginTop() {
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, false));
        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, false));
        container.getLayoutParams().height = Utils.getPkViewHeight();
        binding.pkProgressView.setVisibility(View.GONE);
        ((ConstraintLayout.LayoutParams) binding.pkContentLayout.getLayoutParams()).topMargin = 0;
    }

    /**
     * In mode 3 both the name and the money text are filled. Above 100,000,000 both views shrink,
     * to 9 dp and 8 dp, while exactly 100,000,000 keeps the sizes. Example: money 250000000 in
     * mode 3 shrinks both views before the texts are set. In every other mode only the name is
     * written and textView2 is left as it was.
     */
    public final void setNameAndMoney(String nickName, long money, TextView textView, TextView textView2) {
        if (pkMode == 3) {
            if (money > 100000000) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
            }
            textView.setText(TextFormatter.ellipsize(nickName, 4));
            textView2.setText(TextFormatter.ellipsize(money + "", 5));
        } else {
            textView.setText(TextFormatter.ellipsize(nickName, 4));
        }
    }

    /**
     * Replaces any earlier listener on the view. roomId is fixed when bound, but isHost is read at
     * click time, so for hosts the click does nothing.
     */
    public final void setRoomClick(RelativeLayout ll_team_title, final int roomId) {
        ll_team_title.setOnClickListener(v -> {
            // 非主播点击时进入对应房间
            if (!isHost) {
                RoomEntry.openPullStreamWithContext(activity, roomId, null, RoomEntry.EntrySource.PK_NORMAL.getCode());
            }
        });
    }

    /**
     * The index is resolved against rankedRooms when tapped, and an index past its end does
     * nothing. The second argument passed on is the number of entries in contributeRank, or 0 when
     * that list is null. Example: index 2 with three ranked rooms opens the dialog for
     * rankedRooms.get(2).
     */
    public final void setRegalsClick(View titleContainer, final int index) {
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int rank = 0;
                if (index < rankedRooms.size()) {
                    if (rankedRooms.get(index).contributeRank!=null){
                        rank = rankedRooms.get(index).contributeRank.size();
                    }
                    showRoomRegals(rankedRooms.get(index).roomId, rank);
                }
            }
        });
    }

    /**
     * Rank 1 gets its own background; every other rank, tied ones included, shares the second one.
     */
    public final void setRankBackground(RelativeLayout ll, int rank) {
        if (rank == 1) {
            ll.setBackgroundResource(2131233190);
        } else {
            ll.setBackgroundResource(2131233189);
        }
    }

    /**
     * Ranks 1 to 6 each select an icon. Any other value, such as 0 or 7, leaves the view's current
     * image in place.
     */
    public final void setRankIcon(ImageView view, int rank) {
        switch (rank) {
            case 1: {
                view.setImageResource(2131232314);
                break;
            }
            case 2: {
                view.setImageResource(2131233191);
                break;
            }
            case 3: {
                view.setImageResource(2131233192);
                break;
            }
            case 4: {
                view.setImageResource(2131233193);
                break;
            }
            case 5: {
                view.setImageResource(2131233194);
                break;
            }
            case 6: {
                view.setImageResource(2131233195);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 数据填充
     */
    public void updateData(final RoomInvitePkBean bean) {
        // Runs first because the progress-bar visibility it sets decides, further down, whether
        // team colours and totals are applied. It needs binding, so startPk or showPkInProgress
        // must have run before.
        updateModeLayout();
        // Keeps the bean's list itself, so both sorts below reorder the caller's data in place.
        pkRooms = bean.pkRooms;
        container.setVisibility(View.VISIBLE);
        //更新PK入口
        if (isHost)
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, true));
        //将参与pk的房间按roomId进行排序
        if (pkRooms.size() > 0) {
            // Sorts by ascending roomId. The loop below fills relatingRooms in this order, so
            // every seat after the first follows roomId order.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean o1, InvitePkRoomBean o2) {
                    return o1.roomId - o2.roomId;
                }
            });
        }
        //与当前房间关联的PK房间
        relatingRooms.clear();
        //发起方房间信息
        boolean isBlueTeam = false;
        // Team membership is a whole-entry match on the string form of fromRoomIds, for the
        // current room here and for each room in the loop.
        String fromRoomIds = bean.fromRoomIds.toString();
        // A room is on the side listed in fromRoomIds when its id is found there. If the current
        // room is on that side, the progress bar gets that side's colour. If it is not, the colour
        // is set only while the bar is visible, which after updateModeLayout means mode 5.
        if (!TextUtils.isEmpty(fromRoomIds) && MultiPkRoomPanel.containsRoomId(fromRoomIds, activity.getRoomId() + "")) {
            binding.pkProgressView.setProgressColor(true);
            isBlueTeam = true;
        } else {
            if (binding.pkProgressView.getVisibility() == View.VISIBLE) {
                binding.pkProgressView.setProgressColor(false);
            }
        }
        // Stays null if the current room is not among pkRooms.
        InvitePkRoomBean selfRoom = null;
        long selfTeamMoney = 0;
        long rivalTeamMoney = 0;
        Iterator<InvitePkRoomBean> iterator = pkRooms.iterator();

        // Each room gets its team flag from the same fromRoomIds test, and its money goes to the
        // current room's side or to the other side. Example: fromRoomIds holds 11 and 12, the
        // current room is 11, and the rooms are 11 (100), 12 (50), 13 (80) and 14 (40). The
        // current room's side totals 150 and the other side 120.
        while (iterator.hasNext()) {
            InvitePkRoomBean room = iterator.next();
            if (!TextUtils.isEmpty(fromRoomIds) && MultiPkRoomPanel.containsRoomId(fromRoomIds, room.roomId + "")) {
                room.isBlueTeam = true;
            } else {
                room.isBlueTeam = false;
            }
            // Only the room whose id equals the current room's is held back as selfRoom; every
            // other room joins relatingRooms in roomId order.
            if (room.roomId != activity.getRoomId()) {
                relatingRooms.add(room);
            } else {
                selfRoom = room;
            }
            if (isBlueTeam == room.isBlueTeam) {
                selfTeamMoney += room.money;
            } else {
                rivalTeamMoney += room.money;
            }
        }

        // Totals reach the bar only while it is shown, which after updateModeLayout means mode 5.
        if (binding.pkProgressView.getVisibility() == View.VISIBLE) {
            binding.pkProgressView.setProgress(selfTeamMoney, rivalTeamMoney);
        }

        //直接将自己的房间放在与之相关房间的list第一个
        relatingRooms.add(0, selfRoom);

        if (pkRooms.size() > 0) {
            // Highest money first. Collections.sort is stable, so equal amounts keep the roomId
            // order from the first sort.
            Collections.sort(pkRooms, new Comparator<InvitePkRoomBean>() {
                @Override
                public int compare(InvitePkRoomBean o1, InvitePkRoomBean o2) {
                    return Long.compare(o2.money, o1.money);
                }
            });
        }

        // 收益相同的房间名次相同
        Map<Long, Integer> map = new HashMap<>();
        // Competition ranking: each money value maps to the 1-based position where it first
        // appears, so ties share a rank and the next rank skips. Example: amounts 500, 300, 300,
        // 100 give ranks 1, 2, 2, 4.
        for (int i = 0; i < pkRooms.size(); i++) {
            if (i == 0) {
                map.put(pkRooms.get(0).money, 1);
            }

            if (!map.containsKey(pkRooms.get(i).money)) {
                map.put(pkRooms.get(i).money, i + 1);
            }
        }

        // Only rooms in relatingRooms get a rank. They are the same objects as those in pkRooms,
        // so their amounts are keys of the map.
        for (InvitePkRoomBean room : relatingRooms) {
            room.rank = map.get(room.money);
        }

        // Redraws the seats from relatingRooms using the ranks just set.
        refreshRankViews();
    }

    public void startPk(RoomInvitePkBean bean) {
        container.setVisibility(View.VISIBLE);
        // Starts a new match view: the old views are removed and a fresh binding is inflated and
        // attached to the container, so listeners and texts from an earlier match are dropped.
        container.removeAllViews();
        binding = (RoomMultiPkLayoutBinding) DataBindingUtil.inflate(LayoutInflater.from(activity), 2131494363, container, true);
        updateModeLayout();
        resetProgress();
        // Acts only in mode 5.
        playRankAnimation();
        updateData(bean);
        // Chooses the clock last: a countdown from pkSeconds in modes 3 and 5, and a count-up
        // timer otherwise.
        startPkCountdown(bean);
    }


    /**
     * Opens at most one dialog. While regalsDialog is set, further taps are ignored until
     * dismissal clears it and reports the exit. mySelf tells the dialog view whether the tapped
     * room is the current one.
     */
    public final void showRoomRegals(int roomId, int regal) {
        if (regalsDialog == null) {
            regalsDialog = new PopupDialog();
            boolean mySelf = activity.getRoomId() == roomId;
            PkRegalsDialogView pkRegalsDialogView = new PkRegalsDialogView(activity, regalsDialog, pkId, pkMode, roomId, mySelf, regal);
            PkTrack.reportRegalsView(activity.getRoomId(), pkId, pkMode, roomId);
            // Screen height less the navigation bar, the status bar and topOffset. Example: a 2400
            // screen with a 120 navigation bar, an 80 status bar and a 420 offset gives 1780.
            int height = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - Utils.getStatusBarHeight() - topOffset;
            regalsDialog.setOnDismissListener(dialog -> {
                regalsDialog = null;
                PkTrack.reportRegalsExit(activity.getRoomId(), pkId, pkMode, roomId);
            });
            regalsDialog.show(activity, pkRegalsDialogView, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 2131887254);
        }
    }

    /**
     * Used when joining a match already running. It does the same inflation and setup as startPk
     * but skips the entry animation, and through showPerforming the clock always counts up from
     * bean.pkSeconds, whatever the mode.
     */
    public void showPkInProgress(RoomInvitePkBean room) {
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        binding = (RoomMultiPkLayoutBinding) DataBindingUtil.inflate(LayoutInflater.from(activity), 2131494363, container, true);
        updateModeLayout();
        resetProgress();
        updateData(room);
        showPerforming(room);
    }

    /**
     * 播放出场动画
     */
    public void playRankAnimation() {
        // The entry animation exists only in mode 5; other modes do nothing here.
        if (pkMode == 5) {
            binding.startAnimLayout.setVisibility(View.VISIBLE);
            binding.startAnimView.setAnimation("lottie/zdpkks.json");
            binding.startAnimView.playAnimation();
            // A listener is added on each call. It hides the animation layout when playback ends,
            // reading the binding field at that moment.
            binding.startAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    RelativeLayout relativeLayout = binding.startAnimLayout;
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(View.GONE);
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

    public void startPkCountdown(RoomInvitePkBean room) {
        // Modes 3 and 5 get a descending clock from pkSeconds and an image-only status label.
        // Every other mode goes through showPerforming and counts up instead.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.pkStatusText.getLayoutParams();
        if (pkMode != 3 && pkMode != 5) {
            showPerforming(room);
        } else {
            // When TimeUtils.isInTimeWindow() is true, both modes share the 23 by 13 dp label and
            // one background. Otherwise mode 3 keeps 23 by 13 dp and mode 5 uses 30 by 8 dp, each
            // with its own background. The text is cleared so that only the image shows.
            if (TimeUtils.isInTimeWindow()) {
                params.width = DensityUtils.dp2px(23);
                params.height = DensityUtils.dp2px(13);
                binding.pkStatusText.setBackgroundResource(2131233173);
                binding.pkStatusText.setText("");
            } else {
                params.width = pkMode == 3 ? DensityUtils.dp2px(23) : DensityUtils.dp2px(30);
                params.height = pkMode == 3 ? DensityUtils.dp2px(13) : DensityUtils.dp2px(8);
                binding.pkStatusText.setBackgroundResource(pkMode == 3 ? 2131233174 : 2131233162);
                binding.pkStatusText.setText("");
            }
            // Stops any count-up Timer so it cannot overwrite timeText while the countdown runs.
            // Example: pkSeconds 180 gives a 180000 ms countdown ticking every second.
            cancelTimer();
            startCountdown(room.pkSeconds * 1000);
        }

    }

    public void startTimer(int countdowm) {
        // Only one Timer runs at a time, so the old one is cancelled first. The task first fires
        // after one second and then every second, on the Timer's own thread, and PkTimerTask
        // counts up from the value given.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new PkTimerTask(this, countdowm), 1000, 1000);
    }

    public void startMultiRtc(int currentRoomId, final int roomId, int pkMode) {
        // Captures now the ids of rankedRooms other than the current room and sends them with the
        // START_MULTI_RTC event. The first argument is currentRoomId, or roomId when currentRoomId
        // is 0. In mode 2 the post is delayed 500 ms on handler, so stopPk or release can still
        // drop it. The pkMode parameter, not the field, picks the branch.
        final ArrayList<String> list = getRoomIdsExceptSelf(rankedRooms);
        EventBus.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, true));
        if (pkMode == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_MULTI_RTC, (currentRoomId == 0 ? roomId : currentRoomId) + "", list));
                }
            }, 500);
        } else {
            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_MULTI_RTC, (currentRoomId == 0 ? roomId : currentRoomId) + "", list));
        }
    }

    public void showPerforming(RoomInvitePkBean bean) {
        // Turns the status label into plain wrap-content text, cancels the countdown and starts
        // the count-up timer from bean.pkSeconds. Modes 3 and 5 show the first label text and all
        // other modes the second.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.pkStatusText.getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        cancelCountdown();
        binding.pkStatusText.setBackgroundDrawable(null);
        if (pkMode == 3 || pkMode == 5) {
            binding.pkStatusText.setText("表演中");
        } else {
            binding.pkStatusText.setText("连麦中");
        }
        startTimer(bean.pkSeconds);
    }

    public void startCountdown(int countdown) {
        // Cancels any previous countdown first, so a value of 0 or less leaves no countdown
        // running. The value is in milliseconds, with a tick every 1000.
        cancelCountdown();
        if (countdown > 0) {
            this.countdown = new PkCountdown(countdown, 1000);
            this.countdown.start();
        }
    }

    public void cancelCountdown() {
        if (countdown != null) {
            countdown.cancel();
        }
    }

    public void cancelTimer() {
        // Clears the field after cancelling, so a second call does nothing and startTimer always
        // begins from a fresh Timer.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public final void updateModeLayout() {
        // Mode 5 adds a 20 dp strip on top for the team progress bar: the container grows by 20
        // dp, the content moves down 20 dp and the bar is shown, and the events let the room and
        // stream views shift their own top margin. Any other mode restores the plain PK view
        // height with no bar.
        if (pkMode == 5) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT));
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, true));
            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, true));
            container.getLayoutParams().height = Utils.getPkViewHeight() + DensityUtils.dp2px(20);
            binding.pkProgressView.setVisibility(View.VISIBLE);
            ((ConstraintLayout.LayoutParams) binding.pkContentLayout.getLayoutParams()).topMargin = DensityUtils.dp2px(20);
        } else {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MARGIN_TOP, false));
            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.UPDATE_MARGIN_TOP, false));
            container.getLayoutParams().height = Utils.getPkViewHeight();
            binding.pkProgressView.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) binding.pkContentLayout.getLayoutParams()).topMargin = 0;
        }
    }

    public void startBabyPkAnimation(final int timeLeft, final boolean isBabyPkChampion) {
        // Does nothing when the activity has no game controller; otherwise both values go straight
        // to setRedPacketVisible.
        if (activity.getGameController() == null) {
            return;
        }
        activity.getGameController().setRedPacketVisible(timeLeft, isBabyPkChampion);
    }

    public final void layoutSeat(int size, RelativeLayout rankLayout, RelativeLayout titleLayout) {
        // 超过4个房间时排名标签放在名字上方，否则放在底部
        if (size > 4) {
            ViewKt.updateLayoutParams(rankLayout, params -> {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ABOVE, titleLayout.getId());
                return null;
            });
            ViewKt.updateLayoutParams(titleLayout, params -> {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                return null;
            });
        } else {
            ViewKt.updateLayoutParams(rankLayout, params -> {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                return null;
            });
            ViewKt.updateLayoutParams(titleLayout, params -> {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                return null;
            });
        }
    }

    public final void updateSeatWeights(int size) {
        // The left column gets twice the weight of the others only with exactly five rooms, the
        // case where seats 4 and 6 fill the right column and seat 3 is hidden. Otherwise all three
        // columns are equal. Seat 1 is not passed to layoutSeat, so its rank label keeps the
        // layout's own placement.
        ViewKt.updateLayoutParams(binding.leftColumn, params -> {
            ((LinearLayout.LayoutParams) params).weight = size == 5 ? 2.0f : 1.0f;
            return null;
        });
        ViewKt.updateLayoutParams(binding.middleColumn, params -> {
            ((LinearLayout.LayoutParams) params).weight = 1.0f;
            return null;
        });
        ViewKt.updateLayoutParams(binding.rightColumn, params -> {
            ((LinearLayout.LayoutParams) params).weight = 1.0f;
            return null;
        });
        layoutSeat(size, binding.rankLayout2, binding.titleLayout2);
        layoutSeat(size, binding.rankLayout5, binding.titleLayout5);
        layoutSeat(size, binding.rankLayout3, binding.titleLayout3);
        layoutSeat(size, binding.rankLayout4, binding.titleLayout4);
        layoutSeat(size, binding.rankLayout6, binding.titleLayout6);
    }

    public void updateBabyPkAnimation(int timeLeft, boolean isBabyPkChampion) {
        // Same guard as startBabyPkAnimation, but updates the game controller's top layout
        // instead.
        if (activity.getGameController() != null) {
            activity.getGameController().setTopLayout(timeLeft, isBabyPkChampion);
        }
    }

    public void release() {
        // Stops both clocks and any pending handler posts. Unlike stopPk, it leaves views and
        // visibility as they are.
        cancelTimer();
        cancelCountdown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final ArrayList<String> getRoomIdsExceptSelf(ArrayList<InvitePkRoomBean> relatingRooms) {
        // The parameter shadows the field, and callers pass rankedRooms. remove(Object) drops only
        // the first string equal to the current room id. Example: rooms 11, 12, 13 with current
        // room 12 give 11 and 13. Null or empty input gives an empty list.
        ArrayList<String> list = new ArrayList<>();
        if (relatingRooms != null && relatingRooms.size() > 0)
            for (int i = 0; i < relatingRooms.size(); i++) {
                list.add(relatingRooms.get(i).roomId + "");
            }
        list.remove(activity.getRoomId() + "");
        return list;
    }

    public String formatCountdown(String seconds) {
        // Turns a count of whole seconds into mm:ss below an hour and hh:mm:ss from an hour on. It
        // also sets the timeLayout background, one image below 3600 and another from 3600 up.
        // Examples: 9 gives 00:09, 125 gives 02:05 and 3725 gives 01:02:05. The under-a-minute
        // branch reuses the input string, so the input must have no leading zeros. A negative
        // count matches no branch and returns null, and a non-numeric string throws
        // NumberFormatException.
        Integer total = Integer.valueOf(seconds);
        String str;
        String str2;
        String str3;
        if (total < 60) {
            if (total >= 10) {
                str3 = "00:" + seconds;
            } else {
                str3 = "00:0" + seconds;
            }
            binding.timeLayout.setBackgroundResource(2131232491);
            return str3;
        } else if (60 <= total && total < 3600) {
            Integer mins = (total / 60);
            if (mins >= 0 && mins < 10) {
                str = "0" + mins;
            } else {
                str = mins.toString();
            }
            Integer sec = (total % 60);
            if (sec >= 0 && sec < 10) {
                str2 = "0" + sec;
            } else {
                str2 = sec.toString();
            }
            binding.timeLayout.setBackgroundResource(2131232491);
            return str + ":" + str2;
        } else if (total >= 3600) {
            binding.timeLayout.setBackgroundResource(2131232492);
            Integer hour = (total / 3600);
            String shour = "";
            if (hour >= 0 && hour < 10) {
                shour = "0" + hour;
            } else {
                shour = hour.toString();
            }
            Integer mins = (total % 3600) / 60;
            String smins = "";
            if (mins >= 0 && mins < 10) {
                smins = "0" + mins;
            } else {
                smins = mins.toString();
            }
            Integer sec = (total % 3600) % 60;
            String ssec = "";
            if (sec >= 0 && sec < 10) {
                ssec = "0" + sec;
            } else {
                ssec = sec.toString();
            }

            return shour + ":" + smins + ":" + ssec;
        }
        return null;
    }

    public void stopPk() {
        // Margins are reset through the binding first. Then the room and stream listeners are told
        // to drop the PK layouts, the container is hidden and emptied, and every clock and handler
        // post is stopped. The binding field keeps the detached views until the next startPk or
        // showPkInProgress.
        resetMarginTop();
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", false));
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MULTI_STOP_PK_RELATING_LAYOUT));
        container.setVisibility(View.GONE);
        container.removeAllViews();
        cancelTimer();
        cancelCountdown();
        handler.removeCallbacksAndMessages(null);
        //更新PK入口
        if (isHost) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, false));
        }
    }

    public void setPkInfo(int pkId, int pkMode, boolean isHost) {
        // Must run before startPk, showPkInProgress or updateData, since the layout, seat and
        // clock branches read these fields.
        this.pkMode = pkMode;
        this.pkId = pkId;
        this.isHost = isHost;
    }

    public final void refreshRankViews() {
        // Rebuilds rankedRooms from relatingRooms, so index 0 is the current room and sits in seat
        // 1. The other rooms fill seat 2 for two rooms; seats 2 and 5 for three; 2, 3 and 5 for
        // four; 2, 4, 5 and 6 for five; and 2, 4, 3, 5 and 6 for six. Mode 3 shows rank icons,
        // mode 5 shows team-coloured money labels for up to four rooms, and other modes show
        // neither. A size of 0 or above six only updates the column weights.
        rankedRooms.clear();
        rankedRooms.addAll(0, relatingRooms);
        int size = rankedRooms.size();
        // All money labels are hidden first, and only the mode 5 branches below show the ones they
        // use, so labels from an earlier, larger room count do not linger.
        binding.performMoneyText1.setVisibility(View.GONE);
        binding.performMoneyText2.setVisibility(View.GONE);
        binding.performMoneyText5.setVisibility(View.GONE);
        binding.performMoneyText3.setVisibility(View.GONE);
        binding.performMoneyText4.setVisibility(View.GONE);
        binding.performMoneyText6.setVisibility(View.GONE);
        updateSeatWeights(size);
        if (size == 1) {
            binding.leftColumn.setVisibility(View.VISIBLE);
            binding.seatLayout1.setVisibility(View.VISIBLE);
            binding.seatLayout3.setVisibility(View.GONE);
            binding.middleColumn.setVisibility(View.GONE);
            binding.rightColumn.setVisibility(View.GONE);
            if (pkMode == 3) {
                binding.rankLayout1.setVisibility(View.VISIBLE);
                // Icon and background follow the rank from updateData, so a lone room always shows
                // rank 1.
                setRankIcon(binding.rankIcon1, rankedRooms.get(0).rank);
                setRankBackground(binding.rankLayout1, rankedRooms.get(0).rank);
                binding.moneyText3.setText("" + rankedRooms.get(0).money);
                setRegalsClick(binding.rankLayout3, 0);
            } else {
                if (pkMode == 5) {
                    binding.rankLayout1.setVisibility(View.GONE);
                    binding.performMoneyText1.setVisibility(View.VISIBLE);
                    setRegalsClick(binding.performMoneyText1, 0);
                    binding.performMoneyText1.setText("" + rankedRooms.get(0).money);
                    // The label background shows which team the room is on.
                    binding.performMoneyText1.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? 2131233374 : 2131233375);
                } else {
                    binding.rankLayout1.setVisibility(View.GONE);
                }
            }
        } else if (size == 2) {
            binding.leftColumn.setVisibility(View.VISIBLE);
            binding.seatLayout1.setVisibility(View.VISIBLE);
            binding.seatLayout3.setVisibility(View.GONE);
            binding.middleColumn.setVisibility(View.VISIBLE);
            binding.seatLayout2.setVisibility(View.VISIBLE);
            binding.seatLayout5.setVisibility(View.GONE);
            binding.rightColumn.setVisibility(View.GONE);
            if (pkMode == 3) {
                binding.rankLayout1.setVisibility(View.VISIBLE);
                binding.rankLayout2.setVisibility(View.VISIBLE);
                setRankIcon(binding.rankIcon1, rankedRooms.get(0).rank);
                setRankBackground(binding.rankLayout1, rankedRooms.get(0).rank);
                setRankIcon(binding.rankIcon2, rankedRooms.get(1).rank);
                setRankBackground(binding.rankLayout2, rankedRooms.get(1).rank);
                setRegalsClick(binding.rankLayout1, 0);
                setRegalsClick(binding.rankLayout2, 1);
            } else {
                if (pkMode == 5) {
                    binding.rankLayout1.setVisibility(View.GONE);
                    binding.rankLayout2.setVisibility(View.GONE);
                    binding.performMoneyText1.setVisibility(View.VISIBLE);
                    binding.performMoneyText2.setVisibility(View.VISIBLE);
                    setRegalsClick(binding.performMoneyText1, 0);
                    setRegalsClick(binding.performMoneyText2, 1);
                    binding.performMoneyText1.setText("" + rankedRooms.get(0).money);
                    binding.performMoneyText1.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? 2131233374 : 2131233375);
                    binding.performMoneyText2.setText("" + rankedRooms.get(1).money);
                    binding.performMoneyText2.setBackgroundResource(rankedRooms.get(1).isBlueTeam ? 2131233374 : 2131233375);
                } else {
                    binding.rankLayout1.setVisibility(View.GONE);
                    binding.rankLayout2.setVisibility(View.GONE);
                }
            }
            // Seat 1 shows only the current room's money; its name is not written here.
            binding.moneyText1.setText("" + rankedRooms.get(0).money);
            setNameAndMoney(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.nameText2, binding.moneyText2);

            setRoomClick(binding.titleLayout5, rankedRooms.get(1).roomId);
        } else if (size == 3) {
            binding.leftColumn.setVisibility(View.VISIBLE);
            binding.seatLayout1.setVisibility(View.VISIBLE);
            binding.seatLayout3.setVisibility(View.GONE);
            binding.middleColumn.setVisibility(View.VISIBLE);
            binding.seatLayout2.setVisibility(View.VISIBLE);
            binding.seatLayout5.setVisibility(View.VISIBLE);
            binding.rightColumn.setVisibility(View.GONE);
            if (pkMode == 3) {
                binding.rankLayout1.setVisibility(View.VISIBLE);
                binding.rankLayout2.setVisibility(View.VISIBLE);
                binding.rankLayout5.setVisibility(View.VISIBLE);
                setRankIcon(binding.rankIcon1, rankedRooms.get(0).rank);
                setRankIcon(binding.rankIcon2, rankedRooms.get(1).rank);
                setRankBackground(binding.rankLayout2, rankedRooms.get(1).rank);
                setRankBackground(binding.rankLayout1, rankedRooms.get(0).rank);
                setRankIcon(binding.rankIcon5, rankedRooms.get(2).rank);
                setRankBackground(binding.rankLayout5, rankedRooms.get(2).rank);
                setRegalsClick(binding.rankLayout1, 0);
                setRegalsClick(binding.rankLayout2, 1);
                setRegalsClick(binding.rankLayout5, 2);
            } else {
                if (pkMode == 5) {
                    binding.rankLayout1.setVisibility(View.GONE);
                    binding.rankLayout2.setVisibility(View.GONE);
                    binding.rankLayout5.setVisibility(View.GONE);
                    binding.performMoneyText1.setVisibility(View.VISIBLE);
                    binding.performMoneyText2.setVisibility(View.VISIBLE);
                    binding.performMoneyText5.setVisibility(View.VISIBLE);
                    binding.performMoneyText1.setText("" + rankedRooms.get(0).money);
                    binding.performMoneyText1.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? 2131233374 : 2131233375);
                    binding.performMoneyText2.setText("" + rankedRooms.get(1).money);
                    binding.performMoneyText2.setBackgroundResource(rankedRooms.get(1).isBlueTeam ? 2131233374 : 2131233375);
                    binding.performMoneyText5.setText("" + rankedRooms.get(2).money);
                    binding.performMoneyText5.setBackgroundResource(rankedRooms.get(2).isBlueTeam ? 2131233374 : 2131233375);
                    setRegalsClick(binding.performMoneyText1, 0);
                    setRegalsClick(binding.performMoneyText2, 1);
                    setRegalsClick(binding.performMoneyText5, 2);
                } else {
                    binding.rankLayout1.setVisibility(View.GONE);
                    binding.rankLayout2.setVisibility(View.GONE);
                    binding.rankLayout5.setVisibility(View.GONE);
                }
            }
            binding.moneyText1.setText("" + rankedRooms.get(0).money);
            setNameAndMoney(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.nameText2, binding.moneyText2);
            setNameAndMoney(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.nameText5, binding.moneyText5);
            // Seats 2 and 5 open the other rooms. Seat 1 holds the current room and gets no room
            // click.
            setRoomClick(binding.titleLayout2, rankedRooms.get(1).roomId);
            setRoomClick(binding.titleLayout5, rankedRooms.get(2).roomId);
        } else if (size == 4) {
            binding.leftColumn.setVisibility(View.VISIBLE);
            binding.seatLayout1.setVisibility(View.VISIBLE);
            binding.seatLayout3.setVisibility(View.VISIBLE);
            binding.middleColumn.setVisibility(View.VISIBLE);
            binding.seatLayout2.setVisibility(View.VISIBLE);
            binding.seatLayout5.setVisibility(View.VISIBLE);
            binding.rightColumn.setVisibility(View.GONE);
            if (pkMode == 3) {
                binding.rankLayout1.setVisibility(View.VISIBLE);
                binding.rankLayout2.setVisibility(View.VISIBLE);
                binding.rankLayout3.setVisibility(View.VISIBLE);
                binding.rankLayout5.setVisibility(View.VISIBLE);
                setRankIcon(binding.rankIcon1, rankedRooms.get(0).rank);
                setRankIcon(binding.rankIcon2, rankedRooms.get(1).rank);
                setRankIcon(binding.rankIcon3, rankedRooms.get(2).rank);
                setRankIcon(binding.rankIcon5, rankedRooms.get(3).rank);
                setRankBackground(binding.rankLayout2, rankedRooms.get(1).rank);
                setRankBackground(binding.rankLayout3, rankedRooms.get(2).rank);
                setRankBackground(binding.rankLayout1, rankedRooms.get(0).rank);
                setRankBackground(binding.rankLayout5, rankedRooms.get(3).rank);
                setRegalsClick(binding.rankLayout1, 0);
                setRegalsClick(binding.rankLayout2, 1);
                // Regals clicks follow the seat a room sits in: index 2 is seat 3 and index 3 is
                // seat 5.
                setRegalsClick(binding.rankLayout5, 3);
                setRegalsClick(binding.rankLayout3, 2);
            } else {
                if (pkMode == 5) {
                    binding.rankLayout1.setVisibility(View.GONE);
                    binding.rankLayout2.setVisibility(View.GONE);
                    binding.rankLayout3.setVisibility(View.GONE);
                    binding.rankLayout5.setVisibility(View.GONE);
                    binding.performMoneyText1.setVisibility(View.VISIBLE);
                    binding.performMoneyText2.setVisibility(View.VISIBLE);
                    binding.performMoneyText5.setVisibility(View.VISIBLE);
                    binding.performMoneyText3.setVisibility(View.VISIBLE);
                    binding.performMoneyText1.setText("" + rankedRooms.get(0).money);
                    binding.performMoneyText1.setBackgroundResource(rankedRooms.get(0).isBlueTeam ? 2131233374 : 2131233375);
                    binding.performMoneyText2.setText("" + rankedRooms.get(1).money);
                    binding.performMoneyText2.setBackgroundResource(rankedRooms.get(1).isBlueTeam ? 2131233374 : 2131233375);
                    binding.performMoneyText3.setText("" + rankedRooms.get(2).money);
                    binding.performMoneyText3.setBackgroundResource(rankedRooms.get(2).isBlueTeam ? 2131233374 : 2131233375);
                    binding.performMoneyText5.setText("" + rankedRooms.get(3).money);
                    binding.performMoneyText5.setBackgroundResource(rankedRooms.get(3).isBlueTeam ? 2131233374 : 2131233375);
                    setRegalsClick(binding.performMoneyText1, 0);
                    setRegalsClick(binding.performMoneyText2, 1);
                    setRegalsClick(binding.performMoneyText5, 3);
                    setRegalsClick(binding.performMoneyText3, 2);
                } else {
                    binding.rankLayout1.setVisibility(View.GONE);
                    binding.rankLayout2.setVisibility(View.GONE);
                    binding.rankLayout5.setVisibility(View.GONE);
                    binding.rankLayout3.setVisibility(View.GONE);
                }
            }
            binding.moneyText1.setText("" + rankedRooms.get(0).money);
            setNameAndMoney(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.nameText2, binding.moneyText2);
            setNameAndMoney(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.nameText3, binding.moneyText3);
            setNameAndMoney(rankedRooms.get(3).nickName, rankedRooms.get(3).money, binding.nameText5, binding.moneyText5);
            setRoomClick(binding.titleLayout2, rankedRooms.get(1).roomId);
            setRoomClick(binding.titleLayout3, rankedRooms.get(2).roomId);
            setRoomClick(binding.titleLayout5, rankedRooms.get(3).roomId);
        } else if (size == 5) {
            binding.leftColumn.setVisibility(View.VISIBLE);
            binding.seatLayout1.setVisibility(View.VISIBLE);
            // Five rooms hide seat 3 and use seats 4 and 6 in the right column, matching the
            // doubled left-column weight from updateSeatWeights.
            binding.seatLayout3.setVisibility(View.GONE);
            binding.middleColumn.setVisibility(View.VISIBLE);
            binding.seatLayout2.setVisibility(View.VISIBLE);
            binding.seatLayout5.setVisibility(View.VISIBLE);
            binding.rightColumn.setVisibility(View.VISIBLE);
            binding.seatLayout4.setVisibility(View.VISIBLE);
            binding.seatLayout6.setVisibility(View.VISIBLE);
            if (pkMode == 3) {
                binding.rankLayout1.setVisibility(View.VISIBLE);
                binding.rankLayout2.setVisibility(View.VISIBLE);
                binding.rankLayout5.setVisibility(View.VISIBLE);
                binding.rankLayout4.setVisibility(View.VISIBLE);
                binding.rankLayout6.setVisibility(View.VISIBLE);
                setRankIcon(binding.rankIcon1, rankedRooms.get(0).rank);
                setRankBackground(binding.rankLayout1, rankedRooms.get(0).rank);
                binding.moneyText1.setText("" + rankedRooms.get(0).money);
                setRankIcon(binding.rankIcon2, rankedRooms.get(1).rank);
                setRankBackground(binding.rankLayout2, rankedRooms.get(1).rank);
                setRankIcon(binding.rankIcon4, rankedRooms.get(2).rank);
                setRankBackground(binding.rankLayout4, rankedRooms.get(2).rank);
                setRankIcon(binding.rankIcon5, rankedRooms.get(3).rank);
                setRankBackground(binding.rankLayout5, rankedRooms.get(3).rank);
                setRankIcon(binding.rankIcon6, rankedRooms.get(4).rank);
                setRankBackground(binding.rankLayout6, rankedRooms.get(4).rank);
                setRegalsClick(binding.rankLayout1, 0);
                setRegalsClick(binding.rankLayout2, 1);
                setRegalsClick(binding.rankLayout4, 2);
                setRegalsClick(binding.rankLayout5, 3);
                setRegalsClick(binding.rankLayout6, 4);
            } else {
                // Every mode other than 3 hides all rank labels here, mode 5 included.
                binding.rankLayout1.setVisibility(View.GONE);
                binding.rankLayout2.setVisibility(View.GONE);
                binding.rankLayout4.setVisibility(View.GONE);
                binding.rankLayout3.setVisibility(View.GONE);
                binding.rankLayout5.setVisibility(View.GONE);
                binding.rankLayout6.setVisibility(View.GONE);
            }
            setNameAndMoney(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.nameText2, binding.moneyText2);
            setNameAndMoney(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.nameText4, binding.moneyText4);
            setNameAndMoney(rankedRooms.get(3).nickName, rankedRooms.get(3).money, binding.nameText5, binding.moneyText5);
            setNameAndMoney(rankedRooms.get(4).nickName, rankedRooms.get(4).money, binding.nameText6, binding.moneyText6);
            setRoomClick(binding.titleLayout2, rankedRooms.get(1).roomId);
            setRoomClick(binding.titleLayout4, rankedRooms.get(2).roomId);
            setRoomClick(binding.titleLayout5, rankedRooms.get(3).roomId);
            setRoomClick(binding.titleLayout6, rankedRooms.get(4).roomId);
        } else if (size == 6) {
            // Six rooms show every seat in all three columns, with equal column weights.
            binding.leftColumn.setVisibility(View.VISIBLE);
            binding.seatLayout1.setVisibility(View.VISIBLE);
            binding.seatLayout3.setVisibility(View.VISIBLE);
            binding.middleColumn.setVisibility(View.VISIBLE);
            binding.seatLayout2.setVisibility(View.VISIBLE);
            binding.seatLayout5.setVisibility(View.VISIBLE);
            binding.rightColumn.setVisibility(View.VISIBLE);
            binding.seatLayout4.setVisibility(View.VISIBLE);
            binding.seatLayout6.setVisibility(View.VISIBLE);
            if (pkMode == 3) {
                binding.rankLayout1.setVisibility(View.VISIBLE);
                binding.rankLayout2.setVisibility(View.VISIBLE);
                binding.rankLayout5.setVisibility(View.VISIBLE);
                binding.rankLayout3.setVisibility(View.VISIBLE);
                binding.rankLayout4.setVisibility(View.VISIBLE);
                binding.rankLayout6.setVisibility(View.VISIBLE);
                setRankIcon(binding.rankIcon1, rankedRooms.get(0).rank);
                setRankBackground(binding.rankLayout1, rankedRooms.get(0).rank);
                binding.moneyText1.setText("" + rankedRooms.get(0).money);
                setRankIcon(binding.rankIcon2, rankedRooms.get(1).rank);
                setRankBackground(binding.rankLayout2, rankedRooms.get(1).rank);
                setRankIcon(binding.rankIcon4, rankedRooms.get(2).rank);
                setRankBackground(binding.rankLayout4, rankedRooms.get(2).rank);
                setRankIcon(binding.rankIcon3, rankedRooms.get(3).rank);
                setRankBackground(binding.rankLayout3, rankedRooms.get(3).rank);
                setRankIcon(binding.rankIcon5, rankedRooms.get(4).rank);
                setRankBackground(binding.rankLayout5, rankedRooms.get(4).rank);
                setRankIcon(binding.rankIcon6, rankedRooms.get(5).rank);
                setRankBackground(binding.rankLayout6, rankedRooms.get(5).rank);
                setRegalsClick(binding.rankLayout1, 0);
                setRegalsClick(binding.rankLayout2, 1);
                // Index 2 goes to seat 4 and index 3 to seat 3, matching the names set below.
                setRegalsClick(binding.rankLayout4, 2);
                setRegalsClick(binding.rankLayout3, 3);
                setRegalsClick(binding.rankLayout5, 4);
                setRegalsClick(binding.rankLayout6, 5);
            } else {
                binding.rankLayout1.setVisibility(View.GONE);
                binding.rankLayout2.setVisibility(View.GONE);
                binding.rankLayout4.setVisibility(View.GONE);
                binding.rankLayout3.setVisibility(View.GONE);
                binding.rankLayout5.setVisibility(View.GONE);
                binding.rankLayout6.setVisibility(View.GONE);
            }
            setNameAndMoney(rankedRooms.get(1).nickName, rankedRooms.get(1).money, binding.nameText2, binding.moneyText2);
            setNameAndMoney(rankedRooms.get(2).nickName, rankedRooms.get(2).money, binding.nameText4, binding.moneyText4);
            setNameAndMoney(rankedRooms.get(3).nickName, rankedRooms.get(3).money, binding.nameText3, binding.moneyText3);
            setNameAndMoney(rankedRooms.get(4).nickName, rankedRooms.get(4).money, binding.nameText5, binding.moneyText5);
            setNameAndMoney(rankedRooms.get(5).nickName, rankedRooms.get(5).money, binding.nameText6, binding.moneyText6);
            setRoomClick(binding.titleLayout2, rankedRooms.get(1).roomId);
            setRoomClick(binding.titleLayout4, rankedRooms.get(2).roomId);
            setRoomClick(binding.titleLayout3, rankedRooms.get(3).roomId);
            setRoomClick(binding.titleLayout5, rankedRooms.get(4).roomId);
            setRoomClick(binding.titleLayout6, rankedRooms.get(5).roomId);
        }
    }

    public void resetProgress() {
        // Needs binding. It is called after each inflation so a new match starts from an empty
        // bar.
        binding.pkProgressView.reset();
    }

    public final void initLayout() {
        // The panel is hidden until a match is shown. Its height starts at the plain PK view
        // height and its top margin equals the status bar height. The cast needs the container's
        // params to be margin params.
        container.setVisibility(View.GONE);
        container.getLayoutParams().height = Utils.getPkViewHeight();
        ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = Utils.getStatusBarHeight();
    }


    /**
     * Descending clock for modes 3 and 5. It reads the binding field on each tick, so it writes to
     * whichever views are current.
     */
    public class PkCountdown extends CountDownTimer {
        public PkCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 179950 ms gives 179, which formatCountdown turns into
            // 02:59.
            int time = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            String sTime = "" + time;
            String formatted = formatCountdown(sTime);
            binding.timeText.setText(formatted);
        }

        @Override
        public void onFinish() {
            // Writes 00:00 directly rather than through formatCountdown, so the timeLayout
            // background is not changed at the end.
            binding.timeText.setText("00:00");
        }
    }
}
