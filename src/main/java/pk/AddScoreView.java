package pk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "+value" that rises over one side of the PK bar when a gift adds to its score, shown for
 * a moment and then hidden again.
 */
public class AddScoreView extends TextView {
    private static final long SHOW_MILLIS = 1500;
    private final Runnable hideRunnable = () -> setVisibility(GONE);

    public AddScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAddValue(long addValue) {
        removeCallbacks(hideRunnable);
        setText("+" + addValue);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, SHOW_MILLIS);
    }

    public void reset() {
        removeCallbacks(hideRunnable);
        setText("");
        setVisibility(GONE);
    }
}
