/*
 * Wraps a list or scroll view with a pull-down header and a footer, and moves the header by
 * changing its top margin as the finger drags. The constructor builds the animations and adds the
 * header container first; children from XML are added after it, and onFinishInflate then appends
 * the footer and finds the AdapterView or ScrollView among the earlier children.
 * onInterceptTouchEvent takes over a downward drag only when canPull reports the content at its
 * top. onTouchEvent then feeds each move to onPullMove and, on release, either starts a refresh
 * that calls the listener or snaps the header back. The host ends a refresh with stopRefreshing,
 * which restores both margins and lets canPull allow new pulls.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util2.Logger;

import java.text.SimpleDateFormat;

public class PullToRefreshAnchorView extends LinearLayout {

    public OnHeaderRefreshListener headerRefreshListener;
    public OnFooterRefreshListener footerRefreshListener;

    /**
     * Values for pullDirection, set by canPull and read by onTouchEvent.
     */
    private static final int PULL_UP_STATE = 0; // 上拉状态
    private static final int PULL_DOWN_STATE = 1; // 下拉状态

    /**
     * Stages shared by state (the header) and footerState. Both fields start at 0, which matches
     * none of these, so canPull is not blocked before the first gesture.
     */
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;

    public int state;

    public LayoutInflater inflater;

    public RotateAnimation flipUpAnimation;
    public RotateAnimation flipDownAnimation;
    public AnimationDrawable loadingAnimation;

    public View headerContainer;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");

    public TextView headerStatus;
    public TextView footerStatus;
    public TextView lastUpdated;

    public ImageView headerArrow;
    public ImageView footerArrow;

    public ProgressBar headerProgress;
    public ProgressBar footerProgress;
    public ImageView headerLoadingIcon;

    /**
     * Heights in pixels, measured when the header and footer are built. The hidden header sits at
     * a top margin of -headerHeight.
     */
    public int headerHeight;
    public int footerHeight;

    public int pullDirection;

    /**
     * When true, a mostly horizontal drag is left to the children instead of being taken as a
     * pull.
     */
    public boolean swipeSlide = false;

    /**
     * Raw screen coordinates of the reference point. They are set on touch down, and onTouchEvent
     * moves downY to the current Y after every move, so onTouchEvent works with per-event deltas
     * while onInterceptTouchEvent measures from the down point.
     */
    public int downY, downX;

    public int footerState;

    /**
     * Fraction of the finger's travel applied to the header: with 0.3, a 20px drag moves it 6px.
     */
    public float movePercent = 0.3f;

    public View headerView;
    public View footerView;

    /**
     * Whichever of these findChildViews finds decides which test canPull applies; both may be set.
     */
    public AdapterView<?> adapterView;
    public ScrollView scrollView;

    public PullToRefreshAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initAnimations also creates the inflater and the header, so the header becomes the first
        // child, ahead of any children from XML.
        initAnimations();
    }

    /**
     * 得到摸到脚部距离.
     *
     * @return the footer top margin
     */
    private int getFooterTopMargin() {
        // The footer is a direct child of this LinearLayout, so its params are LinearLayout ones.
        // The header sits inside a RelativeLayout container, which is why the header methods below
        // cast to RelativeLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * 得到摸到头部距离.
     *
     * @return the header top margin
     */
    private int getHeaderTopMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * 设置脚部底部距离.
     *
     * @param bottomMargin the new footer bottom margin
     */
    private void setFooterBottomMargin(int bottomMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footerView.getLayoutParams();
        // The value is stored as the footer's top margin: startFooterRefresh sets it negative and
        // stopRefreshing sets it back to 0.
        layoutParams.topMargin = bottomMargin;
        footerView.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * 设置头部距顶部距离.
     *
     * @param topMargin the new header top margin
     */
    private void setHeaderTopMargin(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * 初始化脚部视图.
     */
    public final void initFooter() {
        // Inflated without attaching so it can be added with an explicit height. Since
        // onFinishInflate calls this after the XML children exist, the footer is always the last
        // child, the one findChildViews skips.
        footerView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);

        footerArrow = (ImageView) footerView.findViewById(R.id.arrow_up);
        footerStatus = (TextView) footerView.findViewById(R.id.state_footer_tv);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_bar_footer);

        // Measuring by hand gives a usable height before any layout pass, when getHeight would
        // still return 0.
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);

        footerView.setVisibility(View.GONE);

        addView(footerView, layoutParams);

    }

    /**
     * 初始化头部视图.
     */
    public final void initHeader() {
        headerContainer = (RelativeLayout) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        headerView = headerContainer.findViewById(R.id.pull_to_refresh_header);

        headerArrow = (ImageView) headerContainer.findViewById(R.id.pull_to_refresh_header_arrow);
        headerArrow.setVisibility(View.GONE);

        // init loading background
        headerLoadingIcon = (ImageView) headerContainer.findViewById(R.id.pull_to_refresh_header_loading_icon);
        // Needs loadingAnimation to exist already, which is why initAnimations builds it before
        // calling initHeader.
        headerLoadingIcon.setImageDrawable(loadingAnimation);

        headerStatus = (TextView) headerContainer.findViewById(R.id.pull_to_refresh_header_status_text);
        lastUpdated = (TextView) headerContainer.findViewById(R.id.pull_to_refresh_header_last_update_text);

        headerProgress = (ProgressBar) headerContainer.findViewById(R.id.pull_to_refresh_header_progressBar);

        //测量view长度，以设置margin
        measureView(headerContainer);
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);

        // A negative top margin equal to its own height pushes the header fully above the
        // container's top edge; pulling raises the margin toward 0.
        layoutParams.topMargin = -headerHeight;

        headerView.setLayoutParams(layoutParams);

        addView(headerContainer);

    }

    /**
     * 降低头部.
     *
     * @param deltaY the delta y
     * @return the int
     */
    public final int moveHeader(int deltaY) {
        // Adds the scaled delta to the current margin and returns the result. The int cast
        // truncates toward zero: -150 + 20*0.3 gives -144, and a 3px move from -150 gives -149.1,
        // stored as -149.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.topMargin = (int) (layoutParams.topMargin + deltaY * movePercent);

        headerView.setLayoutParams(layoutParams);
        invalidate();

        return layoutParams.topMargin;
    }

    /**
     * 开始脚部刷新.
     */
    public final void startFooterRefresh() {
        // Marked refreshing before the listener runs, so canPull refuses new pulls until
        // stopRefreshing resets footerState.
        footerState = REFRESHING;

        // With a 150px header and a 100px footer, the footer margin becomes -125, the same size
        // onTouchEvent requires to start a footer refresh.
        int margin = (headerHeight + footerHeight) / 2;
        setFooterBottomMargin(-margin);

        footerArrow.setVisibility(View.GONE);
        footerArrow.clearAnimation();
        footerArrow.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerStatus.setText(R.string.pull_to_refresh_refreshing_label);

        // The listener is optional; without one the footer simply stays in its refreshing look.
        if (footerRefreshListener != null) {
            footerRefreshListener.onFooterRefresh(this);
        }
    }//end  startFooterRefresh

    /**
     * 显示刷新
     * Pull move.
     *
     * @param deltaY the delta y
     */
    public final void onPullMove(int deltaY) {

        // The status text and stage change only when the margin crosses a bound. At 0 or above,
        // the release stage is entered once, and the state check keeps the animation from
        // restarting on every move. Between -headerHeight and 0 the pull stage is set. At
        // -headerHeight or below nothing changes.
        int currentTopMargin = moveHeader(deltaY);
        if (currentTopMargin >= 0 && state != RELEASE_TO_REFRESH) {
            headerStatus.setText(2131822474);
            loadingAnimation.start();
            state = RELEASE_TO_REFRESH;
        } else if (currentTopMargin < 0 && currentTopMargin > -headerHeight) {
            loadingAnimation.stop();
            headerStatus.setText(2131822472);
            state = PULL_TO_REFRESH;
        }

    }//end onPullMove

    /**
     * 开始头部刷新.
     */
    public void startRefreshing() {
        startHeaderRefresh();
    }

    /**
     * Ends either kind of refresh: hides the header, returns the footer margin to 0 and resets
     * footerState, which together let canPull allow pulls again.
     */
    public void stopRefreshing() {
        resetHeader();
        setFooterBottomMargin(0);
        footerState = PULL_TO_REFRESH;
    }

    public void startHeaderRefresh() {

        // Setting REFRESHING first makes canPull reject further pulls for as long as the refresh
        // lasts.
        state = REFRESHING;

        // Margin 0 shows the whole header. startRefreshing uses this same path, so a refresh
        // started from code looks like one started by a pull.
        setHeaderTopMargin(0);

        // Guarded because the animation may already be running from the release stage in
        // onPullMove.
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }

        headerStatus.setText(2131822473);

        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }//end startHeaderRefresh


    public final void initAnimations() {
        // Two 250ms half-turns about the image center, each keeping its final angle after it ends.
        flipUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());

        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());

        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        // Twelve frames of 100ms each make one loading cycle last 1.2 seconds.
        loadingAnimation = new AnimationDrawable();

        int animationDuration = 100;
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_1), animationDuration);

        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_2), animationDuration);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_3), animationDuration);

        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_4), animationDuration);

        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_5), animationDuration);

        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_6), animationDuration);

        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_7), animationDuration);

        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_8), animationDuration);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_9), animationDuration);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_10), animationDuration);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_11), animationDuration);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.grock_loading_12), animationDuration);

        // Must be set before initHeader, which inflates the header through it.
        inflater = LayoutInflater.from(getContext());

        initHeader();
    }


    /**
     * Header refresh listener.
     */
    public interface OnHeaderRefreshListener {

        /**
         * On refresh.
         *
         * @param view the view
         */
        void onHeaderRefresh(PullToRefreshAnchorView view);
    }

    /**
     * On footer refresh listener.
     */
    public interface OnFooterRefreshListener {

        /**
         * On refresh.
         *
         * @param view the view
         */
        void onFooterRefresh(PullToRefreshAnchorView view);
    }

    @Override
    public void onAttachedToWindow() {
        // In the layout editor's preview this returns before calling the superclass.
        if (isInEditMode()) {
            // 预览
            return;
        }
        super.onAttachedToWindow();
    }

    /**
     * 沿着生产过程中的布局逻辑执行的最后一步
     */
    @Override
    public void onFinishInflate() {
        // The footer is added only once inflation has finished, so it lands after the XML
        // children. findChildViews then expects at least the header, the content and the footer.
        super.onFinishInflate();

        initFooter();
        findChildViews();
    }

    /**
     * 发现孩子观点.
     */
    public final void findChildViews() {
        int childCount = getChildCount();

        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        View view;
        // The loop stops before the last child, the footer. If several views of the same kind
        // exist, the last one found wins.
        for (int i = 0; i < childCount - 1; i++) {
            view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }
            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }
        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
        }
    }

    /**
     * 从中拦截触摸事件父.这个允许我们挖的孩子的触摸事件之前
     * 他们有机会处理它。
     *
     * @param ev The motion event.
     * @return True if the event should be intercepted, false otherwise. Return true to steal motion events from the children so
     * we can handle them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Raw coordinates are relative to the screen, so deltas stay correct while the header
        // shifts this view's content.
        int currentY = (int) ev.getRawY();
        int currentX = (int) ev.getRawX();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = currentY;//设置手指落下的坐标
                downX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = currentY - downY;
                int deltaX = currentX - downX;

                // With swipeSlide on, a drag more than 20px sideways and over twice as wide as it
                // is tall is left to the children. For example, 60px across and 25px down is not
                // intercepted.
                if (swipeSlide) {
                    int absX = Math.abs(deltaX);
                    int absY = Math.abs(deltaY);
                    if (Math.abs(deltaX) > 20) {//左滑右滑优先
                        if (absX > absY * 2) {
                            return false;//不拦截，交给子view
                        }
                    }
                }

                // 13px of slop is subtracted before asking canPull, so a 30px drag down checks
                // canPull(17). Because deltaY is above 13 here, this path always passes canPull a
                // positive value.
                if (deltaY > 13 && canPull(deltaY - 13)) {//上下滑动优先
                    return true;//只要由向下滑动趋势就拦截，交给本view的onTouch
                }
        }
        return false;
    }

    /**
     * Checks if is can pull.
     *
     * @param deltaY the delta y
     * @return true, if is can pull
     */
    public final boolean canPull(int deltaY) {
        // No new pull starts while either the header or the footer is refreshing.
        if (state == REFRESHING || footerState == REFRESHING) {
            return false;
        }

        if (adapterView != null) {
            // 对于ListView和GridView
            if (deltaY > 0) {
                // 向下滑动
                View child = adapterView.getChildAt(0);
                // An adapter view with no children has no first child, so it never allows a pull.
                if (child == null) {
                    // 如果mAdapterView中没有数据,不拦截
                    return false;
                }

                // The list counts as at its top when the first item is showing and its top is at
                // 0, or within 8px of the list's top padding.
                if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    pullDirection = PULL_DOWN_STATE;

                    return true;
                }

                int top = child.getTop();
                int padding = adapterView.getPaddingTop();

                if (adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {//实际上child.getTop()==padding或许更合适
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0) {
                return false;
            }
        }
        //对于ScrollView
        if (scrollView != null) {
            // 对子View进行判断
            View child = scrollView.getChildAt(0);
            // A down pull is allowed only when the ScrollView is scrolled to the top. An up pull
            // is allowed only when the content's bottom is within this view: content 2000px, this
            // view 800px and scrollY 1200 give 2000 <= 2000.
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                // 向下滑动状态
                pullDirection = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                // 向上滑动状态
                pullDirection = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }//end canPull

    /**
     * On touch event.
     *
     * @param ev The motion event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int currentY = (int) ev.getRawY();
        int deltaY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Because downY moves to the current point after each event, every move passes
                // only the distance since the previous event to onPullMove.
                deltaY = currentY - downY;
                if (pullDirection == PULL_DOWN_STATE) {
                    onPullMove(deltaY);
                } else if (pullDirection == PULL_UP_STATE) {
                    Logger.infoWithTag("PullToRefreshView", "pull up!parent view move!319");
                }

                downY = currentY;
                return super.onTouchEvent(ev);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release decides the outcome from where the margins ended up, not from state.
                // pullDirection keeps its last value until canPull sets it again.
                int headerDis = getHeaderTopMargin();
                int footerDis = getFooterTopMargin();
                if (pullDirection == PULL_DOWN_STATE) {
                    Logger.infoWithTag("PullToRefreshView", " **************PULL_DOWN_STATE****328");
                    // A header at margin 0 or more starts a refresh; anything short of that snaps
                    // back to -headerHeight.
                    if (headerDis >= 0) {
                        startHeaderRefresh();//因为这之后不再跟手指的move，加速进入RELEASE_TO_REFRESH
                    } else {
                        setHeaderTopMargin(-headerHeight);//归位
                    }
                } else if (pullDirection == PULL_UP_STATE) {
                    // The footer refreshes only if the size of its margin reached half of header
                    // plus footer height; otherwise its margin returns to 0.
                    if (Math.abs(footerDis) >= (headerHeight + footerHeight) / 2) {
                        startFooterRefresh();
                    } else {
                        setFooterBottomMargin(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }//end onTOuce

    /**
     * 设置背景颜色
     * 这个颜色最好与整体背景一样，否则会看到边缘
     * @param bgColor
     */
    public void setHeaderBgColor(int bgColor){
        // Both lookups search this view's tree, and the casts expect RelativeLayouts with these
        // ids in the inflated header layout.
        RelativeLayout container = (RelativeLayout) findViewById(R.id.pull_to_refresh_header_container);
        container.setBackgroundColor(bgColor);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.pull_to_refresh_header);
        header.setBackgroundColor(bgColor);
    }

    /**
     * 设置字体颜色
     * @param fontColor
     */
    public void setHeaderTextColor(String fontColor){
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an unknown color name.
        headerStatus.setTextColor(Color.parseColor(fontColor));
        lastUpdated.setTextColor(Color.parseColor(fontColor));
    }

    /**
     * 设置文字颜色的接口
     * @param refreshTextColor
     */
    public void setRefreshTextColor(int refreshTextColor){
        // Looks up the same id that headerStatus was read from in initHeader.
        TextView refreshStateText = (TextView) findViewById(R.id.pull_to_refresh_header_status_text);
        refreshStateText.setTextColor(refreshTextColor);
    }

    /**
     * 设置左右滑动是否优先于下拉.
     */
    public void setIsSwipeSlide(boolean swipeSlide){
        this.swipeSlide = swipeSlide;
    }

    /**
     * 复位头.
     */
    public void resetHeader() {
        // Hides the header, sets the same status text as the pull stage in onPullMove, stops the
        // loading frames, and returns the header stage to PULL_TO_REFRESH so canPull allows pulls
        // again.
        setHeaderTopMargin(-headerHeight);
        headerStatus.setText(2131822472);
        loadingAnimation.stop();
        state = PULL_TO_REFRESH;
    }

    /**
     * 设置上次更新日期.
     *
     * @param lastUpdated the new last updated
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        // A null value hides the line; any other value, even an empty one, shows it.
        if (lastUpdated != null) {
            this.lastUpdated.setVisibility(View.VISIBLE);
            this.lastUpdated.setText(lastUpdated);
        } else {
            this.lastUpdated.setVisibility(View.GONE);
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        this.headerRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.footerRefreshListener = footerRefreshListener;
    }

    /**
     * Measure view.
     *
     * @param child the child
     */
    public final void measureView(View child) {
        // A view that has not been added anywhere may have no params, so a match-parent,
        // wrap-content default is used.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly. Match-parent, wrap-content or zero is
        // measured unconstrained, which yields the content's natural height. Width is likewise
        // unconstrained unless lp.width is a fixed size.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Any float is accepted: 0 keeps the header still, and values above 1 move it farther than the
     * finger.
     */
    public void setMovePercent(float movePercent) {
        this.movePercent = movePercent;
    }

}
