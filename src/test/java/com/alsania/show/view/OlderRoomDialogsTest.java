package com.alsania.show.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.binding.GiftPanelBaseBinding;
import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
            GiftPanelBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(screen), R.layout.gift_panel_base, null, false);
            boolean[] cancelled = {false};
            DialogWrapper wrapper = new DialogWrapper();
            wrapper.setCancelable2(true);
            wrapper.setOnCancelListener(d -> cancelled[0] = true);
            Dialog dialog = wrapper.createDialog(screen, binding.getRoot(), 1.0f, Gravity.BOTTOM);
            assertTrue(wrapper.isShowing());
            assertSame(binding.getRoot(), wrapper.getContentView());
            assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
            assertSame(binding.getRoot(), ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));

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
}
