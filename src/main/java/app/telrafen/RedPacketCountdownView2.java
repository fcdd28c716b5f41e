/*
 * Shows how much more is needed to reach the next grade, as a count label and a bar whose width is
 * the filled share of the container. Amounts are kept relative to the current grade's base: init
 * sets them, addAmount grows them, and advanceRound rebases them when a threshold is crossed.
 * createView must run first, since refreshProgress measures the container it binds.
 */
package app.telrafen;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

public class RedPacketCountdownView2{
    private RelativeLayout container;
    private View rootView;
    private int index;
    public ImageView iconView;
    private TextView countText;
    private TextView progressView;
    private double currentAmount;
    private double targetAmount;
    private int containerWidth;
    private int containerHeight;
    private TelraFenActivity activity;
    public RedPacketCountdownView2(TelraFenActivity activity) {
        this.activity = activity;
    }

    // Steps to the next grade until its threshold exceeds the current amount.
    private void advanceRound() {
        // With assumed values, an absolute amount of 530 and a next index whose upper threshold is
        // 1000 and base is 500 give current 30 and target 500; if the threshold is not above the
        // amount, the method recurses to the following index.
        index++;
        int shallUserGradeUp = Utils.getShallUserGradeUp(index);
        if (shallUserGradeUp > currentAmount) {
            int shallUserGrade = Utils.getShallUserGrade(index);
            currentAmount -= shallUserGrade;
            targetAmount = shallUserGradeUp - shallUserGrade;
            refreshProgress();
            return;
        }
        advanceRound();
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    private void bindViews(ViewGroup container) {
        this.container = (RelativeLayout) container;
        this.progressView = (TextView) findView(R.id.tv_progress_view);
        this.countText = (TextView) findView(R.id.tv_count_text);
        this.iconView = (ImageView) findView(R.id.iv_icon);
    }

    private void refreshProgress() {
        if (containerWidth == 0 || containerHeight == 0) {
            containerWidth = 0;
            containerHeight = 0;
            container.measure(containerWidth, containerHeight);
            this.containerWidth = this.container.getMeasuredWidth();
            this.containerHeight = this.container.getMeasuredHeight();
        }
        int needCount = (int) (targetAmount - currentAmount);
        countText.setText("需" + com.alsania.utils.Utils.formatLargeNumber("" + needCount));
        if (currentAmount == 0) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            // For current 100, target 400 and width 800 the bar is 200 wide; it is never narrower
            // than the container is tall, so 10 of 400 (width 20) is raised to a height of 40.
            int progressRate = (int) ((currentAmount / targetAmount) * containerWidth);
            if (progressRate < containerHeight) {
                progressRate = containerHeight;
            }
            progressView.setWidth(progressRate);
        }
    }

    public View createView(ViewGroup container) {
        // With a non-null root, View.inflate attaches the layout to container and returns
        // container, so findView searches the container; it must be a RelativeLayout.
        rootView = View.inflate(activity, R.layout.aduioshow_red_packet_countdown, container);
        bindViews(container);
        return rootView;
    }

    public void loadIcon(int level) {
        String imageUrl = Utils.getShallUserExt1Image(level);
        ImageLoader.getInstance(activity).displayImage(imageUrl, iconView);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void addAmount(double amount) {
        currentAmount += amount;

        // Reaching the target exactly counts as crossing it; adding the current grade's base turns
        // the amount back into an absolute value before advanceRound rebases it.
        if (targetAmount - currentAmount > 0) {
            refreshProgress();
        } else {
            currentAmount += Utils.getShallUserGrade(index);
            advanceRound();
        }

    }
    public void init(int gradeLimit,int shallUserTo,int shallUserFrom,int baowuIndex) {
        this.index= baowuIndex;
        // For gradeLimit 100, shallUserTo 500 and shallUserFrom 200, target is 400 and current
        // 100, so the label shows 300 needed.
        targetAmount = shallUserTo - gradeLimit;
        currentAmount = shallUserFrom - gradeLimit;
        refreshProgress();
    }

}
