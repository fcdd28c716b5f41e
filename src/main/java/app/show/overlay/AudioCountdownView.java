/*
 * Shows a staged progress bar and a remaining-amount label inside a RelativeLayout. createView
 * inflates the layout and binds the views, and it must run before setRange or addProgress, because
 * both end in updateView. setRange sets the current stage's span (remaining) and the offset into
 * it (elapsed). addProgress grows elapsed, and once the stage is used up, advance moves tick on to
 * later stages, rebasing both values on each stage's start value from Utils.
 */
package app.show.overlay;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

/**
 * 音频直播倒计时
 */
public class AudioCountdownView {
    public View rootView;
    public TextView progressView;
    public TextView remainText;
    public RelativeLayout container;
    public TelraFenActivity activity;
    public ImageView coverImage;


    /**
     * Filled once on the first updateView; zero means not measured yet.
     */
    public int containerWidth, containerHeight;
    /**
     * Both values are relative to the current stage's start: remaining is the stage span and
     * elapsed the progress into it.
     */
    public double remaining;
    public double elapsed;
    public int tick;

    public AudioCountdownView(TelraFenActivity activity) {
        this.activity = activity;
    }

    public final View findView(int id) {
        return this.rootView.findViewById(id);
    }


    public View createView(ViewGroup container) {
        // With a non-null container, the layout is attached and the container itself is returned,
        // so findView searches the container.
        this.rootView = View.inflate(activity, R.layout.audio_layout_countdown, container);
        bindViews(container);
        return rootView;
    }

    public final void bindViews(ViewGroup container) {
        // The cast throws unless the caller passes a RelativeLayout.
        this.container = (RelativeLayout) container;
        this.progressView = (TextView) findView(R.id.progress);
        this.remainText = (TextView) findView(R.id.time);
        this.coverImage = (ImageView) findView(R.id.cover);
    }

    public void loadCover(int uid) {
        ImageLoader.getInstance(this.activity).displayImage(Utils.getShallUserExt1Image(uid),this.coverImage);
    }

    /**
     * 增加进度并刷新显示
     *
     * @param delta 进度增量
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addProgress(double delta) {
        elapsed += delta;
        // With remaining 100 and elapsed 90, a delta of 5 gives 95 and only redraws, while a delta
        // of 15 gives 105 and moves to the next stage.
        if (remaining - elapsed > 0) {
            updateView();
        } else {
            // Adding the current stage's start value back makes elapsed absolute, which is what
            // advance compares against and then reduces by the next stage's start.
            elapsed += Utils.getShallUserGrade(tick);
            advance();
        }
    }

    /**
     * 计算下一阶段总时长
     */
    public final void advance() {
        // tick is raised before the lookup. If Utils gave a start of 200, an upper value of 500
        // and elapsed were 350, then elapsed becomes 150 and remaining 300. Otherwise the method
        // recurses until a stage's upper value exceeds elapsed.
        int span = Utils.getShallUserGradeUp(++tick);
        if (span > elapsed) {
            // 计算本阶段起始值
            int s = Utils.getShallUserGrade(tick);

            // 进度递减
            elapsed -= s;

            // 计算新的总时长
            remaining = span - s;

            updateView();
        } else {
            // 如果当前进度已经很高了，那么继续取下一阶段
            advance();
        }
    }

    /**
     * 设置总时长和当前进度
     */
    public void setRange(int origin, int duration, int progress, int tick) {
        // With origin 100, duration 400 and progress 250, remaining is 300 and elapsed is 150.
        this.tick = tick;
        // 计算范围和偏移
        remaining = duration - origin;
        elapsed = progress - origin;
        updateView();
    }

    public final void updateView() {
        // 测量容器宽高
        if (containerWidth == 0 || containerHeight == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Measuring with UNSPECIFIED gives the container's wanted size even before it has been
            // laid out.
            this.container.measure(w, h);
            containerWidth = this.container.getMeasuredWidth();
            containerHeight = this.container.getMeasuredHeight();
        }


        // 显示剩余量
        this.remainText.setText("需" + Utils.formatCount((int) (remaining - elapsed) + ""));


        // 显示已经过去的进度
        if (elapsed == 0) {
            // 开始阶段，进度条不显示
            progressView.setVisibility(View.GONE);
        } else {
            // With elapsed 150, remaining 300 and a width of 600, the bar is 300 wide, and any
            // result below the container height is raised to that height.
            progressView.setVisibility(View.VISIBLE);
            // 计算下亮条的宽度
            int w = (int) (elapsed
                    / remaining * containerWidth);
            if (w < containerHeight) {
                // 不能小于高度，这样不像个圆弧
                w = containerHeight;
            }
            progressView.setWidth(w);
        }
    }
}
