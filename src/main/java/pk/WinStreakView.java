/*
 * Shows a PK rank icon, a credit score and a win-streak label from an inflated layout, and reports
 * its width to the room's game controller. inflate must run before the other methods, since it
 * sets rootView and binds the child views they use. showRank flags a score whose digit count
 * changed, and updateWidth remeasures only then or when no width is cached. streakShown follows
 * the streak label's visibility.
 */
package pk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsatia.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.config.ImageLoader2;

public class WinStreakView {
    /*  和下面那个 showRank 配合使用    */
    public int width = 0;
    /**
     * Set by showRank when the score's digit count changes, for example from 99 to 100, which
     * changes the layout's width.
     */
    public boolean scoreChanged;
    public TextView streakText;
    public TextView scoreText;
    public ImageView icon;
    public boolean streakShown = true;
    public View rootView;
    public Activity activity;

    public WinStreakView(Activity activity) {

        this.activity = activity;
    }

    /**
     * measure(0, 0) is an unspecified-size measure, so width becomes the layout's natural width;
     * the controller gets the flag and the cached width even when isRankLength is false.
     */
    public void updateWidth(boolean isRankLength) {
        if (isRankLength) {
            if (width == 0 || scoreChanged) {
                rootView.measure(0, 0);
                width = rootView.getMeasuredWidth();
            }

        }
        if (activity instanceof TelraFenActivity && ((TelraFenActivity) activity).getGameController() != null) {
            ((TelraFenActivity) activity).getGameController().setLeftMargin(isRankLength, width);
        }
    }

    public void showRank(int pkLevel, int credit) {
        // bg stays 0 for levels outside 0 to 4, and setBackgroundResource(0) then removes the
        // background.
        int bg = 0;
        ImageLoader2.loadImage(activity, Utils.getGradeIcon(pkLevel), icon);
        if (scoreText.getVisibility() != View.VISIBLE) {
            scoreText.setVisibility(View.VISIBLE);
        }
        scoreChanged = false;
        if (scoreText.getText() != null && String.valueOf(credit).length() != scoreText.getText().length()) {
            scoreChanged = true;
        }
        scoreText.setText(String.valueOf(credit));
        switch (pkLevel) {
            case 0:
                bg = R.drawable.rank_0;
                break;
            case 1:
                bg = R.drawable.rank_1;
                break;
            case 2:
                bg = R.drawable.rank_2;
                break;
            case 3:
                bg = R.drawable.rank_3;
                break;
            case 4:
                bg = R.drawable.rank_4;
                break;
        }
        scoreText.setBackgroundResource(bg);

    }


    /**
     * Clearing width makes the next updateWidth with isRankLength remeasure.
     */
    public void reset() {
        icon.setImageDrawable(null);
        scoreText.setText("");
        width = 0;

    }

    public final View findView(int id) {
        return rootView.findViewById(id);

    }

    public View inflate(ViewGroup root) {
        rootView = View.inflate(activity, R.layout.win_streak_layout, root);
        bindViews();

        rootView.setVisibility(View.GONE);
        return rootView;
    }

    public final void bindViews() {
        icon = (ImageView) findView(R.id.winStreak_id_icon);
        scoreText = (TextView) findView(R.id.winStreak_id_score);
        streakText = (TextView) findView(R.id.winStreak_id_diamond);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 1 shows a single-win text, 2 to 999 show the count with a streak suffix, and anything above
     * 999 shows a capped 999+ text; zero or below hides the label.
     */
    public void setWinStreak(int winStreak) {


        if (winStreak > 0) {
            if (winStreak == 1) {
                streakText.setText("胜1场");
            } else if (winStreak <= 999) {
                streakText.setText(winStreak + "连胜");
            } else {
                streakText.setText("999+连胜");
            }

            streakText.setVisibility(View.VISIBLE);
            streakShown = true;
        } else {
            streakText.setVisibility(View.GONE);
            streakShown = false;
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void updateStreak(int num) {
        if (num > 0) {
            setWinStreak(num);
        } else {
            streakText.setVisibility(View.GONE);
            streakShown = false;
        }
    }

    /**
     * With isCPK, a num of zero or below leaves the label as it is; without it, the label is
     * hidden whatever num is.
     */
    public void refreshStreak(boolean isCPK, int num) {
        if (isCPK) {
            if (num > 0) {
                setWinStreak(num);
            }
        } else {
            if (streakShown) {
                streakText.setVisibility(View.GONE);
                streakShown = false;
            }
        }
    }


    public void hide() {
        rootView.setVisibility(View.GONE);
    }
}
