/*
 * Each test signs in a fresh number, opens a screen, taps one row and checks the address that
 * HtmlDisplayActivity receives against the fake server's /h5 pages. meTabRow covers rows on the
 * viewer's own card under the home me tab. otherCardRow covers rows on another user's privilege
 * tab. The settings test reaches the settings screen from the me tab. opened() drains earlier
 * Intents before each tap, so every check sees only its own tap's Intent. Most checks use
 * startsWith because further query parameters follow the ones checked.
 */
package com.alsania.ui.fragments.card;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.CardActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows that open web pages, on the server's pages with what the app puts after them: the me
 * tab's vehicle, guard, clothes, pet and mall rows, the settings' id check, and another user's
 * vehicle, clothes and guard rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRowPagesTest {

    @Test
    public void vehicleRowOpensMyVehiclesPage() throws Exception {
        String url = meTabRow("13800003801", R.id.vehicle_layout);
        // The viewer's own uid goes in the query, followed by an activity parameter whose value is
        // not checked.
        assertTrue(url, url.startsWith(page("vehicle") + "?uid=" + uid("13800003801") + "&activity="));
    }

    @Test
    public void guardRowOpensMyGuardPage() throws Exception {
        String url = meTabRow("13800003802", R.id.rl_user_mine_guard);
        // The viewer's own guard page is asked for with uid=0, not the viewer's uid.
        assertTrue(url, url.startsWith(page("guard") + "?uid=0&activity="));
    }

    @Test
    public void clothesRowOpensMyClothesPage() throws Exception {
        String url = meTabRow("13800003803", R.id.photo_layout);
        assertTrue(url, url.startsWith(page("clothes") + "?uid=" + uid("13800003803") + "&isMyself=0&"));
    }

    @Test
    public void petRowOpensMyPetsPage() throws Exception {
        String url = meTabRow("13800003804", R.id.pet_layout);
        assertTrue(url, url.startsWith(page("pets") + "?uid=" + uid("13800003804") + "&isMyself=0&"));
    }

    @Test
    public void mallRowOpensTheMall() throws Exception {
        // The mall row opens the bare page with no query string, so plain equality holds.
        assertEquals(page("mall"), meTabRow("13800003805", R.id.card_own_view));
    }

    @Test
    public void settingsIdCheckRowOpensTheIdCheckPage() throws Exception {
        AppStart.signIn("13800003806");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.iv_more).performClick();
        // The settings screen is started for a result, so its Intent comes from
        // getNextStartedActivityForResult and the screen is built from it by hand.
        FragmentContainerActivity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page("idcard"), opened(() -> settings.findViewById(R.id.setting_help).performClick()));
    }

    @Test
    public void anotherUsersVehicleRowOpensTheirVehiclesPage() throws Exception {
        int other = uid("13800003807");
        String url = otherCardRow("13800003808", other, R.id.rl_user_mine_famous);
        // Another user's page is "vehicles", unlike the viewer's own "vehicle", and its uid is the
        // card owner's.
        assertTrue(url, url.startsWith(page("vehicles") + "?uid=" + other + "&"));
    }

    @Test
    public void anotherUsersClothesRowOpensTheirClothesPage() throws Exception {
        int other = uid("13800003809");
        String url = otherCardRow("13800003810", other, R.id.rl_user_mine_rank);
        assertTrue(url, url.startsWith(page("clothes") + "?uid=" + other + "&"));
    }

    @Test
    public void anotherUsersGuardRowOpensTheirGuardPage() throws Exception {
        int other = uid("13800003811");
        String url = otherCardRow("13800003812", other, R.id.rl_user_mine_guard);
        assertTrue(url, url.startsWith(page("guard") + "?uid=" + other + "&activity="));
    }

    /** Taps the row of the signed-in user's me tab; the address of the web page it opened. */
    private static String meTabRow(String phone, int row) throws Exception {
        AppStart.signIn(phone);
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        home.findViewById(R.id.tab_me).performClick();
        // After the tab click, the home screen's current fragment must be the viewer's own card;
        // the cast fails if another tab is current.
        CardOwnFragment me = (CardOwnFragment) home.currentFragment;
        AppStart.waitFor(() -> me.pageInfo != null);
        AppStart.settle(); // the card's achievements, which its rows wait for
        return opened(() -> me.getView().findViewById(row).performClick());
    }

    /** Taps the row of the privilege tab of the other user's card (as a row of the fans list opens it). */
    private static String otherCardRow(String phone, int other, int row) throws Exception {
        AppStart.signIn(phone);
        new AppStart().launch(HomeActivity.class.getName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", other)).setup().get();
        CardOtherFragment page = (CardOtherFragment) card.cardFragment;
        AppStart.waitFor(() -> page.pageInfo != null);
        // Switches straight to the privilege tab, whose fragment holds the rows tapped below.
        page.showTab("user_privilege");
        AppStart.settle();
        return opened(() -> page.privilegeFragment.getView().findViewById(row).performClick());
    }

    /** What the tap opened: HtmlDisplayActivity, with the address it gives it. */
    private static String opened(Runnable tap) throws Exception {
        // Drains every Intent started so far, such as the home screen's, so the one read after the
        // tap belongs to that tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        AppStart.forgetLastTap();
        tap.run();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HtmlDisplayActivity.class.getName(), next.getComponent().getClassName());
        // Lets the tap's remaining work finish before the caller's test ends.
        AppStart.settle();
        return next.getStringExtra("url");
    }

    private static String page(String name) throws Exception {
        // page("guard") gives the server's url() followed by /h5/guard.html.
        return AppStart.server().url() + "/h5/" + name + ".html";
    }

    private static int uid(String phone) throws Exception {
        // Looks up the account for the phone under country code 86. Numbers passed in here for
        // other users are never signed in by these tests.
        return AppStart.server().store.findPhone(86, phone, true).uid;
    }
}
