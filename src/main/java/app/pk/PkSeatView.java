/*
 * Drives one seat's PK status widget, made up of a grade icon, a score label and a win-streak
 * label. inflateView must run first: it inflates the layout, binds the three child views and
 * leaves the root hidden, and every other method dereferences those views. showScore loads the
 * grade icon, sets the score text and its grade background, and records whether the digit count
 * changed. notifyWidth uses that flag to decide whether to re-measure, then reports the side and
 * width to the activity's bridge. The streak methods show or hide the streak label and keep
 * streakVisible in step with it.
 */
package app.pk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ImageLoaders;

import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

public class PkSeatView {

    /**
     * Set by showScore when the new score has a different number of digits than the text it
     * replaces; notifyWidth reads it to tell whether the cached width is stale.
     */
    private boolean scoreChanged = false;

    /**
     * Cached measured width of the root view in pixels; 0 means unknown, and resetScore puts it
     * back to 0.
     */
    private int scoreWidth = 0;

    /**
     * Mirrors whether streakText is currently shown, so updateStreakIfVisible can skip hiding it a
     * second time.
     */
    private boolean streakVisible = true;

    private ImageView iconView;

    private TextView scoreText;

    private TextView streakText;

    private Activity activity;

    private View rootView;

    public PkSeatView(Activity activity) {
        this.activity = activity;
    }

    private View findChild(int id) {
        return rootView.findViewById(id);
    }

    private void bindViews() {
        iconView = (ImageView) findChild(R.id.seat_pk_iv);
        scoreText = (TextView) findChild(R.id.seat_pk_score_progress_tv);
        streakText = (TextView) findChild(R.id.pk_streak_tv);
    }

    /**
     * Only a left-side call ever measures; a right-side call reports whatever scoreWidth already
     * holds. The width is reported only when the activity is the show activity and its bridge
     * exists; otherwise it is just cached.
     */
    public void notifyWidth(boolean left) {
        // re-measure only when the score text length changed or no width is known yet
        if (left && (scoreChanged || scoreWidth == 0)) {
            // A spec of 0 is UNSPECIFIED with size 0, so the view reports its natural width even
            // while it is GONE.
            rootView.measure(0, 0);
            scoreWidth = rootView.getMeasuredWidth();
        }
        if (activity instanceof  TelraFenActivity) {
            if (((TelraFenActivity) activity).getCocosBridge() != null){
                ((TelraFenActivity) activity).getCocosBridge().updateState(left, scoreWidth);
            }
        }
    }

    /**
     * Zeroing scoreWidth forces the next left-side notifyWidth to re-measure; the background and
     * the visibility stay as they are.
     */
    public void resetScore() {
        iconView.setImageDrawable(null);
        scoreText.setText("");
        scoreWidth = 0;
    }

    /**
     * With a non-null parent, View.inflate attaches the layout and returns the parent, so the new
     * root is taken as the parent's last child; with a null parent, the inflated view itself is
     * the root.
     */
    public View inflateView(ViewGroup parent) {
        View inflated = View.inflate(activity, R.layout.view_pk_status, parent);
        rootView = parent != null ? parent.getChildAt(parent.getChildCount() - 1) : inflated;
        bindViews();
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    public void showScore(int grade, int score) {
        ImageLoaders.loadImage(activity, Utils.getGradeIcon(grade), iconView);
        if (scoreText.getVisibility() != View.VISIBLE) {
            scoreText.setVisibility(View.VISIBLE);
        }
        // Example: text "99" and score 100 give lengths 2 and 3, so the flag turns true; "99" and
        // 42 leave it false.
        scoreChanged = false;
        if (scoreText.getText() != null && String.valueOf(score).length() != scoreText.getText().length()) {
            scoreChanged = true;
        }
        scoreText.setText("" + score);
        // A grade outside 0 to 4 leaves res at 0, and setBackgroundResource(0) removes the
        // background.
        int res = 0;
        switch (grade) {
            case 0: {
                res = R.drawable.pk_seat_score_bg_level0;
                break;
            }
            case 1: {
                res = R.drawable.pk_seat_score_bg_level1;
                break;
            }
            case 2: {
                res = R.drawable.pk_seat_score_bg_level2;
                break;
            }
            case 3: {
                res = R.drawable.pk_seat_score_bg_level3;
                break;
            }
            case 4: {
                res = R.drawable.pk_seat_score_bg_level4;
                break;
            }
        }
        scoreText.setBackgroundResource(res);
    }

    public void showView() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * A streak of 1 uses the single-win wording, 2 to 999 show the count before the streak suffix,
     * and anything above 999 is capped to a fixed 999+ label; zero or a negative streak hides the
     * label.
     */
    public void showStreak(int streak) {
        if (streak > 0) {
            if (streak == 1) {
                streakText.setText("胜" + streak + "场");
            } else {
                if (streak <= 999) {
                    streakText.setText(streak + "连胜");
                } else {
                    streakText.setText("999+连胜");
                }
            }
            streakText.setVisibility(View.VISIBLE);
            streakVisible = true;
        } else {
            streakText.setVisibility(View.GONE);
            streakVisible = false;
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void updateStreak(int streak) {
        if (streak > 0) {
            showStreak(streak);
        } else {
            streakText.setVisibility(View.GONE);
            streakVisible = false;
        }
    }

    /**
     * The parameter shadows the field: it is the requested state, while this.streakVisible is the
     * current one. When the label is requested visible, a non-positive streak leaves it untouched,
     * whereas showStreak would hide it.
     */
    public void updateStreakIfVisible(boolean streakVisible, int streak) {
        if (!streakVisible) {
            if (this.streakVisible) {
                streakText.setVisibility(View.GONE);
                this.streakVisible = false;
            }
        } else {
            if (streak > 0) {
                showStreak(streak);
            }
        }
    }
}
