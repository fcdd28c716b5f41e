/*
 * Signs in, launches home, then resolves the game link through IntentRouter and expects no Intent
 * back. The game dialog is then the latest dialog shown. find walks its decor view depth-first for
 * the CocosWebView, and Robolectric's WebView shadow gives the last URL loaded. That URL's gmData
 * query parameter is parsed as JSON and checked for the signed-in user's id, game code 9000 and
 * role 3, and the view's current code must match.
 */
package game.cocos;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import app.util2.AppPrefs;
import app.util2.IntentRouter;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game link (showself://quwan) opens no screen: it shows the game over the top screen, a web
 * view that loads the configured game page with the signed-in user and game 9000 as a viewer (role 3).
 */
@RunWith(RobolectricTestRunner.class)
public class GameLinkTest {

    @Test
    public void gameLinkLoadsTheGameOverTheScreen() throws Exception {
        AppStart.signIn("13793000001");
        ApiServer server = AppStart.server();
        String page = server.url() + "/h5/game.html"; // the server's game page
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // A null result shows the router handled the link itself instead of returning an Intent to
        // start.
        assertNull(IntentRouter.resolveIntent("showself://quwan", home));

        Dialog game = ShadowDialog.getLatestDialog();
        CocosWebView view = find(game.getWindow().getDecorView());
        // The wrapped view is cast to the platform WebView so its Robolectric shadow can report
        // the last URL passed to it.
        String loaded = shadowOf((android.webkit.WebView) view.getView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page));
        // getQueryParameter decodes the percent-encoded gmData value before it is parsed as JSON.
        JSONObject gm = new JSONObject(Uri.parse(loaded).getQueryParameter("gmData"));
        // The expected uid comes from the saved login info, so it is the id of the user signed in
        // at the start.
        assertEquals(AppPrefs.loadLoginInfo(home).getUserId(), gm.getInt("uid"));
        assertEquals("9000", gm.getString("gmcode"));
        assertEquals(3, gm.getInt("role"));
        assertEquals("9000", view.getCurrentCode());
        game.dismiss();
        AppStart.settle();
    }

    /**
     * The search is depth-first and returns the first CocosWebView met, or null when the tree
     * holds none.
     */
    private static CocosWebView find(View view) {
        if (view instanceof CocosWebView) return (CocosWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CocosWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
