package component;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The room's bubble: shown when one starts, its timer counting down the seconds it lasts; hidden
 * when it ends, when the viewer's own claim is received or when the countdown runs out.
 */
public class BubbleController {
    private View bubbleView;
    private View timerView;
    private int bubbleId;
    private CountDownTimer countDown;

    public void start(View bubbleView, View timerView, int id, int expireSeconds) {
        this.bubbleView = bubbleView;
        this.timerView = timerView;
        this.bubbleId = id;
        bubbleView.setVisibility(View.VISIBLE);
        countDownFrom(expireSeconds);
    }

    /** A changed bubble: the same bubble's new time left restarts the countdown. */
    public void update(String data, boolean mine) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (org.json.JSONException e) {
            return;
        }
        if (json.optInt("id") == bubbleId && bubbleView != null) {
            countDownFrom(json.optInt("expire"));
        }
    }

    /** A claim of the bubble: the viewer's own claim closes it. */
    public void receive(JSONObject data, boolean mine) {
        if (mine) {
            finish(data, true);
        }
    }

    public void finish(JSONObject data, boolean hide) {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        if (hide && bubbleView != null) {
            bubbleView.setVisibility(View.GONE);
        }
    }

    private void countDownFrom(int seconds) {
        if (countDown != null) countDown.cancel();
        if (seconds <= 0) return;
        countDown = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long left) {
                if (timerView instanceof TextView) ((TextView) timerView).setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                finish(null, true);
            }
        };
        countDown.start();
    }
}
