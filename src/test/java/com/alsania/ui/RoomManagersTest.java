/*
 * Signs a user in, makes them manager of a second user's room on the test server, then opens
 * ManageMoreActivity directly with the user's uid in the Intent's "id" extra. The list is read
 * through its adapter: the test builds the single row, clicks its action, and waits for the page's
 * empty-state text, which shows the list emptied after the server dropped the role.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import apiserver.MoneyEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static start.AppStart.waitFor;

/**
 * The rooms the user manages, from the own card's manage entry: each anchor's room is listed, and
 * giving up the manager's role in one takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagersTest {

    @Test
    public void givingUpARoomTakesItOffTheList() throws Exception {
        AppStart.signIn("13800000041");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800000041", false);
        Store.User anchor = AppStart.server.store.findPhone(86, "13800000042", true);
        anchor.nickname = "主播乙";
        // The only manager link of this user, so the list must hold exactly one row.
        MoneyEndpoints.of(AppStart.server).addManager(anchor.uid, user.uid);
        // the Intent the card's manage entry builds
        Bundle args = new Bundle();
        args.putInt("id", user.uid);
        Activity manage = Robolectric.buildActivity(ManageMoreActivity.class, new Intent(home, ManageMoreActivity.class).putExtras(args))
                .setup().get();
        ListView rooms = manage.findViewById(R.id.manage_list);
        waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
        // Passing no recycled view makes the adapter build a fresh row rather than reading the one
        // on screen; the click below goes through this row.
        View row = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("主播乙", ((TextView) row.findViewById(R.id.name)).getText().toString());

        row.findViewById(R.id.action_bg).performClick();
        TextView empty = manage.findViewById(R.id.emptiness_text);
        waitFor(() -> manage.getString(R.string.man_empty_text).equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
