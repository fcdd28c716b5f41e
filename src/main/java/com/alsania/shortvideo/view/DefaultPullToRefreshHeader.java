/*
 * A pull-to-refresh header that shows an inflated layout containing a Lottie animation and
 * registers itself with the refresh kernel in onInitialized. While the user drags, onMoving passes
 * each offset to an optional OffsetCallback. State changes start or cancel the animation, and they
 * post IntBean codes on the default EventBus. The same callback field controls both outputs: until
 * setOffsetCallBack supplies a non-null callback, no offsets are forwarded and no events are
 * posted.
 */
package com.alsania.shortvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.ui.R;

import app.common.AppLog;
import app.data2.IntBean;
import app.refresh.LayoutController;
import app.refresh.RefreshHeaderMarker;
import app.refresh.RefreshLayoutBuilder;
import app.util2.DensityUtils;
import org.greenrobot.eventbus.EventBus;
import refreshcomponent.BaseHeaderView;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新的Header
 */
public class DefaultPullToRefreshHeader extends BaseHeaderView implements RefreshHeaderMarker {

    /**
     * Colour handed to the kernel with this view; the AttributeSet constructor resets it to white,
     * and setPrimaryColors can replace it later.
     */
    protected int primaryColor = 0;
    /**
     * Null until onInitialized runs, so setPrimaryColors called before that only stores the
     * colour.
     */
    protected RefreshLayoutBuilder kernel;

    private RelativeLayout contentLayout;
    private LottieAnimationView lottieView;

    public DefaultPullToRefreshHeader(Context context) {
        this(context, null);
    }

    public DefaultPullToRefreshHeader(Context context, int primary) {
        // The delegated constructor sets primaryColor to white first, so the assignment after it
        // must come last to take effect.
        this(context, null);
        primaryColor = primary;
    }

    public DefaultPullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        //初始化属性
        setGravity(Gravity.CENTER);
        primaryColor = Color.WHITE;

        // Inflating with this as parent but without attaching lets the root get layout params for
        // this container; addView below then adds it exactly once.
        contentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loveshow_layout_pull_refresh_look, this,
                false);
        lottieView = contentLayout.findViewById(R.id.pull_refresh_lottie_view);
        lottieView.setAnimation("lottie/refresh.json");

        addView(contentLayout);
        // Keeps the header at least 60dp tall even if the inflated layout is shorter.
        setMinimumHeight(DensityUtils.dpToPx(60));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }//真实的视图就是自己，不能返回null

    @Override
    public void onInitialized(@NonNull RefreshLayoutBuilder kernel, int height, int maxDragHeight) {
        this.kernel = kernel;
        // Registers this view and the current primary colour with the kernel.
        kernel.attachChildWithOffset(this, primaryColor);
    }

    /**
     * 下拉过程中把偏移量 offset 回调出去
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Offsets are dropped when no callback has been set.
        if (offsetCallback != null) {
            offsetCallback.onOffsetChanged(offset);
        }
    }

    @Override
    public void onStartAnimator(@NonNull LayoutController LayoutController, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight) {
    }

    @Override
    public int onFinish(@NonNull LayoutController LayoutController, boolean success) {
        AppLog.logDebug("xxxxxxxxxxxxxxonFinish", "success=" + success);
        // Returns a fixed 500 whether or not the refresh succeeded; success only changes the debug
        // log.
        return 500;
    }

    @Override
    public void onEndAnimator(@NonNull LayoutController LayoutController, int headerHeight, int extendHeight) {
    }

    @Override
    public void onStateChanged(LayoutController LayoutController, RefreshState oldState, RefreshState newState) {
        // 设置了偏移回调时，通过事件总线发出状态事件（3:结束 1:下拉 2:刷新完成）
        switch (newState) {
            // Any state not listed here does nothing, so the animation started on
            // PullDownToRefresh keeps playing through later states until the state returns to
            // None.
            case None:
                AppLog.logDebug("xxxxxxxxxxxxxxxxxxxxx", "None");
                lottieView.cancelAnimation();
                if (offsetCallback != null) {
                    EventBus.getDefault().post(new IntBean(3));
                }
                break;
            case PullDownToRefresh:  //下拉刷新
                lottieView.playAnimation();
                AppLog.logDebug("xxxxxxxxxxxxxxxxxxxxx", "PullDownToRefresh");
                if (offsetCallback != null) {
                    EventBus.getDefault().post(new IntBean(1));
                }
                break;
            case RefreshFinish:
                AppLog.logDebug("xxxxxxxxxxxxxxxxxxxxx", "RefreshFinish");
                if (offsetCallback != null) {
                    EventBus.getDefault().post(new IntBean(2));
                }
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.DEFAULT;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // An empty array is ignored, and only the first colour is used; the kernel is told again
        // only once it exists.
        if (colors.length > 0) {
            primaryColor = colors[0];
            if (kernel != null) {
                kernel.attachChildWithOffset(this,primaryColor);
            }
        }
    }

    /**
     * 偏移量的回调,然后根据偏移量进行处理
     */
    public interface OffsetCallback {
        void onOffsetChanged(int offset);
    }

    /**
     * Also gates the EventBus posts in onStateChanged, not only the offset forwarding.
     */
    private OffsetCallback offsetCallback;

    public void setOffsetCallBack(OffsetCallback callback) {
        this.offsetCallback = callback;
    }
}
