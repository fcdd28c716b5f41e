/*
 * Drives an on-screen panel for a multi-player landlord-versus-farmers PK round. Status updates
 * from PKFKStatusInfo and a user list arrive through updateByStatus or the phase-specific methods.
 * Those methods show or hide the panel, fill per-user rows in userListLayout, feed scores to the
 * progress bar container and restart a one-second countdown. Calls share mutable state: the single
 * countDownTimer, the tick settings its onTick reads, the layout animator and the first-player
 * hide handler, so each entry point cancels the previous timer or animation before starting
 * another. Layout changes are posted on the EventBus as RoomUiEvent so other room views can shift
 * with the panel.
 */
package app.pk;

import event.RoomUiEvent;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.DensityUtils;
import app.config.ImageLoaders;

import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.alsania.show.view.PKScoreAnimationView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.room.PKFKProgressBarContainer;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Holds views from one inflated layout plus the timer, animator and handler that update them;
 * every method touches views, so calls belong on the UI thread.
 */
public class PkFightPanel {
    private View panelView;
    private TelraFenActivity activity;
    private PKFKProgressBarContainer progressBar;
    private LinearLayout userListLayout;
    private TextView countDownText, myScoreText;
    private RelativeLayout firstPlayerLayout;
    private ImageView firstAvatar;
    private TextView firstNickname;
    private TextView phaseNameText;
    private TextView tickIndicator;
    private TextView farmLandText;
    private ImageView multipleImage;
    private ImageView gradeImage;
    private RelativeLayout rootLayout;
    private View leftDivider, rightDivider;
    private PKScoreAnimationView ourScoreView, rivalScoreView;
    /**
     * At most one timer runs, because every start path calls cancelCountDown first, so ticks from
     * an earlier phase cannot overwrite the text.
     */
    private PkCountDownTimer countDownTimer;
    /**
     * Set true by the deal and playing phases and false by reset; its value is what
     * updatePkRelatingLayout announces.
     */
    private boolean pkStarted;
    /**
     * Kept so a later layout pass or reset can cancel a margin animation still in flight.
     */
    private ValueAnimator animator;
    /**
     * Created with no Looper argument, so it posts to the thread that built the panel; it only
     * carries the delayed hide of the first-player banner.
     */
    private final Handler firstPlayerHandler = new Handler();
    /**
     * Space in pixels reserved below the panel, set through setAnimateLayout and used both to
     * place the panel and to scale animation time.
     */
    private int bottomOffset;
    /**
     * Indexed by (colorId - 1) % 3: colorId 1, 2 and 3 pick entries 0, 1 and 2, and colorId 4
     * wraps back to entry 0.
     */
    private int[] colorBackgrounds = {2131232908, 2131232909, 2131232910};
    /**
     * Highest remaining second that shows a tick background; the default 9 matches the nine
     * entries of tickBackgrounds, and updateCountDown can replace it.
     */
    private int tickThreshold = 9;
    /**
     * Cleared in the deal and first-player phases and in playing states without a countdown, so
     * onTick shows no tick background.
     */
    private boolean tickEnabled = true;
    /**
     * Entry count - 1 is shown when count seconds remain, so 1 to 9 seconds map to indexes 0 to 8.
     */
    private int[] tickBackgrounds = {2131233188, 2131233189, 2131233190, 2131233191, 2131233192, 2131233193,
            2131233194, 2131233195, 2131233196};
    /**
     * When true, updatePosterLayout may animate the panel upward and reset posts a zero-offset
     * event.
     */
    private boolean animateLayout = false;

    /**
     * Inflates the panel layout straight into rootLayout and looks up each child from the inflated
     * root; the panel starts hidden until a phase method makes it visible.
     */
    PkFightPanel(TelraFenActivity activity, RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        this.activity = activity;
        View.inflate(activity, 2131494310, rootLayout);
        panelView = rootLayout.findViewById(2131298558);
        progressBar = panelView.findViewById(2131298555);
        userListLayout = panelView.findViewById(2131298556);
        countDownText = panelView.findViewById(2131298550);
        myScoreText = panelView.findViewById(2131298554);
        firstPlayerLayout = panelView.findViewById(2131298547);
        firstAvatar = panelView.findViewById(2131298548);
        firstNickname = panelView.findViewById(2131298549);
        phaseNameText = panelView.findViewById(2131298561);
        tickIndicator = panelView.findViewById(2131298551);
        farmLandText = panelView.findViewById(2131298553);
        multipleImage = panelView.findViewById(2131298552);
        gradeImage = panelView.findViewById(2131298563);
        ourScoreView = panelView.findViewById(2131298559);
        rivalScoreView = panelView.findViewById(2131298560);
        // Defaults give our side red and the rival blue; showPlayingPhase keeps this for a
        // landlord and swaps it otherwise.
        ourScoreView.setTextColor(Color.parseColor("#e91f0c"));
        rivalScoreView.setTextColor(Color.parseColor("#0090ff"));
        leftDivider = panelView.findViewById(2131301061);
        rightDivider = panelView.findViewById(2131301078);
        panelView.setVisibility(View.GONE);
    }

    /**
     * Cancels and drops the current timer so a fresh one can be assigned; does nothing when no
     * timer exists.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @SuppressLint("SetTextI18n")
    class PkCountDownTimer extends CountDownTimer {
        PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds: 8700 ms gives 8, and with the default threshold 9 the
            // background at index 7 is shown.
            int count = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            // A count of zero, a count above the threshold, or ticks being disabled all clear the
            // tick background.
            if (count <= tickThreshold && count > 0 && tickEnabled) {
                tickIndicator.setBackgroundResource(tickBackgrounds[count - 1]);
            } else {
                tickIndicator.setBackgroundResource(0);
            }
            countDownText.setText(count + "s");
        }

        @Override
        public void onFinish() {
            // Pins the text at 0s when the timer expires, whatever the last tick showed.
            countDownText.setText("0s");
        }
    }

    /**
     * Animates rootLayout's top margin from one value to another, scaling the configured duration
     * by the part of bottomOffset left after delta: base 400, bottomOffset 200 and delta 50 give
     * (200 - 50) * 400 / 200 = 300 ms.
     */
    private void animateTopMargin(final RelativeLayout.LayoutParams params, int delta, int from, int to) {
        int duration = activity.getResources().getInteger(2131361797);
        duration = (bottomOffset - delta) * duration / bottomOffset;
        // Stored in the field so updatePosterLayout and reset can cancel it.
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the shared params and reapplies them,
                // which is what moves the layout.
                params.topMargin = (Integer) animation.getAnimatedValue();
                rootLayout.setLayoutParams(params);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Places rootLayout as a block whose height is the bar width plus 37dp, either at the cached
     * margin or raised so its bottom sits bottomOffset above the screen bottom.
     */
    private void updatePosterLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = Utils.getDefaultBarWidth() + DensityUtils.dp2px(37.0F);
        int cachedMargin = Utils.getCachedScaledSize();
        int deltedMargin = 0;
        // Margin that leaves bottomOffset below the panel: screen 2000, status bar 60, height 700
        // and offset 200 give 1040.
        int topMargin = Utils.getScreenHeight() - Utils.getStatusBarHeight() - params.height - bottomOffset;
        // A running animation would keep overwriting whatever margin is set below.
        if (animator != null) {
            animator.cancel();
        }
        // Animates only when enabled and the cached margin is at or below the computed one: cached
        // 1100 and computed 1040 slide the panel up by 60. Otherwise the panel sits at the cached
        // margin and the reported shift stays 0.
        if (animateLayout && cachedMargin >= topMargin) {
            params.topMargin = topMargin;
            deltedMargin = cachedMargin - topMargin;
            animateTopMargin(params, deltedMargin, cachedMargin, topMargin);
        } else {
            params.topMargin = cachedMargin;
            rootLayout.setLayoutParams(params);
        }
        // Tells listeners how far the panel moved and what offset is reserved, so they can move
        // with it.
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(deltedMargin, bottomOffset)));
    }

    /**
     * Relays out the panel, then announces the PK state to other room views.
     */
    private void updatePkRelatingLayout(boolean started) {
        updatePosterLayout();
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_FIGHT_KING_PK", started));
    }

    @SuppressLint("SetTextI18n")
    void updateScores(PKFKStatusInfo status, ArrayList<PKFKUserInfo> pkFKUserInfoList, boolean isPkStart) {
        // A zero farmland value leaves the previous text in place.
        if (status.getFarmLand() != 0) {
            farmLandText.setText(" " + status.getFarmLand());
        }
        String url = status.getMultipleUrl();
        if (!StringUtils.isEmpty(url)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(activity, url, multipleImage);
        }
        if (status.getStatus() == 1) {
            progressBar.updateUserScores(pkFKUserInfoList, isPkStart);
        } else if (status.getStatus() == 6) {
            int landlordTotal = 0;
            int farmTotal = 0;
            // Users with isLandlord 1 add to the landlord total and all others to the farm total:
            // two farmers with 30 and 20 give farmTotal 50.
            for (int i = 0; i < pkFKUserInfoList.size(); i++) {
                PKFKUserInfo userInfo = pkFKUserInfoList.get(i);
                if (userInfo.getIsLandlord() == 1) {
                    landlordTotal = landlordTotal + userInfo.getMoney();
                    userInfo.getRoleName();
                } else {
                    farmTotal = farmTotal + userInfo.getMoney();
                    userInfo.getRoleName();
                }
                // Row i - 1 belongs to list index i because index 0 has no row.
                if (i != 0) {
                    ConstraintLayout userInfoLayout = (ConstraintLayout) userListLayout.getChildAt(i - 1);
                    // Names longer than two characters are cut to their first two.
                    String name = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();
                    String money = String.valueOf(userInfo.getMoney());
                    TextView scoreText = userInfoLayout.findViewById(2131297197);
                    scoreText.setText(name + " " + money);
                }
            }
            // The progress bar decides from both totals whether each side's coin animation plays;
            // both may play in one update.
            if (progressBar.shouldUpdateFirst(landlordTotal, farmTotal, isPkStart)) {
                ourScoreView.showScore(status.getCoinAmount());
            }
            if (progressBar.shouldUpdateSecond(landlordTotal, farmTotal, isPkStart)) {
                rivalScoreView.showScore(status.getCoinAmount());
            }
            // Only a non-landlord local user gets a personal score line, taken from list index 0.
            if (!progressBar.isLandlord()) {
                myScoreText.setText("我方 " + pkFKUserInfoList.get(0).getMoney());
            }
            // Arguments go farm total first and landlord total second.
            progressBar.updateTeamScores(farmTotal, landlordTotal, isPkStart);
        }
    }

    /**
     * Returns the panel to its constructed state: clears texts, images and rows, restores tick
     * defaults, stops the timer and animator, hides the panel, gives rootLayout a plain full-size
     * layout and posts that the PK is no longer active.
     */
    void reset() {
        pkStarted = false;
        // A zero offset is announced only when animation mode could have moved other views.
        if(animateLayout) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(0)));
        }
        leftDivider.setBackground(null);
        rightDivider.setBackground(null);
        ourScoreView.clearAnimations();
        rivalScoreView.clearAnimations();
        ImageLoaders.loadImage(activity, "", gradeImage);
        farmLandText.setText(" 0");
        myScoreText.setVisibility(View.GONE);
        multipleImage.setVisibility(View.GONE);
        tickThreshold = 9;
        tickEnabled = true;
        tickIndicator.setBackgroundResource(0);
        cancelCountDown();
        firstNickname.setText("");
        firstAvatar.setImageResource(0);
        firstPlayerLayout.setVisibility(View.GONE);
        phaseNameText.setText("");
        progressBar.reset();
        userListLayout.removeAllViews();
        panelView.setVisibility(View.GONE);
        // Cancelled before the layout params are replaced so no pending frame moves the layout
        // again.
        if (animator != null) {
            animator.cancel();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        EventBus.getDefault().post(
                new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT,
                        "PK_TYPE_FIGHT_KING_PK", false));
    }

    /**
     * Only resets the progress bar's backgrounds; called after the first player is announced and
     * after a state 2 or 4 update.
     */
    void refreshProgress() {
        progressBar.resetBackgrounds();
    }

    /**
     * Shows the phase name and restarts the countdown from getPkRestTime seconds; unlike the other
     * phases, a missing multiple URL hides that image.
     */
    void showRestPhase(PKFKStatusInfo status) {
        phaseNameText.setText(status.getPhaseName());
        cancelCountDown();
        // Seconds become milliseconds with one tick per second, so 15 gives a 15000 ms timer.
        countDownTimer = new PkCountDownTimer(1000 * status.getPkRestTime(), 1000);
        countDownTimer.start();
        String url = status.getMultipleUrl();
        if (!TextUtils.isEmpty(url)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(activity, url, multipleImage);
        } else {
            multipleImage.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    void showDealPhase(final PKFKStatusInfo status, final ArrayList<PKFKUserInfo> pkFKUserInfoList) {
        pkStarted = true;
        phaseNameText.setText(status.getPhaseName());
        tickEnabled = false;
        panelView.setVisibility(View.VISIBLE);
        myScoreText.setVisibility(View.GONE);
        userListLayout.removeAllViews();
        updatePkRelatingLayout(pkStarted);
        if (status.getFarmLand() != 0) {
            farmLandText.setText(" " + status.getFarmLand());
        }
        if (!StringUtils.isEmpty(status.getGradeUrl())) {
            ImageLoaders.loadImage(activity, status.getGradeUrl(), gradeImage);
        }
        // The progress bar receives the full list, including the local user.
        progressBar.setUsers(pkFKUserInfoList);
        // the first entry is the local user; only the others get a row
        for (int i = 0; i < pkFKUserInfoList.size(); i++) {
            if (i == 0) {
                continue;
            }
            // Attaching to userListLayout appends the row, so child i - 1 is the row just added.
            LayoutInflater.from(activity).inflate(2131494003, userListLayout, true);
            final PKFKUserInfo userInfo = pkFKUserInfoList.get(i);
            ConstraintLayout userInfoLayout = (ConstraintLayout) userListLayout.getChildAt(i - 1);
            final View userColor = userInfoLayout.findViewById(2131298557);
            userColor.setBackgroundResource(colorBackgrounds[(userInfo.getColorId() - 1) % 3]);
            String name = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();
            TextView nickName = userInfoLayout.findViewById(2131297197);
            nickName.setText(name);
            // Tapping the color marker opens that user's room with the landlord-fight entry
            // source.
            userColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomEnterHelper.enterRoomWithContext(activity, userInfo.getRoomId(), null,
                            RoomEnterHelper.RoomEntrySource.PK_FIGHT_THE_LANDLORD.getCode());
                }
            });
        }
        cancelCountDown();
        countDownTimer = new PkCountDownTimer(1000 * status.getPkRestTime(), 1000);
        countDownTimer.start();
    }

    @SuppressLint("SetTextI18n")
    void showPlayingPhase(PKFKStatusInfo status, ArrayList<PKFKUserInfo> pkFKUserInfoList) {
        pkStarted = true;
        phaseNameText.setText(status.getPhaseName());
        tickEnabled = true;
        panelView.setVisibility(View.VISIBLE);
        userListLayout.removeAllViews();
        updatePkRelatingLayout(pkStarted);
        if (status.getFarmLand() != 0) {
            farmLandText.setText(" " + status.getFarmLand());
        }
        String url = status.getMultipleUrl();
        if (!StringUtils.isEmpty(url)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(activity, url, multipleImage);
        }
        if (!StringUtils.isEmpty(status.getGradeUrl())) {
            ImageLoaders.loadImage(activity, status.getGradeUrl(), gradeImage);
        }
        // Runs size - 1 times, reading user i + 1 into child i, which is the same row mapping as
        // the deal phase with shifted indexes.
        for (int i = 0; i < pkFKUserInfoList.size() - 1; i++) {
            LayoutInflater.from(activity).inflate(2131494003, userListLayout, true);
            final PKFKUserInfo userInfo = pkFKUserInfoList.get(i + 1);
            ConstraintLayout userInfoLayout = (ConstraintLayout) userListLayout.getChildAt(i);
            final View userColor = userInfoLayout.findViewById(2131298557);
            userColor.setBackgroundResource(colorBackgrounds[(userInfo.getColorId() - 1) % 3]);
            String name = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();
            TextView nickName = userInfoLayout.findViewById(2131297197);
            nickName.setText(name + " " + userInfo.getMoney());
            userColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomEnterHelper.enterRoomWithContext(activity, userInfo.getRoomId(), null,
                            RoomEnterHelper.RoomEntrySource.PK_FIGHT_THE_LANDLORD.getCode());
                }
            });
        }
        // Team setup receives the dividers and runs before the isLandlord reads and the score
        // update that follow.
        progressBar.setupTeams(pkFKUserInfoList, leftDivider, rightDivider);
        myScoreText.setVisibility(progressBar.isLandlord() ? View.GONE : View.VISIBLE);
        // Forcing status 6 on the passed object makes updateScores take the team-total branch, and
        // the caller sees the changed status too.
        status.setStatus(6);
        // Passes false for isPkStart, as every updateScores call in this class does.
        updateScores(status, pkFKUserInfoList, false);
        // A landlord's own score is red and the rival's blue; for a farmer the colors swap.
        ourScoreView.setTextColor(Color.parseColor(progressBar.isLandlord() ? "#e91f0c" : "#0090ff"));
        rivalScoreView.setTextColor(Color.parseColor(progressBar.isLandlord() ? "#0090ff" : "#e91f0c"));
        cancelCountDown();
        countDownTimer = new PkCountDownTimer(1000 * status.getPkRestTime(), 1000);
        countDownTimer.start();
    }

    /**
     * In state 6 a countdown of 0 turns ticks off, and any other value turns them on with that
     * value as the threshold, so 5 shows backgrounds from 5s down to 1s. In other states only the
     * progress bar is told.
     */
    void updateCountDown(PKFKStatusInfo status) {
        if (status.getStatus() == 6) {
            if (status.getCountDown() == 0) {
                tickEnabled = false;
            } else {
                tickEnabled = true;
                tickThreshold = status.getCountDown();
            }
        }
        progressBar.onStatusChanged(status);
    }

    @SuppressLint("SetTextI18n")
    void showFirstPlayer(PKFKStatusInfo status) {
        tickEnabled = false;
        tickIndicator.setBackgroundResource(0);
        phaseNameText.setText(status.getPhaseName());
        if (status.getFarmLand() != 0) {
            farmLandText.setText(" " + status.getFarmLand());
        }
        String url = status.getMultipleUrl();
        if (!StringUtils.isEmpty(url)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoaders.loadImage(activity, url, multipleImage);
        }
        if (!StringUtils.isEmpty(status.getGradeUrl())) {
            ImageLoaders.loadImage(activity, status.getGradeUrl(), gradeImage);
        }
        ourScoreView.clearAnimations();
        rivalScoreView.clearAnimations();
        // Drops a pending hide from an earlier announcement so it cannot hide this one early.
        firstPlayerHandler.removeCallbacksAndMessages(null);
        firstPlayerLayout.setVisibility(View.VISIBLE);
        ImageLoaders.loadCircleImage(activity, status.getFirstAvatar(), firstAvatar);
        firstNickname.setText(status.getFirstNickname());
        Animation animation = AnimationUtils.loadAnimation(activity, 2130772093);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared again so only the latest hide stays pending.
                firstPlayerHandler.removeCallbacksAndMessages(null);
                firstPlayerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (firstNickname == null) {
                            return;
                        }
                        firstNickname.setText("");
                        firstAvatar.setImageResource(0);
                        firstPlayerLayout.setVisibility(View.GONE);
                    }
                }, 5 * 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        firstPlayerLayout.startAnimation(animation);
        refreshProgress();
        cancelCountDown();
        countDownTimer = new PkCountDownTimer(1000 * status.getPkRestTime(), 1000);
        countDownTimer.start();
    }

    /**
     * Stores the layout mode and bottom offset; the panel is laid out again at once only when it
     * is shown on screen, and otherwise the next phase method applies them.
     */
    void setAnimateLayout(boolean full, int offset) {
        animateLayout = full;
        bottomOffset = offset;
        if (panelView != null && panelView.isShown()) {
            updatePosterLayout();
        }
    }

    @SuppressLint("SetTextI18n")
    void updateByStatus(PKFKStatusInfo status, ArrayList<PKFKUserInfo> pkFKUserInfoList) {
        if (!StringUtils.isEmpty(status.getGradeUrl())) {
            ImageLoaders.loadImage(activity, status.getGradeUrl(), gradeImage);
        }
        switch (status.getStatus()) {
            case 1:
                showDealPhase(status, pkFKUserInfoList);
                // showDealPhase leaves status 1 in place, so this pass only hands users to the
                // progress bar.
                updateScores(status, pkFKUserInfoList, false);
                break;
            case 2:
            case 4:
                tickIndicator.setBackgroundResource(0);
                panelView.setVisibility(View.VISIBLE);
                if (status.getFarmLand() != 0) {
                    farmLandText.setText(" " + status.getFarmLand());
                }
                String url = status.getMultipleUrl();
                if (!StringUtils.isEmpty(url)) {
                    multipleImage.setVisibility(View.VISIBLE);
                    ImageLoaders.loadImage(activity, url, multipleImage);
                }
                showPlayingPhase(status, pkFKUserInfoList);
                // Set after showPlayingPhase, which turns ticks on, so ticks stay off in these
                // states.
                tickEnabled = false;
                status.setStatus(6);
                updateScores(status, pkFKUserInfoList, false);
                refreshProgress();
                phaseNameText.setText(status.getPhaseName());
                cancelCountDown();
                countDownTimer = new PkCountDownTimer(1000 * status.getPkRestTime(), 1000);
                countDownTimer.start();
                break;
            case 3:
                reset();
                break;
            case 6:
                showPlayingPhase(status, pkFKUserInfoList);
                updateScores(status, pkFKUserInfoList, false);
                // A nonzero affected role is the only case that reads countdown settings, and
                // status is already 6 here.
                if (status.getAffectedRole() != 0) {
                    updateCountDown(status);
                }
                break;
            default:
                break;
        }
    }

}
