/*
 * Shows a full-screen popup holding a two-page pager for the room's left-slide panel, then fills
 * the panel with data fetched from the server. The popup opens either on request or after a
 * leftward swipe on the stream pager. A static flag, loaded from preferences, lets
 * showIfHomeVisible offer the guided version only until any popup has been built. With the guide,
 * page 0 plays an SVGA hint until the user reaches page 1. Without it, the pager starts on page 1
 * and going back to page 0 closes the popup. Every listener made here shares its drag state
 * through static fields.
 */
package app.show.overlay;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.adapter.RoomLeftSlidePagerAdapter;
import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.PopupDialog;

import app.cylara.ui.RoomLeftSlideView;
import app.config.ImageLoader2;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import network.BaseResponse;
import network.ResponseSubscriber;

import app.room.track.LeftSlideTrack;

import http.HttpClient2;

import java.util.HashMap;

public class LeftSlideGuide {
    public TelraFenActivity activity;
    public boolean guideSeen;
    public PopupDialog slidePopup;
    public RoomLeftSlideView slideAdapter;
    /**
     * Read once when the class loads and then kept in memory. The constructor updates both this
     * field and the preference together.
     */
    public static boolean guideShown = AppPrefs.hasShownRoomGuide();

    // drag state shared across instances
    public static float dragOffset;
    public static boolean dragging;
    public static float dragStartOffset;

    public LeftSlideGuide(TelraFenActivity activity, boolean showGuide, boolean guidance) {
        this.activity = activity;
        this.slidePopup = new PopupDialog();
        View view = setupSlideView(showGuide);
        slidePopup.setContent(activity, view, 1f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 2131887231,
                2131887249);
        // The first popup built, guided or not, records the guide as shown in memory and in
        // preferences.
        if (!guideShown) {
            guideShown = true;
            AppPrefs.markRoomGuideShown();
        }
        requestSlideData();
    }

    // --- drag gesture handling ---

    public static CustomViewPager.PagerTouchListener createPageListener(PullStreamActivity activity) {
        return new CustomViewPager.PagerTouchListener() {
            @Override
            public void onDown(float x, float y) {
                // While the activity reports gameReady, all three callbacks ignore touches and
                // leave the drag state unchanged.
                if (activity.gameReady) return;
                dragOffset = x;
                dragging = true;
            }

            @Override
            public void onMove(float x, float y) {
                if (activity.gameReady) return;
                // Handles a gesture whose down event never arrived: the first move supplies the
                // start x instead.
                if (!dragging) {
                    dragOffset = x;
                    dragging = true;
                }
            }

            @Override
            public void onUp(float x, float y) {
                if (activity.gameReady) return;
                dragStartOffset = x;
                dragging = false;
                // Start x minus end x is positive for a leftward swipe. For example, down at 500
                // px and up at 380 px gives 120; on a screen where 40 dp is 120 px, that opens the
                // popup as a swipe.
                if (dragOffset - dragStartOffset >= DensityUtils.dipToPx(40f)) {
                    LeftSlideGuide.show(activity, false);
                }
            }
        };
    }

    public static void show(TelraFenActivity activity, boolean isClick) {
        show(activity, false, isClick);
    }

    public static void show(TelraFenActivity activity, boolean showGuide, boolean isClick) {
        // isCylaRa(), a visitor login or a nonzero spvswitch stops any popup from being built and
        // any tracking from being sent.
        if (activity.isCylaRa() || LoginPrefs.isVisitorLogin()
                || AppPrefs.getLoginInfo().getSpvswitch() != 0) return;
        new LeftSlideGuide(activity, showGuide, isClick);
        if (showGuide) {
            LeftSlideTrack.reportShowGuidance();
        } else {
            // Popups without the guide are tracked by how they were opened, a click or a swipe.
            LeftSlideTrack.reportLeftSlidePageView(isClick ? "ClickEvent" : "ActiveSlideEvent");
        }
    }

    public static void showIfHomeVisible(TelraFenActivity activity) {
        if (HomeActivity.hasTaskBanner && !guideShown) {
            show(activity, true, false);
        }
    }

    // --- UI setup ---

    private void onGuideTap(View v) {
        dismissPopup();
    }

    public final void dismissPopup() {
        if (slidePopup != null && slidePopup.isShowing()) {
            slidePopup.dismiss();
        }
    }

    public final View setupSlideView(boolean showGuide) {
        slideAdapter = new RoomLeftSlideView(activity, this::onGuideTap);
        return createPager(showGuide);
    }

    public final SVGAImageView createGuideSvga(FrameLayout container, boolean showGuide) {
        // Returns null without the guide. The page listener only touches the result when showGuide
        // is true.
        if (!showGuide) return null;
        SVGAImageView guideSvga = new SVGAImageView(activity);
        // Keeps a 750:508 ratio at full width. A 1080 px wide screen gives 1080*508/750 = 731 px
        // after integer division.
        int svgaHeight = Utils.getScreenWidth() * 508 / 750;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, svgaHeight);
        params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(guideSvga, params);
        ImageLoader2.loadSvga(activity, "svga/room_left_slide_guidance.svga", guideSvga);
        return guideSvga;
    }

    public final ViewPager createPager(boolean showGuide) {
        CustomViewPager slidePager = new CustomViewPager(activity);
        FrameLayout guideFrame = new FrameLayout(activity);
        SVGAImageView guideSvga = createGuideSvga(guideFrame, showGuide);

        slidePager.setAdapter(new RoomLeftSlidePagerAdapter(guideFrame, slideAdapter));
        slidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Until the guide is seen, reaching page 1 stops and hides the animation once and
                // reports the guidance page. Only after that does page 0 close the popup.
                if (showGuide && !guideSeen) {
                    if (position == 1) {
                        guideSeen = true;
                        ImageLoader2.stopSvga(guideSvga);
                        guideSvga.setVisibility(View.GONE);
                        LeftSlideTrack.reportLeftSlidePageView("GuidancePage");
                    }
                } else if (position == 0) {
                    dismissPopup();
                }
            }
        });

        if (!showGuide) {
            // Without the guide, the pager opens on page 1, so the first move back to page 0
            // dismisses the popup.
            slidePager.setCurrentItem(1);
        }
        return slidePager;
    }

    public final void requestSlideData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", activity.getRoomId());
        // The user id goes into the path and the room id into the body. The request is bound to
        // the popup's lifecycle.
        HttpClient2.post(String.format("v2/users/leftslip/%d", AppPrefs.getLoginInfo().getUserId()),
                params, slidePopup.getLifecycle())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int code, String errorMsg, BaseResponse response) {
                        try {
                            // A nonzero code or an empty payload leaves the panel as it was. Parse
                            // errors are swallowed in the same way.
                            if (code != 0 || TextUtils.isEmpty(response.data)) {
                                return;
                            }
                            RoomLeftSlideBean slideBean = new Gson().fromJson(response.data, RoomLeftSlideBean.class);
                            if (slideBean != null) {
                                slideAdapter.setData(slideBean);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }
}
