/*
 * Drives the fight-the-landlord PK panel of a live room: it fills one inflated view tree from
 * status and user snapshots, keeps a per-second countdown running and moves the container when a
 * poster is shown. handleStatus dispatches on the status code to showSelecting, showPlaying or
 * resetPanel, and these reuse updateStatusInfo to write scores into the user rows and the score
 * views. One PkCountDownTimer runs at a time, and each phase method cancels the old one before
 * starting a new one. The flags showCountDown and countDownTotal, which the phase methods set,
 * decide whether ticks draw a number icon. Layout changes also go out as RoomUiEvent posts on the
 * default EventBus.
 */
package pk;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.alsania.show.view.PKScoreAnimationView;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.room.PKFKProgressBarContainer;

import event.RoomUiEvent;

import app.config.ImageLoader2;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import app.util2.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public class PkFightPanel {
    public RelativeLayout container;
    public View rootView;
    public PKFKProgressBarContainer progressBar;
    public LinearLayout userListLayout;
    public TextView countDownText;
    public TextView ourSideText;
    public RelativeLayout firstLayout;
    public ImageView firstAvatar;
    public TextView firstNicknameText;
    public TextView phaseNameText;
    public TextView countDownNumberText;
    public TextView farmLandText;
    public ImageView multipleImage;
    public ImageView gradeImage;
    public PKScoreAnimationView redScoreView;
    public PKScoreAnimationView blueScoreView;
    public View redBackground;
    public View blueBackground;
    public TelraFenActivity activity;
    /**
     * Indexed by (colorId - 1) % 3 in showSelecting and showPlaying, so colorId 1, 2, 3 pick
     * entries 0, 1, 2 and colorId 4 wraps back to entry 0.
     */
    public int[] roleBackgrounds = new int[]{R.drawable.title_pic_pk_landlord, R.drawable.title_pic_pk_redtop, R.drawable.title_pic_pk_bluetop};
    public boolean pkStarted;
    /**
     * Height in pixels taken away from the space below the panel when the poster is shown;
     * updateLayout uses it for the top margin cap and animateTopMargin for the duration.
     */
    public int panelOffset;
    /**
     * Kept so updateLayout and resetPanel can cancel a running margin animation before they set
     * new layout params on the container.
     */
    public ValueAnimator marginAnimator;
    /**
     * Owns the delayed hide of the first-place banner; playFirstAnimation clears it before each
     * new banner so an older hide cannot cut the new one short.
     */
    public final Handler firstHandler = new Handler();
    /**
     * The only live timer; cancelCountDown stops it and sets this to null before a replacement is
     * made.
     */
    public PkCountDownTimer countDownTimer;
    /**
     * Highest remaining second that still draws a number icon; capped at countDownIcons.length by
     * updateCountDown so onTick never reads past the array.
     */
    public int countDownTotal = 9;
    /**
     * Read by every tick; when false, ticks write only the seconds text and clear the number icon.
     */
    public boolean showCountDown = true;
    /**
     * Entry n - 1 is drawn when n seconds remain, so 3 seconds left shows R.drawable.number3.
     */
    public int[] countDownIcons = new int[]{
            R.drawable.number1,
            R.drawable.number2,
            R.drawable.number3,
            R.drawable.number4,
            R.drawable.number5,
            R.drawable.number6,
            R.drawable.number7,
            R.drawable.number8,
            R.drawable.number9
    };
    /**
     * Set through setPosterLayout; when true, updateLayout may clamp and animate the top margin
     * and resetPanel posts a poster layout reset.
     */
    public boolean posterEnabled = false;

    /**
     * Inflates the panel layout straight into container, then finds each child view under
     * rl_pk_list_layout; the panel stays hidden until showSelecting, showPlaying or status 2 or 4
     * in handleStatus makes it visible.
     */
    public PkFightPanel(TelraFenActivity activity, RelativeLayout container) {
        this.container = container;
        this.activity = activity;
        View.inflate(activity, R.layout.view_show_fk_pk, container);
        rootView = container.findViewById(R.id.rl_pk_list_layout);
        progressBar = rootView.findViewById(R.id.pkFkProgressBar);
        userListLayout = rootView.findViewById(R.id.pk_ll_user_list);
        countDownText = rootView.findViewById(R.id.tv_count_down);
        ourSideText = rootView.findViewById(R.id.pk_our_side);
        firstLayout = rootView.findViewById(R.id.rl_pk_first);
        firstAvatar = rootView.findViewById(R.id.iv_pk_first_avatar);
        firstNicknameText = rootView.findViewById(R.id.tv_pk_first_nickname);
        phaseNameText = rootView.findViewById(R.id.pk_phase_name);
        countDownNumberText = rootView.findViewById(R.id.tv_count_number);
        farmLandText = rootView.findViewById(R.id.pk_ll_coins_text);
        multipleImage = rootView.findViewById(R.id.iv_landlord);
        gradeImage = rootView.findViewById(R.id.iv_grade);
        redScoreView = rootView.findViewById(R.id.pk_red_score);
        blueScoreView = rootView.findViewById(R.id.pk_blue_score);
        // Default colours for the two score views; showPlaying may swap them once the progress bar
        // knows which side this room is on.
        redScoreView.setTextColor(Color.parseColor("#e91f0c"));
        blueScoreView.setTextColor(Color.parseColor("#0090ff"));
        redBackground = rootView.findViewById(R.id.view_red_bg);
        blueBackground = rootView.findViewById(R.id.view_blue_bg);
        rootView.setVisibility(View.GONE);
    }

    /**
     * Refreshes live figures without rebuilding rows, so for status 6 it needs the rows that
     * showSelecting or showPlaying inflated, with user i in child i - 1. Status 1 hands scores to
     * the progress bar; other codes update only the farm land text and the multiple image.
     */
    @SuppressLint("SetTextI18n")
    public void updateStatusInfo(PKFKStatusInfo pkfkStatusInfo, ArrayList<PKFKUserInfo> userInfos, boolean isSelf) {
        PKFKUserInfo currentUser;

        // Zero leaves the current text, which resetPanel sets to " 0".
        if (pkfkStatusInfo.getFarmLand() != 0)
            farmLandText.setText(" " + pkfkStatusInfo.getFarmLand());
        if (!StringUtils.isEmpty(pkfkStatusInfo.getMultipleUrl())) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, pkfkStatusInfo.getMultipleUrl(), multipleImage);
        }
        if (pkfkStatusInfo.getStatus() == 1) {
            progressBar.updateUserScores(userInfos, isSelf);
        } else if (pkfkStatusInfo.getStatus() == 6) {
            // Sums money per side; for example a landlord with 50 and two farmers with 20 and 30
            // give landlordTotalMoney 50 and farmerTotalMoney 50.
            int landlordTotalMoney = 0;
            int farmerTotalMoney = 0;
            for (int i = 0, size = userInfos.size(); i < size; i++) {
                currentUser = userInfos.get(i);
                if (currentUser.getIsLandlord() == 1) {
                    landlordTotalMoney += currentUser.getMoney();
                    currentUser.getRoleName();
                } else {
                    farmerTotalMoney += currentUser.getMoney();
                    currentUser.getRoleName();
                }
                // Entry 0 gets no row; the others map to row i - 1, matching how the show methods
                // inflate them.
                if (i != 0) {
                    ConstraintLayout userRoleItem = (ConstraintLayout) userListLayout.getChildAt(i - 1);
                    // Nicknames are cut to their first two characters, so "abcd" shows as "ab" and
                    // "a" stays "a".
                    String nickname = currentUser.getNickname().length() > 2 ? currentUser.getNickname().substring(0, 2) : currentUser.getNickname();
                    String money = String.valueOf(currentUser.getMoney());
                    ((TextView) userRoleItem.findViewById(R.id.tv_money)).setText(nickname + " " + money);
                }
            }

            // The progress bar decides from the side totals whether each score view plays the coin
            // amount, so neither, one or both may animate for a single update.
            if (progressBar.shouldUpdateFirst(landlordTotalMoney, farmerTotalMoney, isSelf)) {
                redScoreView.showScore(pkfkStatusInfo.getCoinAmount());
            }
            if (progressBar.shouldUpdateSecond(landlordTotalMoney, farmerTotalMoney, isSelf)) {
                blueScoreView.showScore(pkfkStatusInfo.getCoinAmount());
            }

            // Entry 0's money goes into the our-side label only when the progress bar reports this
            // room is not the landlord side.
            if (!progressBar.isLandlord())
                ourSideText.setText("我方 " + userInfos.get(0).getMoney());
            // Farmer total is passed first here, while the two shouldUpdate checks above take the
            // landlord total first.
            progressBar.updateTeamScores(farmerTotalMoney, landlordTotalMoney, isSelf);
        }
    }

    /**
     * Returns the panel to its built state: it stops both animations and the timer, clears text
     * and images, removes all user rows, hides the root view and gives the container full
     * match-parent params. It then posts that the fight PK layout is no longer active.
     */
    public void resetPanel() {
        pkStarted = false;
        // Tells the poster to drop its offset, but only when the poster layout had been enabled.
        if (posterEnabled)
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(0)));
        redBackground.setBackground(null);
        blueBackground.setBackground(null);
        redScoreView.clearAnimations();
        blueScoreView.clearAnimations();
        ImageLoader2.loadImage(activity, "", gradeImage);
        farmLandText.setText(" 0");
        ourSideText.setVisibility(View.GONE);
        multipleImage.setVisibility(View.GONE);
        // Restores the countdown defaults so the next phase draws icons again up to nine.
        countDownTotal = 9;
        showCountDown = true;
        countDownNumberText.setBackgroundResource(0);
        cancelCountDown();
        firstNicknameText.setText("");
        firstAvatar.setImageResource(0);
        firstLayout.setVisibility(View.GONE);
        phaseNameText.setText("");
        progressBar.reset();
        userListLayout.removeAllViews();
        rootView.setVisibility(View.GONE);
        // Cancelled before the new params are set; otherwise a later animation frame would put the
        // old params object back on the container.
        if (marginAnimator != null)
            marginAnimator.cancel();
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        // Posts false directly instead of calling refreshLayout, since that would also apply the
        // PK height and margins through updateLayout.
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_FIGHT_KING_PK", false));
    }

    /**
     * Only redraws the progress bar backgrounds; the score views and rows are left alone.
     */
    public void refreshProgress() {
        progressBar.resetBackgrounds();
    }

    /**
     * Updates the phase label and restarts the countdown but leaves the panel's visibility as it
     * is. Unlike the other phase methods, an empty multiple URL hides the multiple image here.
     */
    public void showPreparing(PKFKStatusInfo pkfkStatusInfo) {
        phaseNameText.setText(pkfkStatusInfo.getPhaseName());
        cancelCountDown();
        // Rest time is in seconds; a rest time of 12 gives a 12000 ms timer ticking every 1000 ms.
        countDownTimer = new PkCountDownTimer(pkfkStatusInfo.getPkRestTime() * 1000, 1000);
        countDownTimer.start();
        String multiple = pkfkStatusInfo.getMultipleUrl();
        if (!TextUtils.isEmpty(multiple)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, multiple, multipleImage);
        } else {
            multipleImage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the selection view: the panel becomes visible, the layout is refreshed as active, and
     * one clickable row is inflated for each user after the first. The row shows only the trimmed
     * nickname, without money.
     */
    @SuppressLint("SetTextI18n")
    public void showSelecting(PKFKStatusInfo pkfkStatusInfo, ArrayList<PKFKUserInfo> userInfos) {
        pkStarted = true;
        phaseNameText.setText(pkfkStatusInfo.getPhaseName());
        // Switched off here, so this phase shows the seconds text without number icons.
        showCountDown = false;
        rootView.setVisibility(View.VISIBLE);
        ourSideText.setVisibility(View.GONE);
        // Old rows are removed first so row indexes line up with user indexes again.
        userListLayout.removeAllViews();
        refreshLayout(pkStarted);
        if (pkfkStatusInfo.getFarmLand() != 0)
            farmLandText.setText(" " + pkfkStatusInfo.getFarmLand());
        if (!StringUtils.isEmpty(pkfkStatusInfo.getGradeUrl())) {
            ImageLoader2.loadImage(activity, pkfkStatusInfo.getGradeUrl(), gradeImage);
        }

        // The progress bar gets the full list, entry 0 included, before the rows are built.
        progressBar.setUsers(userInfos);
        for (int i = 0, size = userInfos.size(); i < size; i++) {
            if (i != 0) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Attaching to userListLayout appends the new row as its last child, which is why
                // getChildAt(i - 1) below reaches the row just made.
                inflater.inflate(R.layout.view_pk_user_item_fk, userListLayout, true);
                PKFKUserInfo userInfo = userInfos.get(i);
                ConstraintLayout userRoleItem = (ConstraintLayout) userListLayout.getChildAt(i - 1);
                View rlUniformView = userRoleItem.findViewById(R.id.rl_uniform);

                rlUniformView.setBackgroundResource(roleBackgrounds[(userInfo.getColorId() - 1) % 3]);
                String nickname = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();

                ((TextView) userRoleItem.findViewById(R.id.tv_money)).setText(nickname);
                // Tapping a row opens that user's room through RoomEntry, tagged with the
                // fight-the-landlord entry source.
                rlUniformView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoomEntry.openPullStreamWithContext(activity, userInfo.getRoomId(), null, RoomEntry.EntrySource.PK_FIGHT_THE_LANDLORD.getCode());
                    }
                });
            }
        }
        cancelCountDown();
        countDownTimer = new PkCountDownTimer(pkfkStatusInfo.getPkRestTime() * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Builds the playing view: it inflates one row per user after the first with nickname and
     * money, lets the progress bar split the teams onto the two background views, and then fills
     * the scores by calling updateStatusInfo as status 6.
     */
    @SuppressLint("SetTextI18n")
    public void showPlaying(PKFKStatusInfo pkfkStatusInfo, ArrayList<PKFKUserInfo> userInfos) {
        pkStarted = true;
        phaseNameText.setText(pkfkStatusInfo.getPhaseName());
        // Switched on so ticks can draw number icons until updateCountDown or playFirstAnimation
        // turn it off.
        showCountDown = true;
        rootView.setVisibility(View.VISIBLE);
        userListLayout.removeAllViews();
        refreshLayout(pkStarted);
        if (pkfkStatusInfo.getFarmLand() != 0)
            farmLandText.setText(" " + pkfkStatusInfo.getFarmLand());
        if (!StringUtils.isEmpty(pkfkStatusInfo.getMultipleUrl())) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, pkfkStatusInfo.getMultipleUrl(), multipleImage);
        }
        if (!StringUtils.isEmpty(pkfkStatusInfo.getGradeUrl())) {
            ImageLoader2.loadImage(activity, pkfkStatusInfo.getGradeUrl(), gradeImage);
        }
        // Runs size - 1 times and reads user i + 1 into row i, so entry 0 never gets a row.
        for (int i = 0; i < userInfos.size() - 1; i++) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            inflater.inflate(R.layout.view_pk_user_item_fk, userListLayout, true);
            PKFKUserInfo userInfo = userInfos.get(i + 1);
            ConstraintLayout userRoleItem = (ConstraintLayout) userListLayout.getChildAt(i);
            View rlUniformView = userRoleItem.findViewById(R.id.rl_uniform);

            rlUniformView.setBackgroundResource(roleBackgrounds[(userInfo.getColorId() - 1) % 3]);
            String nickname = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();
            ((TextView) userRoleItem.findViewById(R.id.tv_money)).setText(nickname + " " + userInfo.getMoney());
            rlUniformView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomEntry.openPullStreamWithContext(activity, userInfo.getRoomId(), null, RoomEntry.EntrySource.PK_FIGHT_THE_LANDLORD.getCode());
                }
            });
        }
        // Must run before the isLandlord checks below, which read the side that setupTeams sets.
        progressBar.setupTeams(userInfos, redBackground, blueBackground);
        ourSideText.setVisibility(progressBar.isLandlord() ? View.GONE : View.VISIBLE);
        // Changes the caller's status object to 6 so updateStatusInfo takes the per-user score
        // branch; the caller sees the new status afterwards.
        pkfkStatusInfo.setStatus(6);
        updateStatusInfo(pkfkStatusInfo, userInfos, false);
        // When this room is not on the landlord side, the two score views trade the colours set in
        // the constructor.
        redScoreView.setTextColor(Color.parseColor(progressBar.isLandlord() ? "#e91f0c" : "#0090ff"));
        blueScoreView.setTextColor(Color.parseColor(progressBar.isLandlord() ? "#0090ff" : "#e91f0c"));
        cancelCountDown();
        countDownTimer = new PkCountDownTimer(pkfkStatusInfo.getPkRestTime() * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Only status 6 touches the countdown flags: a count of 0 hides the number icons, any other
     * count shows them up to the value, capped at the icon count. For example 15 gives 9 and 4
     * gives 4. The progress bar is told of the status in every case.
     */
    public void updateCountDown(PKFKStatusInfo pkfkStatusInfo) {
        if (pkfkStatusInfo.getStatus() == 6) {
            if (pkfkStatusInfo.getCountDown() == 0) {
                showCountDown = false;
            } else {
                showCountDown = true;
                countDownTotal = Math.min(pkfkStatusInfo.getCountDown(), countDownIcons.length);
            }
        }
        progressBar.onStatusChanged(pkfkStatusInfo);
    }

    /**
     * Shows the first-place banner with its entry animation, refreshes labels and images, stops
     * the score animations and restarts the countdown with number icons hidden.
     */
    @SuppressLint("SetTextI18n")
    public void playFirstAnimation(PKFKStatusInfo pkfkStatusInfo) {
        showCountDown = false;
        countDownNumberText.setBackgroundResource(0);
        phaseNameText.setText(pkfkStatusInfo.getPhaseName());
        if (pkfkStatusInfo.getFarmLand() != 0)
            farmLandText.setText(" " + pkfkStatusInfo.getFarmLand());
        final String multiple = pkfkStatusInfo.getMultipleUrl();
        if (!StringUtils.isEmpty(multiple)) {
            multipleImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(activity, multiple, multipleImage);
        }
        if (!StringUtils.isEmpty(pkfkStatusInfo.getGradeUrl())) {
            ImageLoader2.loadImage(activity, pkfkStatusInfo.getGradeUrl(), gradeImage);
        }
        redScoreView.clearAnimations();
        blueScoreView.clearAnimations();
        // Drops any hide still pending from an earlier banner before the new one appears.
        firstHandler.removeCallbacksAndMessages(null);
        firstLayout.setVisibility(View.VISIBLE);
        ImageLoader2.loadAvatar(activity, pkfkStatusInfo.getFirstAvatar(), firstAvatar);
        firstNicknameText.setText(pkfkStatusInfo.getFirstNickname());
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.first_display_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hide the first-place banner five seconds after it has appeared
                firstHandler.removeCallbacksAndMessages(null);
                // Hides the banner by clearing its nickname and avatar and setting firstLayout to
                // GONE.
                firstHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Returns early if the nickname view is gone, so the hide does nothing
                        // then.
                        if (firstNicknameText == null)
                            return;
                        firstNicknameText.setText("");
                        firstAvatar.setImageResource(0);
                        firstLayout.setVisibility(View.GONE);
                    }
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        firstLayout.startAnimation(animation);
        // refreshProgress only resets the progress bar backgrounds; the score views were cleared
        // above.
        refreshProgress();
        cancelCountDown();
        countDownTimer = new PkCountDownTimer(pkfkStatusInfo.getPkRestTime() * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Entry point for a status snapshot. The grade image is refreshed first, then 1 shows the
     * selection view, 2 and 4 show the playing view with icons off, 3 resets the panel and 6 shows
     * the playing view. Any other code changes only the grade image.
     */
    @SuppressLint("SetTextI18n")
    public void handleStatus(PKFKStatusInfo pkFkStatusInfo, ArrayList<PKFKUserInfo> userInfoList) {
        if (!StringUtils.isEmpty(pkFkStatusInfo.getGradeUrl())) {
            ImageLoader2.loadImage(activity, pkFkStatusInfo.getGradeUrl(), gradeImage);
        }
        switch (pkFkStatusInfo.getStatus()) {
            case 1:
                showSelecting(pkFkStatusInfo, userInfoList);
                updateStatusInfo(pkFkStatusInfo, userInfoList, false);
                break;
            // Makes the panel visible and fills the farm land and multiple image, then builds the
            // playing view. Afterwards it turns icons off, marks the status 6 again and restarts
            // the timer.
            case 2:
            case 4:
                countDownNumberText.setBackgroundResource(0);
                rootView.setVisibility(View.VISIBLE);
                if (pkFkStatusInfo.getFarmLand() != 0)
                    farmLandText.setText(" " + pkFkStatusInfo.getFarmLand());
                String multiple = pkFkStatusInfo.getMultipleUrl();
                if (!StringUtils.isEmpty(multiple)) {
                    multipleImage.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(activity, multiple, multipleImage);
                }

                showPlaying(pkFkStatusInfo, userInfoList);
                showCountDown = false;
                // showPlaying already changed the status to 6; it is set again before the second
                // updateStatusInfo call.
                pkFkStatusInfo.setStatus(6);
                updateStatusInfo(pkFkStatusInfo, userInfoList, false);
                refreshProgress();
                phaseNameText.setText(pkFkStatusInfo.getPhaseName());
                cancelCountDown();
                countDownTimer = new PkCountDownTimer(pkFkStatusInfo.getPkRestTime() * 1000, 1000);
                countDownTimer.start();
                break;
            case 3:
                resetPanel();
                break;
            case 6:
                showPlaying(pkFkStatusInfo, userInfoList);
                updateStatusInfo(pkFkStatusInfo, userInfoList, false);
                // A non-zero affected role also passes the snapshot to updateCountDown, which
                // updates the icon limit and notifies the progress bar.
                if (pkFkStatusInfo.getAffectedRole() != 0)
                    updateCountDown(pkFkStatusInfo);
                break;
        }
    }

    /**
     * Safe to call when no timer exists; setting the field to null means a later call will not
     * cancel the same timer twice.
     */
    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Inner timer so each tick reads the panel's current showCountDown and countDownTotal, which
     * the phase methods may change while it runs.
     */
    @SuppressLint("SetTextI18n")
    public class PkCountDownTimer extends CountDownTimer {
        public PkCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; 8700 ms gives 8, which with countDownTotal 9 and
            // icons on draws countDownIcons[7].
            int countNumber = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
            // At countNumber 0 the else branch runs, so index -1 is never read. countDownTotal
            // is capped at the 9 icons, so a high countNumber never reads past the array.
            if (countNumber <= countDownTotal && countNumber > 0 && showCountDown) {
                countDownNumberText.setBackgroundResource(countDownIcons[countNumber - 1]);
            } else {
                countDownNumberText.setBackgroundResource(0);
            }
            // The seconds label is written on every tick, whether or not an icon is shown.
            countDownText.setText(countNumber + "s");
        }

        @Override
        public void onFinish() {
            // onFinish writes the final "0s" itself instead of relying on a tick.
            countDownText.setText("0s");
        }
    }

    /**
     * Repositions the panel and tells the room whether the PK layout is active.
     */
    public final void refreshLayout(boolean pkStarted) {
        // Layout is applied before the event so listeners see the container in its PK position.
        updateLayout();
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_FIGHT_KING_PK", pkStarted));
    }

    /**
     * Stores the poster state and offset; the layout is applied now only if the panel is on
     * screen, otherwise the next updateLayout call uses the stored values.
     */
    public void setPosterLayout(boolean posterShown, int panelOffset) {
        this.posterEnabled = posterShown;
        this.panelOffset = panelOffset;
        if (rootView != null && rootView.isShown())
            updateLayout();
    }

    /**
     * Gives the container the PK view height plus 37 dp and places it at the PK top margin. When
     * the poster is enabled and that margin is not below the cap, it animates down to the cap. The
     * overlap, or 0 when there is none, is then posted to the poster layout.
     */
    public final void updateLayout() {
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        containerParams.height = Utils.getPkViewHeight() + DensityUtils.dp2px(37f);
        int marginTop = Utils.getPkTopMargin();
        // Lowest top margin that still fits above the bottom bar and the poster offset.
        int maxTopMargin = Utils.getScreenHeight() - Utils.getBottomBarHeight() - containerParams.height - panelOffset;
        int currentTopMargin = 0;
        if (marginAnimator != null)
            marginAnimator.cancel();
        // For example a margin of 400 with a cap of 300 and the poster on takes the else branch:
        // the margin is clamped to 300, the overlap is 100, and the container animates from 400 to
        // 300.
        if (!posterEnabled || marginTop < maxTopMargin) {
            containerParams.topMargin = marginTop;
            container.setLayoutParams(containerParams);
        } else {
            containerParams.topMargin = maxTopMargin;
            currentTopMargin = marginTop - maxTopMargin;
            animateTopMargin(containerParams, currentTopMargin, marginTop, maxTopMargin);
        }
        // The posted value is 0 when no clamping happened, so the poster only moves by the
        // overlap.
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(currentTopMargin, panelOffset)));
    }

    /**
     * Animates the container's top margin from startMargin to endMargin, changing the shared
     * params object on each frame. Here panelOffset is the overlap passed in by updateLayout,
     * while this.panelOffset is the stored poster offset.
     */
    public final void animateTopMargin(final RelativeLayout.LayoutParams containerParams, int panelOffset, int startMargin, int endMargin) {
        // For example, a base of 300 ms, a field offset of 200 and a shift of 150 give (200 - 150)
        // * 300 / 200 = 75 ms. A field offset of 0 keeps the base duration. A shift larger than
        // the field offset gives a duration of 0 ms.
        int duration = activity.getResources().getInteger(R.integer.anim_duration_enter_leave);
        // Shorten the animation in proportion to the distance already covered by the offset
        if (this.panelOffset != 0)
            duration = Math.max(0, (this.panelOffset - panelOffset) * duration / this.panelOffset);
        // Stored in the field so a later updateLayout or resetPanel can cancel it.
        marginAnimator = ValueAnimator.ofInt(startMargin, endMargin);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the params again so the container lays out with the new margin.
                containerParams.topMargin = (int) animation.getAnimatedValue();
                container.setLayoutParams(containerParams);
            }
        });
        marginAnimator.setDuration(duration);
        marginAnimator.start();

    }
}
