package overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The anchor's heat in the host room: score, score still needed for the next grade, the value
 * gifts added in this show and the grade, as one line of text in the heat layout.
 */
public class AnchorHeatView {

    private final TextView textView;
    private int score;
    private int scoreUp;
    private int hostValue;
    private int grade;

    public AnchorHeatView(Context context) {
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void attach(RelativeLayout layout) {
        layout.addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void setHeat(int score, int scoreUp, int hostValue, int grade) {
        this.score = score;
        this.scoreUp = scoreUp;
        this.hostValue = hostValue;
        this.grade = grade;
        show();
    }

    public void setGrade(int grade) {
        this.grade = grade;
        show();
    }

    /** Gifts received add to the show's value and to the score, and use up what the grade needs. */
    public void addHostValue(int value) {
        hostValue += value;
        score += value;
        scoreUp = Math.max(0, scoreUp - value);
        show();
    }

    private void show() {
        textView.setText("Lv" + grade + " " + score + " (+" + hostValue + ", " + scoreUp + ")");
    }
}
