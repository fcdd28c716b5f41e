/*
 * Sets the user's balance to 600 and buys prop 2 through RequestManager before the store opens.
 * The store fragment is then hosted in FragmentContainerActivity, the third tab is tapped, and the
 * test polls until the goods-box grid exists and the view tree shows the prop's name. The decor
 * view is measured and laid out by hand at 1080×1920, and laid out again on each poll, before the
 * tree is read.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.response.RequestManager;
import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static start.AppStart.waitFor;

/** The store's third tab, my goods box, lists the props I own with my balance. */
@RunWith(RobolectricTestRunner.class)
public class MyGoodsBoxTest {

    @Test
    public void goodsBoxListsTheBoughtProp() throws Exception {
        AppStart.signIn("13800000041");
        AppStart.server().store.findPhone(86, "13800000041", false).money = 600;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The purchase is made for the signed-in user's id from the saved login info, against the
        // 600 balance set above.
        RequestManager.getInstance().buyProp(2, AppPrefs.loadLoginInfo(home).getUserId(), 0, 0, -1, -1, home);
        Intent intent = new Intent(home, FragmentContainerActivity.class)
                .putExtra("className", com.alsania.fragment.StoreShowFragment.class.getName());
        Activity store = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        View decor = store.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        store.findViewById(R.id.tab3).performClick();
        waitFor(() -> {
            // Layout is repeated on every poll, so views added after the tab switch are laid out
            // before the tree is read.
            decor.layout(0, 0, 1080, 1920);
            return store.findViewById(R.id.gv_goodsBox) != null && AppStart.viewTree(store).contains("\"座驾\"");
        });
        String tree = AppStart.viewTree(store.findViewById(R.id.gv_goodsBox));
        // The tree is the assertion's message, so a failure prints what the grid actually held.
        assertTrue(tree, tree.contains("\"座驾\"") && !tree.contains("\"守护卡\""));
        AppStart.settle();
    }
}
