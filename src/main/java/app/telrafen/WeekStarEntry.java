/*
 * Builds the week-star entry inside a container. A click enters the room whose id is weekStarId,
 * tagged with the ROOM_WEEK_STAR source. The entry starts hidden, and hideEntry hides it, stops
 * its animation and cancels its countdown timer.
 */
package app.telrafen;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;

public class WeekStarEntry {

    private TelraFenActivity activity;

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout entryView;

    private int weekStarId;
    private CountDownTimer countDownTimer;

    public WeekStarEntry(TelraFenActivity activity) {
        this.activity = activity;
    }

    private void bindViews(View contentView) {
        entryView = contentView.findViewById(R.id.week_star_entry_container);
        titleView = contentView.findViewById(R.id.week_star_entry_title);
        subtitleView = contentView.findViewById(R.id.week_star_entry_subtitle);
        iconView = contentView.findViewById(R.id.week_star_entry_icon);

        entryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //周星榜入口来源
                RoomEnterHelper.enterRoomWithContext(activity, weekStarId,
                        null, RoomEnterHelper.RoomEntrySource.ROOM_WEEK_STAR.getCode());
            }
        });
        // Hidden until something else makes it visible.
        entryView.setVisibility(View.GONE);
    }

    /**
     * Safe to call repeatedly; the timer field is nulled after cancel.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public View createView(ViewGroup container) {
        // With a non-null root, inflate attaches the layout to container and returns container
        // itself, so lookups search the whole container.
        View contentView = View.inflate(activity, R.layout.view_week_star_entry, container);
        bindViews(contentView);
        return contentView;
    }

    public void hideEntry() {
        // isShown is false if any ancestor is not visible; in that case nothing is hidden and the
        // timer keeps running.
        if (entryView.isShown()) {
            entryView.setVisibility(View.GONE);
            entryView.clearAnimation();
            cancelTimer();
        }
    }
}
