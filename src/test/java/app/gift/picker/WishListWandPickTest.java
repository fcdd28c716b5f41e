package app.gift.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsania.wishlist.bean.WishListRankWandBean;
import com.sjbase.SJBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The wish list's wand panel: the viewer taps a wand and then an amount, and the panel hands the
 * wand with each amount to its listener (-1 while no amount is picked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SJBaseApplication.class)
public class WishListWandPickTest {

    @Test
    public void aTappedWandAndAmountReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WishListRankWandBean> wands = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            wands.add(new WishListRankWandBean(i, "wand" + i, ""));
        }
        final List<String> picks = new ArrayList<>();
        WishListRankWandView panel = new WishListRankWandView(activity, wands, 0, -1, null,
                (wand, amount) -> {
                    picks.add(wand.getId() + "x" + amount);
                    return null;
                });
        activity.setContentView(panel, new ViewGroup.LayoutParams(1080, 1600));
        layout(panel);

        ViewPager pager = (ViewPager) panel.getChildAt(0);
        RecyclerView firstPage = (RecyclerView) pager.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(8, firstPage.getAdapter().getItemCount());

        firstPage.getChildAt(2).performClick();
        RecyclerView amounts = (RecyclerView) panel.getChildAt(2);
        layout(panel);
        amounts.getChildAt(1).performClick();

        assertEquals(2, picks.size());
        assertEquals("3x-1", picks.get(0));
        assertEquals("3x20", picks.get(1));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }
}
