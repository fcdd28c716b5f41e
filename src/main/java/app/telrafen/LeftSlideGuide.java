/*
 * Shows a full-screen two-page popup over the room activity: one page holds an optional animated
 * guidance view, the other a left-slide panel filled from a server request keyed by user and room.
 * It opens from a leftward swipe caught by the drag listener, from show, or at start through
 * showOnStart while the guide has not been marked shown. Every entry goes through showIfAllowed,
 * which checks the room, visitor login and a cached switch before building the popup. The guide
 * flag and drag positions are static, so every instance and listener shares them.
 */
package app.telrafen;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TwoPageAdapter;
import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.config.ImageLoaders;
import http.HttpClient2;
import app.room.track.LeftSlideTrack;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.show.bean.leftSlide.RoomLeftSlideBean;
import com.alsania.show.view.RoomLeftSlidePanel;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.PopupDialog;

import http.BaseResponse;
import http.ResponseCallback;

import java.util.HashMap;

public class LeftSlideGuide {

    private TelraFenActivity activity;
    private PopupDialog popup;
    private RoomLeftSlidePanel leftSlideView;
    /**
     * Set once the user swipes past the guidance page; after that, returning to page 0 closes the
     * popup.
     */
    private boolean guideDismissed;

    /**
     * Read from preferences once when the class loads; the first popup to open sets it and writes
     * the preference, so showOnStart stops offering guidance after any popup has opened.
     */
    private static boolean guideEnabled = AppPreferences.hasShownRoomLeftSlideGuide();
    private static boolean dragStarted;
    private static float dragStartX;
    private static float dragEndX;

    private LeftSlideGuide(TelraFenActivity activity, boolean showGuidance, boolean fromClick) {
        this.activity = activity;
        popup = new PopupDialog();
        popup.show(activity, createSlideView(showGuidance), 1.0f, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.style.dialog_left_top, R.style.dialog_controller_animation);
        if (!guideEnabled) {
            guideEnabled = true;
            AppPreferences.markRoomLeftSlideGuideShown();
        }
        // Runs after popup has been assigned, since the request is tied to the popup's lifecycle
        // owner.
        loadSlideData();
    }


    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }


    public static CustomViewPager.PagerTouchListener createDragListener(PullStreamActivity activity) {
        return new CustomViewPager.PagerTouchListener() {
            @Override
            public void onMove(float x, float y) {
                if (activity.gameReady) return;
                // A move that arrives without a preceding down still records the start point, so
                // the swipe distance is measured from the first reported position.
                if (!dragStarted) {
                    dragStartX = x;
                    dragStarted = true;
                }
            }

            @Override
            public void onDown(float x, float y) {
                if (activity.gameReady) return;
                dragStartX = x;
                dragStarted = true;
            }

            @Override
            public void onUp(float x, float y) {
                if (activity.gameReady) return;
                dragEndX = x;
                dragStarted = false;
                // Only a leftward swipe counts: start minus end must reach 40 dp. At 3 pixels per
                // dp the threshold is 120 px, so a drag from x=600 to x=480 opens the popup while
                // one ending at 500 does not.
                if (dragStartX - dragEndX >= DensityUtils.dp2px(40f)) {
                    show(activity, false);
                }
            }
        };
    }

    private View createSlideView(boolean showGuidance) {
        leftSlideView = new RoomLeftSlidePanel(activity, this::onSlideViewClick);
        return createPager(showGuidance);
    }

    private SVGAImageView createGuidanceView(FrameLayout layout, boolean showGuidance) {
        if (showGuidance) {
            SVGAImageView image = new SVGAImageView(activity);
            // Height keeps a 750:508 width-to-height ratio against the screen width; with integer
            // division a 1080 px screen gives 1080*508/750 = 731 px.
            int height = Utils.getScreenWidth() * 508 / 750;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.CENTER_VERTICAL;
            layout.addView(image, params);
            ImageLoaders.playSvga(activity, "svga/room_left_slide_guidance.svga", image);
            return image;
        }
        // Null without guidance; createPager only dereferences the result on its guidance branch.
        return null;
    }

    private ViewPager createPager(boolean showGuidance) {
        CustomViewPager pager = new CustomViewPager(activity);
        FrameLayout layout = new FrameLayout(activity);
        SVGAImageView guidanceView = createGuidanceView(layout, showGuidance);
        pager.setAdapter(new TwoPageAdapter(layout, leftSlideView));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without guidance, or once the guidance has been swiped away, selecting page 0
                // closes the popup.
                if (!showGuidance || guideDismissed) {
                    if (position == 0) {
                        dismissPopup();
                    }
                } else if (position == 1) {
                    guideDismissed = true;
                    ImageLoaders.stopSvga(guidanceView);
                    guidanceView.setVisibility(View.GONE);
                    LeftSlideTrack.reportLeftSlidePageView("GuidancePage");
                }
            }
        });
        // Without guidance the pager starts on page 1, so swiping back to page 0 dismisses it.
        if (!showGuidance) pager.setCurrentItem(1);
        return pager;
    }

    private void onSlideViewClick(View view) {
        dismissPopup();
    }

    private void loadSlideData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", activity.getRoomId());
        // The user id is formatted into the path with %d and the room id goes as a parameter.
        HttpClient2.request(String.format("v2/users/leftslip/%d", AppPreferences.getCachedLoginInfo().getUserId()), params, popup.getLifecycleOwner()).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(int errno, String errmsg, BaseResponse response) {
                try {
                    // The panel is updated only for errno 0 with a non-empty body; JSON errors are
                    // swallowed, leaving the panel without data.
                    if (errno == 0 && !TextUtils.isEmpty(response.data)) {
                        RoomLeftSlideBean data = new Gson().fromJson(response.data, RoomLeftSlideBean.class);
                        if (data != null) {
                            leftSlideView.setData(data);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }


    public static void show(TelraFenActivity activity, boolean fromClick) {
        // Never shows guidance; fromClick only chooses which event name is reported.
        showIfAllowed(activity, false, fromClick);
    }


    private static void showIfAllowed(TelraFenActivity activity, boolean showGuidance, boolean fromClick) {
        if (activity.isCylaRa() || LoginStore.isVisitorLogin()) return;
        // A value of 0 allows the popup; any other value skips it, tracking included.
        int forbidden = AppPreferences.getCachedLoginInfo().getSpvswitch();
        if (forbidden == 0) {
            new LeftSlideGuide(activity, showGuidance, fromClick);
            if (showGuidance) {
                LeftSlideTrack.reportShowGuidance();
            } else {
                LeftSlideTrack.reportLeftSlidePageView(fromClick ? "ClickEvent" : "ActiveSlideEvent");
            }
        }
    }

    public static void showOnStart(TelraFenActivity activity) {
        // Guidance is offered only while the home activity has a task banner and no popup has yet
        // marked the guide shown.
        if (HomeActivity.hasTaskBanner && !guideEnabled) {
            showIfAllowed(activity, true, false);
        }
    }
}
