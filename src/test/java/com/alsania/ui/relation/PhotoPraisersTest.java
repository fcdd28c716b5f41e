/*
 * Checks that the me tab leads to the users who praised this user's photos and that picking one
 * opens that user's card. One praiser is seeded in the server's photoPraisers map before the home
 * screen launches. The test switches to the me tab, waits for CardOwnFragment to load its page,
 * and drains intents started earlier. It then clicks the relation area and builds the praisers
 * screen from the intent that click started. Tapping the first row must start CardActivity with
 * the praiser's uid as "id".
 */
package com.alsania.ui.relation;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alsania.ui.CardActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.fragments.card.CardOwnFragment;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apiserver.AccountEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Relations: the me tab's praise count opens the users who praised the user's photos; a tap opens their card. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPraisersTest {

    @Test
    public void praisersOfMyPhotosAreListedAndOpenTheirCard() throws Exception {
        AppStart.signIn("13800000791");
        AppStart.signIn("13800000792");
        Store store = AppStart.server.store;
        Store.User praiser = store.findPhone(86, "13800000791", false);
        Store.User me = store.findPhone(86, "13800000792", false);
        // The nickname is changed on the server's own user object, so the praisers list shows it
        // and the wait below has text to look for.
        praiser.nickname = "praiser791";
        // List.of gives a fixed one-element list, so exactly this praiser is listed for the
        // signed-in user.
        AccountEndpoints.of(AppStart.server).photoPraisers.put(me.uid, java.util.List.of(praiser.uid));

        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        CardOwnFragment card = (CardOwnFragment) home.currentFragment;
        // pageInfo is non-null only once the card page has loaded, which the relation click needs.
        AppStart.waitFor(() -> card.pageInfo != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the app drops a second click within 400 ms
        while (shadowOf(home).getNextStartedActivityForResult() != null) ; // what the start opened before
        card.getView().findViewById(R.id.relation_layout).performClick();
        RelationPraseActivity praisers = Robolectric.buildActivity(RelationPraseActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(praisers).contains("praiser791"));

        ListView list = praisers.findViewById(R.id.list_view_7);
        // Row 0 with id 0 is the only praiser seeded.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(praisers).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());
        // getIntExtra defaults to 0, which would not equal a real uid if the extra were missing.
        assertEquals(praiser.uid, open.getIntExtra("id", 0));
        AppStart.settle();
    }
}
