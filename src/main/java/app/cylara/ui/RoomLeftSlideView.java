/*
 * Side panel for a room that stacks up to five optional sections built from a RoomLeftSlideBean.
 * The constructor inflates the frame and wires the close button. setData then appends one section
 * view for each part that is present, in a fixed order, and every section shares the one click
 * listener.
 */
package app.cylara.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alsania.R;
import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.show.view.RoomLeftSlideActivityView;
import com.alsania.show.view.RoomLeftSlideGameView;
import com.alsania.show.view.RoomLeftSlideOtherView;
import com.alsania.show.view.RoomLeftSlideRecommendView;
import com.alsania.show.view.RoomLeftSlideTaskView;
import com.alsania.ui.show.TelraFenActivity;

public class RoomLeftSlideView extends FrameLayout {

    public TelraFenActivity activity;
    /**
     * Shared by the close button and every section view, so a single handler serves all clicks in
     * the panel.
     */
    public OnClickListener clickListener;

    public RoomLeftSlideView(@NonNull TelraFenActivity activity, @NonNull OnClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.clickListener = clickListener;
        initView();
    }

    /**
     * Appends the section at the end of the parent, filling its width and wrapping its height.
     */
    public final void addSection(ViewGroup parent, View sectionView) {
        parent.addView(sectionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }


    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.room_left_slide_view, this);
        findViewById(R.id.left_slide_close).setOnClickListener(clickListener);
    }

    /**
     * Sections are appended in the order task, activity, game, other and recommend, and null parts
     * are skipped. Existing children are kept, so a second call appends another set after the
     * first.
     */
    public void setData(RoomLeftSlideBean data) {
        ViewGroup parent = findViewById(R.id.content);
        if (data.getTask() != null) {
            RoomLeftSlideTaskView taskView = new RoomLeftSlideTaskView(activity, data.getTask(), clickListener);
            addSection(parent, taskView);
        }

        if (data.getActivity() != null) {
            RoomLeftSlideActivityView activityView = new RoomLeftSlideActivityView(activity, data.getActivity(), clickListener);
            addSection(parent, activityView);
        }

        if (data.getGame() != null) {
            RoomLeftSlideGameView gameView = new RoomLeftSlideGameView(activity, data.getGame(), clickListener);
            addSection(parent, gameView);
        }

        if (data.getOther() != null) {
            RoomLeftSlideOtherView otherView = new RoomLeftSlideOtherView(activity, data.getOther(), clickListener);
            addSection(parent, otherView);
        }

        if (data.getRecommend() != null) {
            RoomLeftSlideRecommendView recommendView = new RoomLeftSlideRecommendView(activity, data.getRecommend(), clickListener);
            addSection(parent, recommendView);
        }
    }
}
