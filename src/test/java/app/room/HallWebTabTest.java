/*
 * Launches HomeActivity and waits for the live-shows fragment and its pager adapter, then moves
 * the pager to the tag named "活动". It then searches the view tree of the WebViewFragment child for
 * a WebView. The URL that WebView last loaded must carry the tag4 path together with activity and
 * version parameters.
 */
package app.room;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.LiveShowsFragment;
import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A hall tag whose content is a web page shows that page, with the user's token and the app's version. */
@RunWith(RobolectricTestRunner.class)
public class HallWebTabTest {

    @Test
    public void webTagLoadsItsPage() throws Exception {
        AppStart.signIn("13800000075");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // One-element arrays let the lambdas below store the fragment and the WebView they find,
        // which a captured local variable cannot be assigned.
        LiveShowsFragment[] live = new LiveShowsFragment[1];
        AppStart.waitFor(() -> (live[0] = (LiveShowsFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("liveshow")) != null && live[0].pagerAdapter != null);
        int events = 0;
        while (!"活动".equals(live[0].tags.get(events).getTag_name())) events++;
        live[0].viewPager.setCurrentItem(events);
        android.webkit.WebView[] web = new android.webkit.WebView[1];
        // Each pass reads the child fragments again, so a WebViewFragment added after the pager
        // switch is still found.
        AppStart.waitFor(() -> {
            for (Fragment f : live[0].getChildFragmentManager().getFragments()) {
                if (f instanceof WebViewFragment && f.getView() != null) web[0] = find(f.getView());
            }
            return web[0] != null && shadowOf(web[0]).getLastLoadedUrl() != null;
        });
        String url = shadowOf(web[0]).getLastLoadedUrl();
        assertTrue(url, url.contains("/h5/tag4?activity=") && url.contains("&version="));
        AppStart.settle();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView it meets, or null when
     * the subtree holds none.
     */
    private static android.webkit.WebView find(View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
