package com.alsania.show.view;

import android.net.Uri;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.WatchRoomTest;
import com.alsania.view.CocosWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room's game dialog (CocosGameDialog, which nothing creates, built as its constructor reads:
 * the watched room's screen, the room and a game web view): showing a game puts the web view in
 * the dialog and loads the configured game page for that game and room; its close button closes
 * the dialog and lets the game go.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosGameDialogTest {

    @Test
    public void gameLoadsInTheDialogAndCloseLetsItGo() throws Exception {
        AppStart.signIn("13795000021");
        ApiServer api = AppStart.server();
        String page = api.url() + "/h5/game.html"; // the server's game page
        Store.Room room = api.store.addRoom(api.store.addUser(null, "pw", "游戏主播", false), "cocos game");
        PullStreamActivity screen = null;
        try {
            HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
            screen = WatchRoomTest.watch(home, api, room, "13795000021");
            CocosWebView web = new CocosWebView(screen);
            web.setRoomInfo(room.roomid, 0);
            CocosGameDialog dialog = new CocosGameDialog(screen, room.roomid, web);
            dialog.showGame("9000", 0, "{}");
            AppStart.waitFor(() -> shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl() != null);
            assertTrue(dialog.isShowing());
            assertEquals(web, ((android.view.ViewGroup) dialog.findViewById(R.id.cocos_game_container)).getChildAt(0));
            String loaded = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(page));
            assertEquals("9000", Uri.parse(loaded).getQueryParameter("gmcode"));
            assertEquals(String.valueOf(room.roomid), Uri.parse(loaded).getQueryParameter("roomid"));
            assertEquals("9000", web.getCurrentCode());

            dialog.findViewById(R.id.cocos_game_close).performClick();
            assertFalse(dialog.isShowing());
            assertNull(web.getCurrentCode());
        } finally {
            if (screen != null) WatchRoomTest.opening.pause().stop().destroy();
            api.store.rooms.remove(room.roomid);
            AppStart.settle();
        }
    }
}
