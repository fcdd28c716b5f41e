/*
 * Each test builds one dialog or presenter directly and drives it with clicks, then checks its
 * views, the intents it starts and the listeners it calls. The host is a room screen entered
 * through WatchRoomTest.watch, except for the bubble picker, which is built over a
 * PublicBubbleActivity set up by Robolectric. Tests that add a room tear down
 * WatchRoomTest.opening's activity, remove the room and settle in their finally block, so no
 * screen or room carries into the next test. Fragment dialogs are shown and then flushed with
 * executePendingTransactions before their dialog or view is read.
 */
package com.alsania.show.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.binding.GiftPanelBaseBinding;
import app.room.RoomVisitorsFragment;
import app.room.VisitorListFragment;
import app.telrafen.AudienceHorizontalPresenter;
import app.telrafen.SeatDialogController;
import app.telrafen.SeatManagerDialog;
import app.telrafen.PublicBubbleDialog;
import apiserver.ChatEndpoints;
import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Older room dialogs that nothing in the program creates, built over a watched room as their
 * constructors and callers read them.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderRoomDialogsTest {

    /** DialogWrapper (the older gift panel's dialog) shows the panel at the bottom; a cancel runs its listener. */
    @Test
    public void dialogWrapperShowsAtTheBottomAndCancels() throws Exception {
        AppStart.signIn("13816000001");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "旧面板主播", false), "old wrapper");
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13816000001");
            // Inflated with no parent, so the root is free to become the dialog's content view.
            GiftPanelBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(screen), R.layout.gift_panel_base, null, false);
            boolean[] cancelled = {false};
            DialogWrapper wrapper = new DialogWrapper();
            // Cancelable is set and the cancel listener registered before the dialog is created.
            wrapper.setCancelable2(true);
            wrapper.setOnCancelListener(d -> cancelled[0] = true);
            // The layout is shown through createDialog with Gravity.BOTTOM, which the window's
            // gravity check below confirms.
            Dialog dialog = wrapper.createDialog(screen, binding.getRoot(), 1.0f, Gravity.BOTTOM);
            assertTrue(wrapper.isShowing());
            assertSame(binding.getRoot(), wrapper.getContentView());
            assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
            // The panel root is the first child of the window's content frame, the same view
            // getContentView returns.
            assertSame(binding.getRoot(), ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));

            // Settling lets the cancel callback run before the flag is checked.
            wrapper.cancelDialog();
            AppStart.settle();
            assertTrue(cancelled[0]);
            assertFalse(wrapper.isShowing());
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The older bubble picker (app.telrafen.PublicBubbleDialog) over the bubbles screen lists its bubbles; its settings button opens the bubble settings for that screen, its cancel closes it. */
    @Test
    public void publicBubbleDialogListsTheBubblesAndOpensTheSettings() throws Exception {
        AppStart.signIn("13816000021");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server().store.findPhone(86, "13816000021", false);
        // Two owned bubbles give the activity a list of exactly two to load.
        Map<Integer, Integer> owned = ChatEndpoints.bubblesOf(me);
        owned.put(901, 1);
        owned.put(902, 2);
        PublicBubbleActivity screen = Robolectric.buildActivity(PublicBubbleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicBubbleActivity.class)).setup().get();
        // The activity loads its bubbles from the server asynchronously, so the wait lets that
        // list fill before the dialog is built from it.
        AppStart.waitFor(() -> screen.mbubbleList.size() == 2);

        PublicBubbleDialog dialog = new PublicBubbleDialog(screen, screen.mbubbleList);
        boolean[] told = {false};
        dialog.setActionListener(new PublicBubbleDialog.BubbleActionListener() {
            @Override
            public void onBubbleSelected(int type, int index, int status) {
            }

            @Override
            public void onDismiss() {
                told[0] = true;
            }
        });
        // The transaction is flushed and the looper settled, so getDialog and getView are non-null
        // below.
        dialog.show(screen.getSupportFragmentManager(), "bubbles");
        screen.getSupportFragmentManager().executePendingTransactions();
        AppStart.settle();
        assertTrue(dialog.getDialog().isShowing());
        // The grid is found by its numeric id. Its adapter holds the same two bubbles the activity
        // loaded.
        RecyclerView grid = dialog.getView().findViewById(2131298622);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Clicking the view with this id starts ShowPublicBubbleSettingActivity with type 1 in its
        // extras.
        dialog.getView().findViewById(2131296601).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowPublicBubbleSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("type", -1));

        // Clicking the view with this id calls the listener's onDismiss and finishes the hosting
        // screen, which the two asserts below check.
        dialog.getView().findViewById(2131296597).performClick();
        AppStart.settle();
        assertTrue(told[0]);
        assertTrue(screen.isFinishing());
        AppStart.settle();
    }

    /** SeatManagerDialog, as SeatDialogController builds it over a watched room, shows the audience (counting the viewer), VIP-seat, guard and control tabs; the audience tab lists the viewer and the VIP-seat tab (RoomVisitorsFragment) opens with its empty list. */
    @Test
    public void seatManagerDialogShowsTheRoomTabs() throws Exception {
        AppStart.signIn("13821000001");
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "旧席位主播", false), "old seats");
        PullStreamActivity screen = null;
        SeatDialogController controller = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13821000001");
            String me = api.store.findPhone(86, "13821000001", false).nickname;
            controller = new SeatDialogController(screen);
            // Shows a SeatManagerDialog that the code then finds under the fragment tag vip.
            controller.showDialog(0, false);
            screen.getSupportFragmentManager().executePendingTransactions();
            AppStart.settle();
            SeatManagerDialog dialog = (SeatManagerDialog) screen.getSupportFragmentManager().findFragmentByTag("vip");
            assertTrue(dialog.getDialog().isShowing());
            com.flyco.tablayout.CommonTabLayout tabs = dialog.getView().findViewById(R.id.layout_tab);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleView(i).getText().toString());
            // The audience count of 1 is the signed-in viewer. The guard and control counts are 0
            // in this freshly added room.
            assertEquals(List.of("观众(1)", "贵宾席", "守护(0)", "场控(0)"), titles);

            // Tab pages live in the dialog's child fragment manager. The first one is the audience
            // list.
            List<androidx.fragment.app.Fragment> pages = dialog.getChildFragmentManager().getFragments();
            assertTrue(pages.get(0) instanceof VisitorListFragment);
            // Polls until the viewer's nickname appears quoted in the page's view tree, since the
            // list fills asynchronously.
            AppStart.waitFor(() -> AppStart.viewTree(pages.get(0).getView()).contains("\"" + me + "\""));
            ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
            AppStart.settle();
            RoomVisitorsFragment seats = (RoomVisitorsFragment) dialog.getChildFragmentManager().getFragments().get(1);
            android.widget.ListView list = seats.getView().findViewById(R.id.listview);
            // Row 0 of the list adapter carries the nodata view. It becomes visible once the page
            // finds the room's list empty.
            android.view.View header = list.getAdapter().getView(0, null, list);
            AppStart.waitFor(() -> header.findViewById(R.id.nodata).getVisibility() == android.view.View.VISIBLE);
        } finally {
            // The controller is unregistered before the activity is torn down.
            if (controller != null) controller.unregister();
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }

    /** The older audience row (app.telrafen.AudienceHorizontalPresenter) over a watched room lists the viewers who join, the biggest contributor first, never the anchor, and drops one who leaves. */
    @Test
    public void audiencePresenterFillsTheRoomAudienceRow() throws Exception {
        AppStart.signIn("13821000002");
        ApiServer api = AppStart.server();
        Store.User anchor = api.store.addUser(null, "pw", "旧观众行主播", false);
        Store.Room room = api.store.addRoom(anchor, "old audience row");
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13821000002");
            Store.User me = api.store.findPhone(86, "13821000002", false);
            Store.User other = api.store.addUser(null, "pw", "旧观众行来客", false);
            HorizontalListView row = new HorizontalListView(screen, null);
            AudienceHorizontalPresenter presenter = new AudienceHorizontalPresenter(screen, new android.widget.ImageView(screen), row);
            // Three joins with day_contribute 5, 30 and 99. The highest of them belongs to the
            // anchor.
            presenter.onAudienceJoin(new JSONObject().put("uid", me.uid).put("avatar", me.avatar).put("day_contribute", 5));
            presenter.onAudienceJoin(new JSONObject().put("uid", other.uid).put("avatar", other.avatar).put("day_contribute", 30));
            presenter.onAudienceJoin(new JSONObject().put("uid", anchor.uid).put("avatar", anchor.avatar).put("day_contribute", 99));
            AppStart.settle();
            com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) row.getAdapter();
            List<Integer> uids = new ArrayList<>();
            for (Object o : adapter.getData()) uids.add(((com.alsania.show.bean.RoomAudienceBean) o).getUid());
            // The expected row holds other (30) before me (5) and no anchor, despite the anchor's
            // larger 99.
            assertEquals(List.of(other.uid, me.uid), uids);

            // A leave names only the uid. Afterwards the row drops to the one remaining viewer.
            presenter.onAudienceLeave(new JSONObject().put("uid", other.uid));
            AppStart.settle();
            assertEquals(1, adapter.getData().size());
            assertEquals(me.uid, ((com.alsania.show.bean.RoomAudienceBean) adapter.getData().get(0)).getUid());
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
