/*
 * Opens an activity's three screens directly, with the aid and title extras they read, and checks
 * them against persons who declared for that activity on the test server. The declare helper makes
 * a user join by posting a declaration with that user's session. Each test then checks what the
 * screen shows and which Intent a click starts. For the coming activity, the test checks both a
 * joined viewer and a viewer who has not joined.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.activity.ActvyPersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * An activity's screens (nothing in the app opens them: the activities tab's row click is an empty
 * listener), opened with the extras they read: the running activity lists the server's persons,
 * the most voted first, and a row opens the person's page; the ended one shows its persons'
 * pictures, each opening the person's page; the coming one's page offers applying to whoever has
 * not joined, and its persons' list to a person.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreensTest {

    /**
     * Signs the phone in, finds its server user by scanning the users for a matching phone (the
     * last match is kept), and posts a declaration for the aid with a session opened for that
     * user. The user then counts as joined to that activity on the server.
     */
    private static Store.User declare(String phone, int aid) throws Exception {
        AppStart.signIn(phone);
        Store store = AppStart.server().store;
        Store.User user = null;
        for (Store.User u : store.users.values()) if (phone.equals(u.phone)) user = u;
        AppStart.post(AppStart.server(), "serv_updateactintro.php", "sessionid=" + store.openSession(user) + "&aid=" + aid + "&note=hi");
        return user;
    }

    @Test
    public void theRunningActivityListsItsPersonsAndARowOpensThePerson() throws Exception {
        // The declaring user differs from the viewer signed in next, so the row looked for below
        // belongs to someone other than the viewer.
        Store.User person = declare("13900000501", 1);
        AppStart.signIn("13900000502");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        ProceedActiActivity screen = Robolectric.buildActivity(ProceedActiActivity.class,
                new Intent(home, ProceedActiActivity.class).putExtra("aid", 1).putExtra("title", "活动")).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // More than two rows are awaited because the search below looks only at positions 1 to
        // count-2, so at least one row must lie in that range.
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("好声音大赛", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(screen.getString(R.string.show_actvy_application), ((TextView) screen.findViewById(R.id.button_clear)).getText().toString());
        // row stays -1 when no row shows the person's nickname; when several do, the last one
        // wins.
        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (person.nickname.equals(((TextView) view.findViewById(R.id.actvy_partner_name)).getText().toString())) row = i;
        }
        // A view built fresh by the adapter is clicked, so the click must be wired inside getView,
        // not through a list item listener.
        list.getAdapter().getView(row, null, list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActvyPersonActivity.class.getName(), next.getComponent().getClassName());
        // The person page learns whose page it is from the fuid extra, which must be the declaring
        // user's uid.
        assertEquals(person.uid, next.getIntExtra("fuid", 0));
        AppStart.settle();
    }

    @Test
    public void theEndedActivityShowsItsPersonsPictures() throws Exception {
        Store.User person = declare("13900000503", 2);
        AppStart.signIn("13900000504");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        StopedActiActivity screen = Robolectric.buildActivity(StopedActiActivity.class,
                new Intent(home, StopedActiActivity.class).putExtra("aid", 2).putExtra("title", "活动")).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() > 2);
        assertEquals("街舞大赛", ((TextView) screen.findViewById(R.id.activity_title)).getText().toString());
        // Here the picture inside the first person row takes the click, not the row itself.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_friend_image).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActvyPersonActivity.class.getName(), next.getComponent().getClassName());
        // The ended activity's aid, 2, travels on to the person page.
        assertEquals(2, next.getIntExtra("aid", 0));
        AppStart.settle();
    }

    @Test
    public void theComingActivityOffersApplyingOrItsPersons() throws Exception {
        // Here the declaring user stays signed in, so the page is seen by a joined user, and
        // button_clear appears once the page has loaded.
        declare("13900000506", 1);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        NextActiActivity joined = Robolectric.buildActivity(NextActiActivity.class,
                new Intent(home, NextActiActivity.class).putExtra("aid", 1)).setup().get();
        waitFor(() -> joined.findViewById(R.id.button_clear).getVisibility() == View.VISIBLE);
        joined.findViewById(R.id.button_clear).performClick();
        assertEquals(ActvyPersonActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A second, undeclared user sees button_clear gone, and the participation button leads to
        // ApplyActivity with the same aid 1.
        AppStart.signIn("13900000507");
        home = new AppStart().launch(HomeActivity.class.getName());
        NextActiActivity other = Robolectric.buildActivity(NextActiActivity.class,
                new Intent(home, NextActiActivity.class).putExtra("aid", 1)).setup().get();
        AppStart.settle();
        assertEquals(View.GONE, other.findViewById(R.id.button_clear).getVisibility());
        other.findViewById(R.id.activity_participation).performClick();
        Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(1, apply.getIntExtra("aid", 0));
    }
}
