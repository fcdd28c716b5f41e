/*
 * Holds two tests of the mass list page. The first sends a mass through the send page opened from
 * the army menu, then finds it in the list and checks its room, message text and date. The second
 * posts masses straight to the server and drives the list's paging methods directly. It starts a
 * next-page load and then a header refresh, and checks that the refreshed first page is what the
 * list ends with. Rooms added to the shared store are removed in finally blocks.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * A legion's mass from the army page's menu: the leader calls the members to a room (a mass with
 * no room is refused with the app's own prompt), and the menu's mass list shows it, dated today.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyMassTest {

    @Test
    public void aMassSentIsListed() throws Exception {
        AppStart.signIn("13800000903");
        ApiServer api = AppStart.server();
        Store.User leader = api.store.findPhone(86, "13800000903", false);
        String session = api.store.openSession(leader);
        AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + session + "&armyName=群发军团&armyIconUrl=icon");
        // The room's owner is a separate user from the leader, so the mass calls members to
        // another user's room.
        Store.Room room = api.store.addRoom(api.store.addUser("mass-anchor", "", "群发主播", false), "群发的房间");
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            ArmyActivity page = Robolectric.buildActivity(ArmyActivity.class, new Intent(home, ArmyActivity.class)).setup().get();
            waitFor(page.findViewById(R.id.army_button)::isClickable);
            page.findViewById(R.id.army_button).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.menu_mass_hint_item).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            SendMassTeamActivity send = Robolectric.buildActivity(SendMassTeamActivity.class, opened).setup().get();
            // Sends with the room input still empty, which the app refuses with its prompt. The
            // toast is checked at once, without waiting.
            send.sendButton.performClick();
            assertEquals(send.getString(R.string.send_mass_team_promp), AppStart.toastText());
            ((EditText) send.findViewById(R.id.rid_input)).setText(String.valueOf(room.roomid));
            send.sendButton.performClick();
            waitFor(() -> send.getString(R.string.send_requst_success).equals(AppStart.toastText()));

            // The same army page is reused, and its menu button has already passed the clickable
            // wait.
            page.findViewById(R.id.army_button).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.menu_mass_list_item).performClick();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ArmyMassListActivity masses = Robolectric.buildActivity(ArmyMassListActivity.class, opened).setup().get();
            waitFor(() -> !masses.massList.isEmpty());
            // The newest mass is at index 0 and carries the room id that was typed.
            assertEquals(room.roomid, masses.massList.get(0).getRoomId());
            ListView list = masses.findViewById(R.id.mic_list);
            View row = list.getAdapter().getView(0, null, list);
            TextView message = row.findViewById(R.id.secondary_text_view);
            assertTrue(message.getText().toString(), message.getText().toString().contains("群发的房间"));
            // sent today
            String title = ((TextView) row.findViewById(R.id.title_text_view)).getText().toString();
            // The title must begin with today's month and day, two digits each joined by a dash.
            assertTrue(title, title.startsWith(new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date())));
            AppStart.settle();
        } finally {
            api.store.rooms.remove(room.roomid); // the home lists of later tests don't show it
        }
    }

    @Test
    public void aRefreshDuringANextPageLoadShowsTheFirstPage() throws Exception {
        AppStart.signIn("13833300052");
        ApiServer api = AppStart.server();
        String session = api.store.openSession(api.store.findPhone(86, "13833300052", false));
        String answer = AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + session + "&armyName=刷新军团&armyIconUrl=icon");
        int armyId = new org.json.JSONObject(answer).getJSONObject("data").getInt("armyGroupId");
        // Two rooms under different owners give two masses that can be told apart by room id.
        Store.Room first = api.store.addRoom(api.store.addUser("mass-first", "", "先群发", false), "先群发的房间");
        Store.Room second = api.store.addRoom(api.store.addUser("mass-second", "", "后群发", false), "后群发的房间");
        String send = "armyservice/custarmygroupsendmass/sendmass.do";
        try {
            AppStart.post(api, send, "sessionid=" + session + "&armyGroupId=" + armyId + "&roomId=" + first.roomid);
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            // Opens the list page directly with the legion id as the jid extra, without going
            // through the menu.
            ArmyMassListActivity masses = Robolectric.buildActivity(ArmyMassListActivity.class, new Intent(home, ArmyMassListActivity.class).putExtra("jid", armyId)).setup().get();
            // Only one mass exists at first, so the first load yields exactly one entry.
            waitFor(() -> masses.massList.size() == 1);
            // The second mass is sent after the first page has loaded, so it can only appear
            // through a new first page.
            AppStart.post(api, send, "sessionid=" + session + "&armyGroupId=" + armyId + "&roomId=" + second.roomid);

            masses.loadMass(); // the next page, from 1
            // Starts the header refresh right after the next-page call, while that load may still
            // be in flight.
            masses.onHeaderRefresh(null);
            // Waits until loading is false and two entries are held.
            waitFor(() -> !masses.loading && masses.massList.size() == 2);
            // Newest first: the second room at index 0 and the first room at index 1 show the list
            // holds the refreshed first page.
            assertEquals(second.roomid, masses.massList.get(0).getRoomId());
            assertEquals(first.roomid, masses.massList.get(1).getRoomId());
            AppStart.settle();
        } finally {
            api.store.rooms.remove(first.roomid);
            api.store.rooms.remove(second.roomid);
        }
    }
}
