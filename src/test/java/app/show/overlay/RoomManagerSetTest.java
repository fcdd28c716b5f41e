/*
 * Checks the host making a viewer a room manager from the viewer's card. Both users are signed in,
 * and a room is made for the host and opened on the push screen through RoomEntry. The host enters
 * the room, and the viewer is added to the room's audience in the store. The test opens the host's
 * audience dialog and selects the first tab. It clicks the viewer's row to get the card and opens
 * the card's actions through actionsOf. After tapping set manager it checks the toast and the
 * server's usermanagers reply. It also checks that the actions now hide set and show cancel, both
 * on the same card and on a card opened again. In finally the push activity is destroyed and the
 * room removed.
 */
package app.show.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alsania.show.utils.MyAudienceDialog;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host makes a viewer a manager of the room from the viewer's card (opened from the audience
 * list; its actions' "set manager"): the server keeps the viewer as the room's manager, and the
 * card's actions then offer to cancel it instead, also on the card opened again from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerSetTest {

    @Test
    public void hostMakesAViewerManagerFromTheViewersCard() throws Exception {
        // The viewer is signed in first so that its user exists in the store for findPhone; the
        // host, signed in second, is the one the app then acts as.
        AppStart.signIn("13803000011");
        AppStart.signIn("13803000010");
        Store store = AppStart.server().store;
        Store.User viewer = store.findPhone(86, "13803000011", false);
        Store.User host = store.findPhone(86, "13803000010", false);
        // A known nickname lets the audience rows be searched by text.
        viewer.nickname = "viewer11";
        Store.Room room = store.addRoom(host, "set manager");
        room.live = false;
        ActivityController<PushStreamActivity> opening = null;
        try {
            Activity home = new AppStart().launch(HomeActivity.class.getName());
            RoomEntry.startPushStreamWithType((BaseActivity) home, room.roomid, 0, 2);
            Intent[] next = new Intent[1];
            // Once an intent is found it stays; the first test ends the wait before another poll
            // could replace it.
            AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(home).getNextStartedActivity()) != null);
            // windowFocusChanged(true) gives the activity window focus, as it has once shown on a
            // device.
            opening = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup().windowFocusChanged(true);
            PushStreamActivity push = opening.get();
            AppStart.waitFor(() -> push.streamerInitDone);
            push.findViewById(R.id.enter_room).performClick();
            // Waits until the server marks the room pushing and the screen holds its base info.
            AppStart.waitFor(() -> room.pushing && push.roomBaseInfo != null);
            AppStart.settle();
            // The viewer is added after the room is up, so the audience list the dialog asks for
            // includes them.
            room.audience.add(viewer.uid);

            // the audience tab of the host's audience dialog lists the viewer; a tap opens the card
            push.roomUiFragment.audienceEntryLayout.performClick();
            MyAudienceDialog dialog = push.roomUiFragment.audienceDialog.audienceDialog;
            // After the dialog's fragments have views, the first tab is tapped through the tab
            // layout's first child.
            AppStart.waitFor(() -> dialog.getView() != null && dialog.fragments != null && dialog.fragments.get(1).getView() != null);
            ((android.view.ViewGroup) dialog.tabLayout.getChildAt(0)).getChildAt(0).performClick();
            ListView[] list = new ListView[1];
            AppStart.waitFor(() -> dialog.fragments.get(0).getView() != null
                    && (list[0] = dialog.fragments.get(0).getView().findViewById(R.id.lv_visitlist)) != null
                    && AppStart.viewTree(rows(list[0])).contains("viewer11"));
            // Each row is rendered until one holds the nickname; that index is the position given
            // to performItemClick.
            int at = 0;
            while (!AppStart.viewTree(((HeaderViewListAdapter) list[0].getAdapter()).getView(at, null, list[0])).contains("viewer11")) at++;
            // A null view with the position calls the list's item click listener directly.
            list[0].performItemClick(null, at, 0);
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
            Dialog card = ShadowDialog.getLatestDialog();
            AppStart.settle();

            Dialog actions = actionsOf(card);
            assertEquals(View.GONE, actions.findViewById(R.id.cancel_admin).getVisibility());
            AppStart.tap(actions.findViewById(R.id.setting_admin));
            AppStart.waitFor(() -> "已设为场控".equals(AppStart.toastText()));
            // The server is asked for the viewer's manager records; one with fid equal to the
            // host's uid shows the setting was stored.
            String managed = AppStart.post(AppStart.server(), "v2/yrooms/usermanagers", "uid=" + viewer.uid);
            assertTrue(managed, managed.contains("\"fid\":" + host.uid));

            // The actions are opened again from the same card to see its new state.
            actions = actionsOf(card);
            assertEquals(View.GONE, actions.findViewById(R.id.setting_admin).getVisibility());
            assertEquals(View.VISIBLE, actions.findViewById(R.id.cancel_admin).getVisibility());

            // the card opened again from the list hears from the server that the viewer manages the room
            Dialog before = actions;
            // Both old dialogs are dismissed, and the wait below compares against them, so it
            // passes only when a new card shows.
            actions.dismiss();
            card.dismiss();
            list[0].performItemClick(null, at, 0);
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != card && ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail) != null);
            actions = actionsOf(ShadowDialog.getLatestDialog());
            assertEquals(View.GONE, actions.findViewById(R.id.setting_admin).getVisibility());
            assertEquals(View.VISIBLE, actions.findViewById(R.id.cancel_admin).getVisibility());
            AppStart.settle();
        } finally {
            if (opening != null) opening.pause().stop().destroy();
            store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The list's rows, in a frame. */
    private static View rows(ListView list) {
        // All adapter positions but the last are rendered into one frame so their texts can be
        // searched together.
        android.widget.FrameLayout frame = new android.widget.FrameLayout(list.getContext());
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) frame.addView(list.getAdapter().getView(i, null, list));
        return frame;
    }


    /** Opens the user's actions from the card (its detail button). */
    private static Dialog actionsOf(Dialog card) throws Exception {
        // The wait passes only for a dialog other than the card that has the set manager button,
        // that is, the actions dialog.
        AppStart.tap(card.findViewById(R.id.tv_detail));
        AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != card && ShadowDialog.getLatestDialog().findViewById(R.id.setting_admin) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
