/*
 * Each test starts a live for its own phone number, opens the beauty panel through openPanel and
 * taps one tab. It then presses the right key once on a BeautyProgressBar and expects the value to
 * rise by 0.05 in three places: the in-memory BeautyParams, the kept BeautyDefaults, and the list
 * BeautyData builds. The filter and makeup tests lay out the dialog first so the RecyclerView
 * creates its item views before one is clicked. After every test the three phones' rooms are
 * closed.
 */
package app.beauty.panel;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.PopupWindow;

import com.alsania.ui.show.PushStreamActivity;
import com.sjbeautylib.view.BeautyProgressBar;
import com.torvefen.sjbeautylib.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.notice.BeautyDefaults;
import data.BeautyData;
import pk.PkInviteTest;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's beauty panel, opened from the live room's tools menu (its beauty button): on the
 * face tab the slider changes the first face item (smooth), keeps it on the device, and the face
 * list shows it; on the filter tab it changes the chosen filter's level, and the filter is kept;
 * on the makeup tab a picked makeup shows its bar, whose strength is kept with the makeup.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyAdjustTest {

    @Test
    public void theSliderChangesAndKeepsTheSmoothLevel() throws Exception {
        Dialog panel = openPanel("13800000041", R.id.o);
        BeautyProgressBar bar = panel.findViewById(R.id.a);
        double before = bar.getValue();
        // One key press is one step of the slider, which the asserts below expect to be 0.05.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        // The 1e-6 tolerance absorbs floating-point error in before + 0.05.
        assertEquals(before + 0.05, BeautyParams.smoothLevel, 1e-6);
        assertEquals(before + 0.05, BeautyDefaults.getSmoothLevel(), 1e-6);
        // The face list holds whole percents: a slider at 0.60 moves to 0.65 and is listed as 65.
        assertEquals(Math.round((before + 0.05) * 100), new BeautyData().getFaceList().get(0).getValue());
    }

    @Test
    public void theSliderChangesTheChosenFiltersLevel() throws Exception {
        Dialog panel = openPanel("13800000042", R.id.q);
        View decor = panel.getWindow().getDecorView();
        // Without a measure and layout pass the RecyclerView has no children, and
        // findViewHolderForAdapterPosition would return null.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        RecyclerView filters = panel.findViewById(R.id.k);
        // Picking position 3 is what the asserts below expect to make filter_3 the chosen filter,
        // whose level is held in filterLevel3.
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        BeautyProgressBar bar = panel.findViewById(R.id.a);
        double before = bar.getValue();
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertEquals("filter_3", BeautyDefaults.getFilterName());
        assertEquals(before + 0.05, BeautyParams.filterLevel3, 1e-6);
        assertEquals(before + 0.05, BeautyDefaults.getFilterLevel3(), 1e-6);
    }

    @Test
    public void theMakeupBarKeepsThePickedMakeupsStrength() throws Exception {
        Dialog panel = openPanel("13801000001", R.id.s);
        View decor = panel.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        RecyclerView makeups = panel.findViewById(R.id.l);
        // Picking position 1 is expected to choose the makeup named baixi and to make the makeup
        // bar visible.
        makeups.findViewHolderForAdapterPosition(1).itemView.performClick();
        android.view.ViewGroup makeupBar = panel.findViewById(R.id.b);
        assertEquals(View.VISIBLE, makeupBar.getVisibility());
        // The bar's second child is the strength slider.
        BeautyProgressBar strength = (BeautyProgressBar) makeupBar.getChildAt(1);
        double before = strength.getValue();
        strength.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertEquals("baixi", BeautyDefaults.getMakeupName());
        assertEquals(before + 0.05, BeautyParams.makeupIntensity, 1e-6);
        assertEquals(before + 0.05, BeautyDefaults.getMakeupIntensity(), 1e-6);
        // The kept strength must also reach the makeup list that BeautyData builds, at the picked
        // item's position 1.
        assertEquals(before + 0.05, new BeautyData().getEffectList(2).get(1).getAlpha(), 1e-6);
        AppStart.settle();
    }

    @After
    public void closeRooms() throws Exception {
        // Each test uses a different phone number, so each opens its own room, and all three are
        // closed here.
        PkInviteTest.closeRooms("13800000041", "13800000042", "13801000001");
    }

    /** Starts the anchor's live, opens the beauty panel from the room's tools menu and taps a tab. */
    private static Dialog openPanel(String phone, int tab) throws Exception {
        // The returned screen is the anchor's live, whose tools icon opens the menu.
        PushStreamActivity push = PkInviteTest.startLive(phone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a tap within 400 ms is a double click
        push.findViewById(com.valsatia.ui.R.id.prop_icon).performClick();
        // The tools menu is a popup window, so it is found as the application's latest popup
        // rather than through the activity's views.
        PopupWindow tools = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tools.getContentView().findViewById(com.valsatia.ui.R.id.live_bottom_layout_beauty).performClick();
        // Running the queued main-thread work lets the panel dialog appear before it is fetched as
        // the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The tab id comes from the caller, so each test lands on its own tab.
        panel.findViewById(tab).performClick();
        return panel;
    }
}
