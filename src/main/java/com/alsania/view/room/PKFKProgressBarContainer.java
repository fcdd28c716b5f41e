/*
 * Draws a horizontal score bar made of weighted segments: one segment per user, or two opposing
 * team segments, where each segment's width share is its LinearLayout weight set to a money value.
 * setUsers or setupTeams builds the children and sets state, then updateUserScores or
 * updateTeamScores change the texts and weights, either directly or through animateWeight.
 * animateWeight runs one 1000 ms animation at a time and queues later requests in scoreQueue.
 * onStatusChanged starts the handler blinking one team side every 250 ms, until resetBackgrounds
 * or reset clears the pending messages. onMeasure re-applies stored money to bars whose weight is
 * still 0.01.
 */
package com.alsania.view.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.alsania.domain.pk.PKFKScoreInfo;
import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;

import java.util.ArrayList;

import app.util2.DensityUtils;

/**
 * Children are indexed as blocks of three per inflated layout: a label at 3i, the bar at 3i+1 and
 * a second label at 3i+2. Every method and the handler rely on this order.
 */
public class PKFKProgressBarContainer extends LinearLayout {

    /**
     * Last money value applied to each user's bar, in user order. setUsers appends a 0 per user,
     * so any non-zero first update counts as a change.
     */
    public ArrayList<Integer> userMoney = new ArrayList<>();
    /**
     * Last value applied to the left bar (index 0, child 1) and the right bar (index 1, child 4).
     * setupTeams fills it with two zeros.
     */
    public ArrayList<Integer> teamMoney = new ArrayList<>();
    /**
     * 0 means no bars, 1 per-user bars and 2 two team bars; onMeasure picks its restore logic from
     * this value.
     */
    public int state = 0;
    // Bar background drawables; each has a highlighted variant at the following resource id
    public int[] colorResIds = {2131232925, 2131232927, 2131232929};
    public boolean isLandlord = false;
    /**
     * Animation requests that arrived while another animation was running, replayed oldest first.
     */
    public ArrayList<PKFKScoreInfo> scoreQueue;
    /**
     * Raised in onAnimationStart and cleared in onAnimationEnd; while it is raised, animateWeight
     * queues instead of starting.
     */
    public boolean animating = false;
    /**
     * Blink loop: message 0 toggles the left label and bar (children 0 and 1), and message 1 the
     * right bar and label (4 and 5). Each message re-posts itself after 250 ms.
     */
    public Handler handler = new Handler() {

        // Switches a bar background between its normal and highlighted drawable
        private int getNextBackground(View view) {
            // The current drawable id lives in the view's tag, set by setupTeams and
            // resetBackgrounds. A 0 result stops the blink loop.
            if (view == null || view.getTag() == null) return 0;
            int bg = (int) view.getTag();
            if (bg == 2131232925) {
                return 2131232926;
            } else if (bg == 2131232926) {
                return 2131232925;
            } else if (bg == 2131232927) {
                return 2131232928;
            } else if (bg == 2131232928) {
                return 2131232927;
            } else if (bg == 2131232929) {
                return 2131232930;
            } else if (bg == 2131232930) {
                return 2131232929;
            }
            return 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message;
            switch (msg.what) {
                case 0:
                    // Only child 0 carries the tag, so its toggled id is stored back there and
                    // copied to bar child 1.
                    int bg = getNextBackground(getChildAt(0));
                    if (bg != 0) {
                        getChildAt(0).setBackgroundResource(bg);
                        getChildAt(0).setTag(bg);
                        getChildAt(1).setBackgroundResource(bg);
                        message = new Message();
                        message.what = 0;
                        handler.sendMessageDelayed(message, 250);
                    }
                    break;
                case 1:
                    // On the right side the tag sits on label child 5, and the bar is child 4.
                    bg = getNextBackground(getChildAt(5));
                    if (bg != 0) {
                        getChildAt(4).setBackgroundResource(bg);
                        getChildAt(5).setBackgroundResource(bg);
                        getChildAt(5).setTag(bg);
                        message = new Message();
                        message.what = 1;
                        handler.sendMessageDelayed(message, 250);
                    }
                    break;
            }
        }
    };

    public PKFKProgressBarContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKFKProgressBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        scoreQueue = new ArrayList<PKFKScoreInfo>();
    }

    @SuppressLint("SetTextI18n")
    public void setUsers(ArrayList<PKFKUserInfo> users) {
        state = 1;
        removeAllViews();
        for (int i = 0; i < users.size(); i++) {
            userMoney.add(0);
            // Each inflation appends one three-child block, so user i's label is child 3i and its
            // bar is child 3i+1.
            LayoutInflater.from(getContext()).inflate(2131494011, this, true);
            PKFKUserInfo userInfo = users.get(i);
            TextView TextView0 = (TextView) getChildAt(i * 3);
            // Shows at most the first two characters of the nickname. The first user's label uses
            // a fixed string resource instead.
            String name0 = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();
            if (i == 0) {
                name0 = getResources().getString(2131823059);
            }
            TextView0.setText(name0 + " " + String.valueOf(userInfo.getMoney()));
            // Colour ids wrap over the three drawables: colorId 5 gives (5-1)%3 = 1, the second
            // one.
            TextView0.setBackgroundResource(colorResIds[(userInfo.getColorId() - 1) % 3]);
            getChildAt(i * 3 + 1).setBackgroundResource(colorResIds[(userInfo.getColorId() - 1) % 3]);
        }
    }

    public void setupTeams(ArrayList<PKFKUserInfo> users, View vsLeftView, View vsRightView) {
        state = 2;
        removeAllViews();

        // The first user's landlord flag decides which side is which for every later team call.
        isLandlord = users.get(0).getIsLandlord() == 1;

        if (isLandlord) {
            vsLeftView.setBackgroundResource(2131232923);
            vsRightView.setBackgroundResource(2131232922);
        } else {
            vsLeftView.setBackgroundResource(2131232922);
            vsRightView.setBackgroundResource(2131232923);
        }

        // Two blocks give children 0 to 5: left label 0, left bar 1, child 2 not touched here,
        // child 3 hidden, right bar 4 and right label 5.
        LayoutInflater.from(getContext()).inflate(2131494011, this, true);
        LayoutInflater.from(getContext()).inflate(2131494011, this, true);
        int bg0;
        int bg1;

        if (isLandlord) {
            bg0 = colorResIds[0];
            bg1 = colorResIds[2];
        } else {
            bg0 = colorResIds[2];
            bg1 = colorResIds[0];
        }

        for (int i = 0; i < 2; i++) {
            teamMoney.add(0);
            if (i == 0) {
                TextView tv0 = (TextView) getChildAt(i * 3);
                // 27 dp of left padding on the left label, mirrored as right padding on the right
                // label below.
                tv0.setPadding(DensityUtils.dip2px(27.0F), 0, 0, 0);
                tv0.setVisibility(View.VISIBLE);
                tv0.setBackgroundResource(bg0);
                // The tag records the current drawable so the blink handler can toggle it.
                tv0.setTag(bg0);
                getChildAt(i * 3 + 1).setBackgroundResource(bg0);
            } else {
                getChildAt(i * 3).setVisibility(View.GONE);
                TextView tv1 = (TextView) getChildAt(i * 3 + 2);
                tv1.setPadding(0, 0, DensityUtils.dip2px(27.0F), 0);
                tv1.setVisibility(View.VISIBLE);
                tv1.setBackgroundResource(bg1);
                tv1.setTag(bg1);
                getChildAt(i * 3 + 1).setBackgroundResource(bg1);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateUserScores(ArrayList<PKFKUserInfo> users, boolean isAnimated) {
        for (int i = 0; i < users.size(); i++) {
            PKFKUserInfo userInfo = users.get(i);
            TextView TextView0 = (TextView) getChildAt(i * 3);
            String name0 = userInfo.getNickname().length() > 2 ? userInfo.getNickname().substring(0, 2) : userInfo.getNickname();
            String money0 = String.valueOf(userInfo.getMoney());
            if (i == 0) {
                name0 = getResources().getString(2131823059);
            }
            TextView0.setText(name0 + " " + money0);
            // Only a changed value touches the weight. The new value is stored even while its
            // animation is still queued, so the next comparison uses the target value.
            if (userInfo.getMoney() != userMoney.get(i)) {
                if (isAnimated) {
                    animateWeight(i * 3 + 1, userMoney.get(i), userInfo.getMoney());
                } else {
                    ((LinearLayout.LayoutParams) getChildAt(i * 3 + 1).getLayoutParams()).weight = userInfo.getMoney();
                }
                userMoney.set(i, userInfo.getMoney());
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateTeamScores(int landlord, int farmer, boolean isAnimated) {
        // With isLandlord, the left side (children 0/1, teamMoney[0]) shows farmer and the right
        // side (children 5/4, teamMoney[1]) shows landlord; otherwise the sides swap.
        if (isLandlord) {
            ((TextView) getChildAt(0)).setText(" " + farmer);
            ((TextView) getChildAt(5)).setText(landlord + " ");
            if (farmer != teamMoney.get(0)) {
                if (isAnimated) {
                    animateWeight(1, teamMoney.get(0), farmer);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
                    params.weight = farmer;
                    // Reassigning the params makes the view relayout with the new weight.
                    getChildAt(1).setLayoutParams(params);
                }
                teamMoney.set(0, farmer);
            }

            if (landlord != teamMoney.get(1)) {
                if (isAnimated) {
                    animateWeight(4, teamMoney.get(1), landlord);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(4).getLayoutParams();
                    params.weight = landlord;
                    getChildAt(4).setLayoutParams(params);
                }
                teamMoney.set(1, landlord);
            }
        } else {
            ((TextView) getChildAt(0)).setText(" " + landlord);
            ((TextView) getChildAt(5)).setText(farmer + " ");
            if (landlord != teamMoney.get(0)) {
                if (isAnimated) {
                    animateWeight(1, teamMoney.get(0), landlord);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(1).getLayoutParams();
                    params.weight = landlord;
                    getChildAt(1).setLayoutParams(params);
                }
                teamMoney.set(0, landlord);
            }

            if (farmer != teamMoney.get(1)) {
                if (isAnimated) {
                    animateWeight(4, teamMoney.get(1), farmer);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getChildAt(4).getLayoutParams();
                    params.weight = farmer;
                    getChildAt(4).setLayoutParams(params);
                }
                teamMoney.set(1, farmer);
            }
        }
    }

    public final void animateWeight(final int childPos, float from, float to) {
        if (animating) {
            // The from value is captured now, so a queued step starts from the value known when it
            // was queued.
            scoreQueue.add(new PKFKScoreInfo(childPos, from, to));
        } else {
            final View child = getChildAt(childPos);
            // A missing child drops the request without queueing it.
            if (child == null) return;
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animating = false;
                    // Chains the next queued step from here, so several updates play one after
                    // another at 1000 ms each.
                    if (scoreQueue.size() > 0) {
                        PKFKScoreInfo p = scoreQueue.remove(0);
                        animateWeight(p.getChildPos(), p.getStartWeight(), p.getEndWeight());
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float p = (Float) animation.getAnimatedValue();
                    params.weight = p;
                    // Calling setLayoutParams on every frame requests a layout, so the bar width
                    // follows the animated weight.
                    child.setLayoutParams(params);
                }
            });
            animator.setDuration(1000);
            animator.start();
        }
    }

    public void resetBackgrounds() {
        if (handler != null) {
            // Stops any blink loop first, so an already posted toggle cannot overwrite the
            // restored drawables.
            handler.removeCallbacksAndMessages(null);
        }
        int bg0;
        int bg1;
        // Same side-to-drawable choice as setupTeams.
        if (isLandlord) {
            bg0 = colorResIds[0];
            bg1 = colorResIds[2];
        } else {
            bg0 = colorResIds[2];
            bg1 = colorResIds[0];
        }
        getChildAt(0).setBackgroundResource(bg0);
        // Tags are reset along with the drawables, so a new blink starts from the normal variant.
        getChildAt(0).setTag(bg0);
        getChildAt(1).setBackgroundResource(bg0);
        getChildAt(4).setBackgroundResource(bg1);
        getChildAt(5).setBackgroundResource(bg1);
        getChildAt(5).setTag(bg1);
    }

    public boolean isLandlord() {
        return isLandlord;
    }

    /**
     * Returns showAnimation only when the compared value differs from teamMoney[0]; with
     * isLandlord that value is landlord, otherwise farmer. For example, with isLandlord, teamMoney
     * [100, 50], landlord 120 and showAnimation true, it returns true.
     */
    public boolean shouldUpdateFirst(int landlord, int farmer, boolean showAnimation) {
        if (isLandlord) {
            if (landlord != teamMoney.get(0)) {
                return showAnimation;
            }
        } else if (farmer != teamMoney.get(0)) {
            return showAnimation;
        }
        return false;
    }

    /**
     * Mirrors shouldUpdateFirst against teamMoney[1], comparing farmer when isLandlord and
     * landlord otherwise.
     */
    public boolean shouldUpdateSecond(int landlord, int farmer, boolean showAnimation) {
        if (isLandlord) {
            if (farmer != teamMoney.get(1)) {
                return showAnimation;
            }
        } else if (landlord != teamMoney.get(1)) {
            return showAnimation;
        }
        return false;
    }

    public void reset() {
        state = 0;
        // Fresh lists, so the next setUsers or setupTeams starts appending from index 0.
        userMoney = new ArrayList<Integer>();
        teamMoney = new ArrayList<Integer>();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeAllViews();
    }

    public void onStatusChanged(PKFKStatusInfo statusInfo) {
        // Every status change first clears any blink and restores the normal drawables.
        resetBackgrounds();
        if (statusInfo.getStatus() == 6) {
            // Role 2 blinks the left side (message 0) when isLandlord and the right side
            // otherwise; role 1 does the reverse. Other statuses or roles leave both sides steady.
            if (statusInfo.getAffectedRole() == 2) {
                Message message = new Message();
                if (isLandlord) {
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                handler.sendMessage(message);
            } else if (statusInfo.getAffectedRole() == 1) {
                Message message = new Message();
                if (isLandlord) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the parent has measured, so weights restored here take effect on a later
        // layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        switch (state) {
            case 0:
                break;
            case 1:
                // One bar per three children; for example, 9 children give 3 users.
                int size = getChildCount() / 3;
                if (size != 0) {
                    if (userMoney.size() <= 0) {
                        break;
                    }
                    for (int i = 0; i < size; i++) {
                        float weight = ((LinearLayout.LayoutParams) getChildAt(3 * i + 1).getLayoutParams()).weight;
                        // A bar still at weight 0.01 whose stored money is non-zero gets that
                        // money as its weight. A bar whose weight was already set or animated is
                        // left alone.
                        if (userMoney.get(i) != 0 && weight == 0.01f) {
                            ((LinearLayout.LayoutParams) getChildAt(3 * i + 1).getLayoutParams()).weight = userMoney.get(i);
                        }
                    }
                    break;
                }
                break;
            case 2:
                float weight0 = ((LinearLayout.LayoutParams) getChildAt(1).getLayoutParams()).weight;
                float weight1 = ((LinearLayout.LayoutParams) getChildAt(4).getLayoutParams()).weight;
                // Both team values must exist before children 1 and 4 can be restored.
                if (teamMoney.size() <= 1) {
                    break;
                }
                if (teamMoney.get(0) != 0 && weight0 == 0.01f) {
                    ((LinearLayout.LayoutParams) getChildAt(1).getLayoutParams()).weight = teamMoney.get(0);
                }
                if (teamMoney.get(1) != 0 && weight1 == 0.01f) {
                    ((LinearLayout.LayoutParams) getChildAt(4).getLayoutParams()).weight = teamMoney.get(1);
                }
                break;
            default:
                break;
        }
    }
}
