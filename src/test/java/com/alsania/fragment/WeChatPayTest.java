/*
 * Signs a user in, reads that user's record from the test server's store, opens the products
 * screen from the home screen, then taps the channel row tagged 131. It checks three results of
 * the tap: the toast text, that no activity was started, and that the stored balance is unchanged.
 */
package com.alsania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The products screen's WeChat channel asks the WeChat SDK first: with WeChat not on the phone the
 * app says to install it, opens no pay screen and credits nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    @Test
    public void weChatChannelWithoutWeChatSaysToInstallItAndCreditsNothing() throws Exception {
        AppStart.signIn("13800000095");
        Store.User me = AppStart.server().store.findPhone(86, "13800000095", false);
        // Read before any screen opens so it can be compared with the same record's money after
        // the tap.
        int before = me.money;
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Activity products = Robolectric.buildActivity(ProductsActivity.class, new Intent(home, ProductsActivity.class)).setup().get();
        // The channel list fills from the server after the screen is set up, so the search below
        // would find no rows without this wait.
        waitFor(() -> ((ListView) products.findViewById(R.id.gv_product_list)).getCount() > 0);
        ListView channels = products.findViewById(R.id.gv_product_list);
        TextView weChat = null;
        for (int i = 0; i < channels.getCount(); i++) {
            // Each row is inflated through the adapter with no convert view, so the search does
            // not depend on laid-out children. The tag on the description text tells the channels
            // apart.
            TextView go = channels.getAdapter().getView(i, null, channels).findViewById(R.id.product_desc);
            if (Integer.valueOf(131).equals(go.getTag())) weChat = go;
        }
        assertNotNull(weChat);
        weChat.performClick();
        // The expected text comes from the app's own string resource rather than a literal.
        assertEquals(products.getString(2131822222), AppStart.toastText());
        // An empty started-activity queue means no pay screen was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(before, me.money);
        AppStart.settle();
    }
}
