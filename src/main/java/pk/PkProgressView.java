package pk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The PK score bar of the room's PK panel: the title (remaining time) and subtitle (show time),
 * the own side's share in red against the opponent's in blue, and a flash while a side is in
 * danger.
 */
public class PkProgressView extends LinearLayout {
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView selfScoreText;
    private final TextView opponentScoreText;
    private ObjectAnimator flashAnimator;

    public PkProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = text(Color.WHITE);
        subtitleText = text(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        selfScoreText = text(Color.WHITE);
        selfScoreText.setBackgroundColor(Color.parseColor("#e91f0c"));
        opponentScoreText = text(Color.WHITE);
        opponentScoreText.setBackgroundColor(Color.parseColor("#0090ff"));
        bar.addView(selfScoreText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(opponentScoreText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(titleText);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(subtitleText);
        reset();
    }

    private TextView text(int color) {
        TextView view = new TextView(getContext());
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    /**
     * Starts the fighting phase with even scores. mode is 1 for an invited or random PK and 0 for
     * one joined from the room's PK info; both start the same way.
     */
    public void startPk(int mode) {
        updateScore(0, 0);
        subtitleText.setText("");
        subtitleText.setVisibility(GONE);
    }

    /** Puts the bar in show time at once, as when a PK is joined after it ended. */
    public void initShowTime() {
        subtitleText.setVisibility(VISIBLE);
    }

    /** The fight has ended: show time begins and the title stops counting down. */
    public void startShowTime() {
        initShowTime();
        titleText.setText("");
    }

    /**
     * Both scores zero split the bar evenly; otherwise each side's width follows its share, so
     * 300 against 100 gives the own side three quarters.
     */
    public void updateScore(long selfScore, long opponentScore) {
        selfScoreText.setText(String.valueOf(selfScore));
        opponentScoreText.setText(String.valueOf(opponentScore));
        float selfWeight = selfScore + opponentScore == 0 ? 1 : selfScore;
        float opponentWeight = selfScore + opponentScore == 0 ? 1 : opponentScore;
        ((LayoutParams) selfScoreText.getLayoutParams()).weight = selfWeight;
        ((LayoutParams) opponentScoreText.getLayoutParams()).weight = opponentWeight;
        requestLayout();
    }

    /** Flashes the bar while the room with this id is in danger of losing. */
    public void startDangerFlash(int roomId) {
        if (flashAnimator == null) {
            flashAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f);
            flashAnimator.setDuration(500);
            flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
            flashAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (!flashAnimator.isStarted()) {
            flashAnimator.start();
        }
    }

    public void stopDangerFlash() {
        clearFlash();
    }

    public void clearFlash() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        setAlpha(1f);
    }

    public void reset() {
        clearFlash();
        titleText.setText("");
        subtitleText.setText("");
        updateScore(0, 0);
    }
}
