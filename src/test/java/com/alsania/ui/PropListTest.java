package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.MoneyEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The store's bag tab (the props list), as the nearby page's prompt opens the store: it lists the props
 * the server holds for me with my balance; a vehicle's detail offers no use, and an entry-notice card
 * opens its own screen, where using it on a friend uses it up: the server's bag no longer holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class PropListTest {

    @Test
    public void bagListsTheOwnedPropsAndAnEntryCardIsUsedOnAFriend() throws Exception {
        AppStart.signIn("13800009601");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800009601", false);
        Store.User friend = AppStart.server.store.findPhone(86, "13800009602", true);
        user.follows.add(friend.uid);
        user.money = 100;
        MoneyEndpoints money = MoneyEndpoints.of(AppStart.server);
        money.giveProp(user.uid, 1);
        money.giveProp(user.uid, 2);
        Activity store = Robolectric.buildActivity(StorActivity.class,
                new Intent(home.getApplicationContext(), StorActivity.class)).setup().get();
        store.findViewById(R.id.bag).performClick();
        ListView grid = store.findViewById(R.id.prop_list_grid);
        waitFor(() -> AppStart.viewTree(grid).contains("\"座驾\""));
        View row = grid.getChildAt(0);
        String tree = AppStart.viewTree(row);
        assertTrue(tree, tree.contains("\"进场通知卡\"") && tree.contains("\"座驾\"") && !tree.contains("\"守护卡\""));
        assertEquals(store.getString(R.string.my_lucky_money) + " 100",
                ((TextView) store.findViewById(R.id.lucky_money_text)).getText().toString());

        row.findViewById(R.id.cell1).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button_click_yes).getVisibility());

        row.findViewById(R.id.cell0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity notice = Robolectric.buildActivity(LoginNotifyPropDetialActivity.class, detail).setup().get();
        ListView persons = notice.findViewById(R.id.pull_refresh_list);
        waitFor(() -> persons.getAdapter().getCount() > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450)); // a tap within 400 ms is a double click
        persons.getAdapter().getView(0, null, persons).findViewById(R.id.action_button).performClick();
        waitFor(() -> !bag(user).contains("进场通知卡"));
        assertTrue(bag(user), bag(user).contains("座驾"));
        AppStart.settle();
    }

    /** The props the server holds for the user. */
    private static String bag(Store.User user) {
        try {
            return AppStart.post(AppStart.server, "serv_getprops.php", "type=2&sessionid=" + AppStart.server.store.openSession(user));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
