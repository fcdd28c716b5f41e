/*
 * Builds a clickable banner from R.layout.view_week_star_banner that starts hidden and whose tap
 * opens a pull-stream room through RoomEntry with count and the week-star entry source. hideBanner
 * hides the banner and cancels the countdown, while release cancels only the countdown.
 */
package app.show.overlay;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;

/**
 * 本周明星
 */
public class WeekStarBanner {
    private TelraFenActivity activity;
    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private CountDownTimer countDownTimer;
    private int count;

    public WeekStarBanner(TelraFenActivity act) {
        this.activity = act;
    }

    public View createView(ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout and returns the parent, so
        // bindViews searches, and createView returns, the parent view.
        View stageScoreboard = View.inflate(activity, R.layout.view_week_star_banner, parent);
        bindViews(stageScoreboard);
        return stageScoreboard;
    }

    private void bindViews(View host) {
        container = (LinearLayout) host.findViewById(R.id.week_star_container);
        titleView = (TextView) host.findViewById(R.id.week_star_title);
        subtitleView = (TextView) host.findViewById(R.id.week_star_subtitle);
        iconView = (ImageView) host.findViewById(R.id.week_star_icon);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count is read when the tap happens, not when the listener is set.
                RoomEntry.openPullStreamWithContext(activity, count, null,RoomEntry.EntrySource.ROOM_WEEK_STAR.getCode());
            }
        });
        container.setVisibility(View.GONE);
    }

    public void hideBanner() {
        // isShown is false when any ancestor is hidden, so then neither the view nor the timer is
        // touched; release covers the timer in that case.
        if (container.isShown()) {
            container.setVisibility(View.GONE);
            container.clearAnimation();
            cancelCountDown();
        }
    }

    /** Called when the room goes away: stops the countdown even while the banner is hidden. */
    public void release() {
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
