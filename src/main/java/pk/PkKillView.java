package pk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The banner over the PK panel that tells of a kill (a gift that decides the PK in its last
 * seconds) and of an anti-kill that answers it.
 */
public class PkKillView extends TextView {

    public PkKillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#CCB71C1C"));
    }

    public void showKill(String giftName) {
        setText(giftName == null ? "绝杀" : "绝杀 " + giftName);
        setVisibility(VISIBLE);
    }

    public void showAntiKill() {
        setText("反绝杀");
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void reset() {
        setText("");
        setVisibility(GONE);
    }
}
