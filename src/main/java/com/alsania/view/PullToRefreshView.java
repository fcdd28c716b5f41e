/*
 * Wraps one AdapterView or ScrollView between a header, hidden above it by a negative top margin,
 * and a footer, so dragging down at the top reveals the header and starts a refresh. The
 * constructor builds the frame animation and header, the XML children follow, and onFinishInflate
 * appends the footer, so the header is child 0 and the footer the last child.
 * onInterceptTouchEvent claims a vertical drag once canPull finds the content at an edge.
 * onTouchEvent then moves the header and, on release, either starts a refresh or animates the
 * header back. A REFRESHING header or footer state blocks new pulls.
 */
package com.alsania.view;

import com.valsatia.ui.R;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util2.Logger;

import java.text.SimpleDateFormat;

public class PullToRefreshView extends LinearLayout {
    public ProgressBar footerProgress;
    /**
     * Set to REFRESHING by startFooterLoading; while it holds that value canPull refuses every
     * pull.
     */
    public int footerState;
    public ImageView footerImage;
    public TextView footerText;
    public View footerView;
    public int footerHeight;
    public LayoutInflater inflater;
    public RotateAnimation rotateUp;
    public RotateAnimation rotateDown;
    public AnimationDrawable loadingAnimation;
    public View headerView;
    /**
     * Measured header height, fixed at construction; the hidden header sits at top margin
     * -headerHeight, and the release and animation thresholds are measured against it.
     */
    public int headerHeight;
    public ImageView headerImage;
    public TextView headerText;
    /**
     * Holds PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING; it starts at 0, which is none of
     * these, until the first update.
     */
    public int headerState;
    public OnFooterRefreshListener footerListener;
    public OnHeaderRefreshListener headerListener;
    public AdapterView<?> adapterView;
    /**
     * Written only by canPull; it selects whether moves and release act on the header
     * (PULL_DOWN_STATE) or the footer (PULL_UP_STATE), and its initial 0 equals PULL_UP_STATE.
     */
    public int pullDirection;
    /**
     * Raw screen coordinate of the last handled event; ACTION_DOWN sets it in
     * onInterceptTouchEvent and each move in onTouchEvent advances it.
     */
    public int lastY;
    public int lastX;
    public ScrollView scrollView;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
    /**
     * When true, clearly horizontal drags are left to the children instead of being intercepted.
     */
    public boolean swipeSlide = false;

    public LottieAnimationView lottieView;
    /**
     * Last frame sent to lottieView; setLottieFrame skips requests equal to it.
     */
    public int lottieFrame = 0;
    /**
     * Damping factor: the header moves this fraction of the finger's vertical travel.
     */
    public float movePercent = 0.3f;
    /**
     * Turned on only by setRefreshAnim; it makes the drag, refresh and hide steps drive
     * lottieView.
     */
    public boolean lottieEnabled = false;

    /**
     * PULL_UP_STATE and PULL_DOWN_STATE are values of pullDirection; the next three are values of
     * headerState and footerState.
     */
    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int RELEASE_TO_REFRESH = 3;
    private static final int REFRESHING = 4;
    /**
     * Both thresholds are raw pixels compared with getRawX/getRawY deltas: a downward drag must
     * pass 13 before interception, a horizontal one 20 before swipeSlide yields it.
     */
    private static final int SCROLL_DISTANCE_THRESHOLD = 13;
    private static final int SCROLL_THRESHOLD = 20;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAnimations also inflates and adds the header, so the header becomes child 0 before
        // the XML children are added.
        initAnimations();
    }

    /**
     * Inflates the footer, measures it to fix footerHeight and appends it as the last child,
     * hidden with GONE; it must run after the XML children exist, which onFinishInflate
     * guarantees.
     */
    public final void initFooterView() {
        footerView = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
        footerImage = (ImageView) footerView.findViewById(R.id.pullup_icon);
        footerText = (TextView) footerView.findViewById(R.id.pullup_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_loading);
        // measureView runs before any layout, so the natural height is known in time for the
        // exact-height params.
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        footerView.setVisibility(View.GONE);
        addView(footerView, params);
    }

    /**
     * Needs inflater and loadingAnimation, both set in initAnimations just before this call; the
     * header icon shows that shared frame animation.
     */
    public final void initHeaderView() {
        headerView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        headerImage = (ImageView) headerView.findViewById(R.id.header_icon);
        headerImage.setImageDrawable(loadingAnimation);

        lottieView = (LottieAnimationView) headerView.findViewById(R.id.lottie_header);
        lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerText = (TextView) headerView.findViewById(R.id.header_text);
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A top margin of minus its own height pushes the header fully above this view's top edge;
        // every later move and animation works by changing this margin, with 0 meaning fully
        // shown.
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    @Override
    public void onAttachedToWindow() {
        // In the layout editor's preview the super call is skipped.
        if (isInEditMode()) return;
        super.onAttachedToWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The footer is added first so that checkChildViews counts it and then skips it as the
        // last child.
        initFooterView();
        checkChildViews();
    }

    /**
     * Only decides whether to take the gesture and never moves anything. A move is claimed once it
     * is more than 13 px below the ACTION_DOWN point and canPull, given the distance beyond 13,
     * allows a pull. Because lastY is not advanced here, the first onTouchEvent move measures from
     * the down point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE: {
                int deltaY = y - lastY;
                int deltaX = x - lastX;
                if (swipeSlide) {
                    int AbsX = Math.abs(deltaX);
                    int AbsY = Math.abs(deltaY);
                    // Example: dx 50 and dy 20 pass the 20 px threshold and exceed 2 × 20 = 40, so
                    // the gesture goes to the children even though dy alone would have been
                    // intercepted.
                    if (Math.abs(deltaX) > SCROLL_THRESHOLD && AbsX > AbsY * 2) {
                        return false;
                    }
                }
                if (deltaY > SCROLL_DISTANCE_THRESHOLD && canPull(deltaY - SCROLL_DISTANCE_THRESHOLD)) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Runs once onInterceptTouchEvent has claimed the drag: each move shifts the header by the
     * delta since the previous event, and UP or CANCEL settles it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int deltaY = y - lastY;
                if (pullDirection == PULL_DOWN_STATE) {
                    Logger.infoWithTag("PullToRefreshView", "");
                    updateHeaderState(deltaY);
                } else if (pullDirection == PULL_UP_STATE) {
                    Logger.infoWithTag("PullToRefreshView", "");
                }
                // With a Lottie header the revealed fraction picks the frame: a 150 px header at
                // margin -60 gives scale 1 - 60/150 = 0.6 and frame (int)(0.6 × 36) = 21.
                if (lottieEnabled) {
                    int newTopMargin = getHeaderTopMargin();
                    if (newTopMargin < 0) {
                        float scale = 1 - Math.abs((float) newTopMargin) / headerHeight;
                        int currentFrame = (int) (scale * 36);
                        setLottieFrame(currentFrame);
                    }
                }
                // Advancing lastY makes the next move's delta incremental rather than total.
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int topMargin = getHeaderTopMargin();
                int topFooterMargin = getFooterTopMargin();
                if (pullDirection == PULL_DOWN_STATE) {
                    Logger.infoWithTag("PullToRefreshView", " **************PULL_DOWN_STATE****328");
                    // A fully shown header (margin 0 or more) starts the refresh; anything less
                    // slides it back out of sight.
                    if (topMargin >= 0)
                        startHeaderRefresh();
                    else
                        setHeaderTopMargin(-headerHeight);
                } else if (pullDirection == PULL_UP_STATE) {
                    // Example: with header 150 and footer 100, a footer margin of magnitude 125 or
                    // more starts loading; otherwise the footer margin returns to 0.
                    if (Math.abs(topFooterMargin) >= (headerHeight + footerHeight) / 2)
                        startFooterLoading();
                    else
                        setFooterBottomMargin(0);
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Returns whether a pull may start and records its direction in pullDirection. Nothing can
     * start while the header or footer is REFRESHING. For an AdapterView only downward pulls
     * count; for a ScrollView both directions do.
     */
    public final boolean canPull(int deltaY) {
        if (headerState == REFRESHING || footerState == REFRESHING) return false;
        if (adapterView != null) {
            if (deltaY > 0) {
                View firstChild = adapterView.getChildAt(0);
                // An empty list counts as being at the top.
                if (firstChild == null) {
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
                if (adapterView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) {
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
                int top = firstChild.getTop();
                int padding = adapterView.getPaddingTop();
                // Allows for top padding: with padding 10 and the first child's top at 14, |14 -
                // 10| = 4 ≤ 8 still counts as the top.
                if ((adapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8)) {
                    pullDirection = PULL_DOWN_STATE;
                    return true;
                }
            } else if (deltaY < 0) {
                // An upward drag over an AdapterView is refused outright, without checking the
                // ScrollView.
                return false;
            }
        }
        if (scrollView != null) {
            View child = scrollView.getChildAt(0);
            // At scrollY 0 a downward drag pulls the header. An upward drag pulls the footer once
            // the content's bottom is within this view, e.g. content 2000 px, view 800 px and
            // scrollY 1200.
            if (deltaY > 0 && scrollView.getScrollY() == 0) {
                pullDirection = PULL_DOWN_STATE;
                return true;
            } else if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()) {
                pullDirection = PULL_UP_STATE;
                return true;
            }
        }
        return false;
    }

    /**
     * The header and footer make two of the three required children, so at least one XML child is
     * needed. The loop stops before the footer and keeps the last AdapterView and last ScrollView
     * it meets, and it throws if neither is present.
     */
    public final void checkChildViews() {
        int childCount = getChildCount();
        if (childCount < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
        for (int i = 0; i < childCount - 1; i++) {
            View view = getChildAt(i);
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

    public final int moveHeaderTopMargin(int deltaY) {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        // Example: margin -150, deltaY 20 and movePercent 0.3 give -144; the int cast truncates
        // toward zero, so -147.9 becomes -147.
        float newTopMargin = layoutParams.topMargin + deltaY * movePercent;
        Logger.infoWithTag("PullToRefreshView", " newTopMargin  changingHeaderViewTopMargin" + newTopMargin + "  deltaY " + deltaY);
        layoutParams.topMargin = (int) newTopMargin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
        // The truncated margin is returned, so updateHeaderState compares against the value
        // actually stored.
        return layoutParams.topMargin;
    }

    private int getFooterTopMargin() {
        LayoutParams layoutParams = (LayoutParams) footerView.getLayoutParams();
        return layoutParams.topMargin;
    }

    private int getHeaderTopMargin() {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * Pins the footer at minus half the summed heights, e.g. -(150 + 100)/2 = -125. It then swaps
     * the icon for the progress bar and notifies the footer listener after the UI change.
     */
    public final void startFooterLoading() {
        footerState = REFRESHING;
        int top = -(headerHeight + footerHeight) / 2;
        setFooterBottomMargin(top);
        footerImage.setVisibility(GONE);
        footerImage.clearAnimation();
        footerImage.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
        if (footerListener != null) {
            footerListener.onFooterRefresh(this);
        }
    }

    /**
     * Moves the header, then updates the label and frame animation. Reaching margin 0 switches to
     * RELEASE_TO_REFRESH only once, because of the state check, so the animation is not restarted
     * on every move. A partly shown margin switches back to PULL_TO_REFRESH and stops it. At or
     * below -headerHeight neither branch runs and the state is kept.
     */
    public final void updateHeaderState(int deltaY) {
        int topMargin = moveHeaderTopMargin(deltaY);
        if (topMargin >= 0 && headerState != RELEASE_TO_REFRESH) {
            headerText.setText(R.string.pull_to_refresh_release_label);
            headerState = RELEASE_TO_REFRESH;
            loadingAnimation.start();
        } else if (topMargin < 0 && topMargin > -headerHeight) {
            headerText.setText(R.string.pull_to_refresh_pull_label);
            headerState = PULL_TO_REFRESH;
            loadingAnimation.stop();
        }
    }

    /**
     * Animates the header margin from its current value to topMargin, writing each frame into the
     * same params object. Hiding takes 300 ms. Any other target takes 200 ms when the current
     * margin is at most headerHeight past it, e.g. 40 to 0 with header 150.
     */
    private void setHeaderTopMargin(int topMargin) {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        int animDury = 300;
        if (topMargin != -headerHeight && (layoutParams.topMargin - topMargin) <= headerHeight) {
            animDury = 200;
        }
        ValueAnimator topMarginAnimator = ValueAnimator.ofInt(layoutParams.topMargin, topMargin).setDuration(animDury);
        topMarginAnimator.addUpdateListener(animation -> applyAnimatedTopMargin(layoutParams, animation));
        topMarginAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the looping Lottie playback only once the header is fully hidden, so it
                // keeps playing while the header slides out.
                if (topMargin == -headerHeight && lottieEnabled) {
                    lottieView.cancelAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        topMarginAnimator.start();
    }

    /**
     * setLayoutParams with the changed params requests a new layout on every animation frame.
     */
    private void applyAnimatedTopMargin(LayoutParams layoutParams, ValueAnimator animation) {
        layoutParams.topMargin = (int) animation.getAnimatedValue();
        headerView.setLayoutParams(layoutParams);
    }

    /**
     * Sets the footer's top margin at once, with no animation.
     */
    private void setFooterBottomMargin(int topMargin) {
        LayoutParams layoutParams = (LayoutParams) footerView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        footerView.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * Both rotations are 250 ms linear turns about the view's centre, and fillAfter keeps the end
     * angle. The frame animation cycles four drawables at 300 ms each and is started and stopped
     * by the header state methods. inflater must exist before initHeaderView, which is why that
     * call comes last.
     */
    public final void initAnimations() {
        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(250);
        rotateDown.setFillAfter(true);

        loadingAnimation = new AnimationDrawable();
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.refresh_1), 300);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.refresh_2), 300);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.refresh_3), 300);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.refresh_4), 300);

        inflater = LayoutInflater.from(getContext());
        initHeaderView();
    }

    /**
     * Like the other stop and finish methods below, this returns the header to its hidden
     * PULL_TO_REFRESH state through resetHeader.
     */
    public void finishRefreshDelayed(long delay) {
        resetHeader();
    }

    /**
     * Animates the header back to -headerHeight and resets label, state and frame animation;
     * PULL_TO_REFRESH lets canPull accept pulls again unless the footer is still REFRESHING.
     */
    public void resetHeader() {
        setHeaderTopMargin(-headerHeight);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerState = PULL_TO_REFRESH;
        loadingAnimation.stop();
    }

    /** The screens' names: start and end a header refresh. */
    public void startRefreshing() {
        startHeaderRefresh();
    }

    public void stopRefreshing() {
        resetHeader();
    }

    public void finishHeaderRefresh() {
        resetHeader();
    }

    public void startRefresh() {
        startHeaderRefresh();
    }

    public void finishRefresh() {
        resetHeader();
    }

    /**
     * Adapts the listener to OnHeaderRefreshListener through a method reference, replacing any
     * header listener set before; it is called whenever a header refresh starts.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        setOnHeaderRefreshListener(listener::onRefresh);
    }

    /**
     * The frame is sent only when it differs from the last one and lottieView exists; otherwise
     * lottieFrame is left unchanged.
     */
    public void setLottieFrame(int frame) {
        if (lottieFrame != frame) {
            if (lottieView != null) {
                lottieFrame = frame;
                lottieView.setFrame(frame);
            }
        }
    }

    /**
     * Marks REFRESHING first so canPull blocks new pulls. It then slides the header to margin 0
     * and shows the refreshing label, and only then calls the listener directly on the calling
     * thread. When Lottie is enabled it loops until the header is hidden again.
     */
    public void startHeaderRefresh() {
        headerState = REFRESHING;
        setHeaderTopMargin(0);
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        if (headerListener != null) {
            headerListener.onHeaderRefresh(this);
        }
        if (lottieEnabled) {
            lottieView.playAnimation();
            lottieView.loop(true);
        }
    }

    public void headerRefreshing() {
        startHeaderRefresh();
    }

    /** Ends the header refresh; the screens pass the time the data arrived. */
    public void stopRefreshingAfter(long time) {
        resetHeader();
    }

    public void onHeaderRefreshComplete() {
        resetHeader();
    }

    public void setHeaderBgColor(int color) {
        // findViewById searches this whole layout; the view found under this id must be a
        // RelativeLayout, or the cast fails.
        RelativeLayout header = (RelativeLayout) findViewById(R.id.header_layout);
        header.setBackgroundColor(color);
    }

    /**
     * Takes a colour string in a form Color.parseColor accepts, such as "#FF0000"; an unrecognised
     * string makes it throw IllegalArgumentException.
     */
    public void setHeaderTextColor(String color) {
        headerText.setTextColor(Color.parseColor(color));
    }

    /**
     * The int is a colour resource id, not a colour value.
     */
    public void setHeaderTextColor(int color) {
        headerText.setTextColor(getResources().getColor(color));
    }

    public void setIsSwipeSlide(boolean isSwipeSlide) {
        swipeSlide = isSwipeSlide;
    }

    public void setMovePercent(float movePercent) {
        this.movePercent = movePercent;
    }

    /**
     * Measures a view before it is laid out so that its natural height is known. Width comes from
     * an unspecified parent spec. Height is exact only when the params give a positive height, and
     * unbounded otherwise.
     */
    public final void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Hides the standard header content and loads the named animation into lottieView at progress
     * 0. It also sets lottieEnabled, which the touch and refresh methods check before driving the
     * view.
     */
    public void setRefreshAnim(String anim) {
        View headerNormalView = headerView.findViewById(R.id.refresh_header_normal);
        headerNormalView.setVisibility(GONE);
        lottieView.setVisibility(View.VISIBLE);
        lottieView.setAnimation(anim);
        lottieView.setProgress(0);
        lottieEnabled = true;
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerListener) {
        this.headerListener = headerListener;
    }
}
