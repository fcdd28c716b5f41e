/*
 * Builds a WishListRankWandView on a plain activity and lays it out by hand at 1080 by 1600 so its
 * RecyclerView rows exist. The tests then click wand and amount rows and record what the listener
 * receives. Child 0 of the panel is the wand pager and child 2 is the amount list. The second test
 * opens the custom-amount dialog from the amount list and checks that the input is capped while
 * typing.
 */
package app.gift.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsania.wishlist.bean.WishListRankWandBean;
import com.sjbase.SJBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The wish list's wand panel: the viewer taps a wand and then an amount, and the panel hands the
 * wand with each amount to its listener (-1 while no amount is picked); an amount of its own is
 * typed in the last slot's input and capped at 10000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SJBaseApplication.class)
public class WishListWandPickTest {

    @Test
    public void aTappedWandAndAmountReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WishListRankWandBean> wands = new ArrayList<>();
        // Ten wands with ids 1 to 10, more than one page holds.
        for (int i = 1; i <= 10; i++) {
            wands.add(new WishListRankWandBean(i, "wand" + i, ""));
        }
        final List<String> picks = new ArrayList<>();
        WishListRankWandView panel = new WishListRankWandView(activity, wands, 0, -1, null,
                (wand, amount) -> {
                    // The listener must return a value; null is enough here.
                    picks.add(wand.getId() + "x" + amount);
                    return null;
                });
        activity.setContentView(panel, new ViewGroup.LayoutParams(1080, 1600));
        // Without a measure and layout pass, getChildAt would find no rows.
        layout(panel);

        ViewPager pager = (ViewPager) panel.getChildAt(0);
        RecyclerView firstPage = (RecyclerView) pager.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Ten wands at 8 per page make 2 pages, the first full.
        assertEquals(8, firstPage.getAdapter().getItemCount());

        // The third row is wand 3; no amount is picked yet, so the listener gets -1.
        firstPage.getChildAt(2).performClick();
        RecyclerView amounts = (RecyclerView) panel.getChildAt(2);
        // Lays out again so the amount list has rows after the wand pick.
        layout(panel);
        // The second amount slot sends 20 with wand 3.
        amounts.getChildAt(1).performClick();

        assertEquals(2, picks.size());
        assertEquals("3x-1", picks.get(0));
        assertEquals("3x20", picks.get(1));
    }

    @Test
    public void anOwnAmountOverTheCapIsSentAsTenThousand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WishListRankWandBean> wands = new ArrayList<>();
        wands.add(new WishListRankWandBean(7, "wand", ""));
        final List<Integer> amounts = new ArrayList<>();
        WishListRankWandView panel = new WishListRankWandView(activity, wands, 7, 10, null,
                (wand, amount) -> {
                    amounts.add(amount);
                    return null;
                });
        activity.setContentView(panel, new ViewGroup.LayoutParams(1080, 1600));
        layout(panel);

        RecyclerView picker = (RecyclerView) panel.getChildAt(2);
        // Row index 3 is the last slot, which opens the input dialog.
        picker.getChildAt(3).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText amount = input.findViewById(2131296868);
        amount.setText("25000");
        // 25000 is rewritten to 10000 as it is typed, before any confirm.
        assertEquals("10000", amount.getText().toString());
        // Confirming closes the dialog and hands 10000 to the listener.
        input.findViewById(2131300242).performClick();

        assertFalse(input.isShowing());
        // The -1 call comes first, then the capped amount.
        assertEquals(Arrays.asList(-1, 10000), amounts);
    }

    /**
     * EXACTLY specs give the panel the same fixed size as its layout params.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }
}
