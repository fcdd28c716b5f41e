/*
 * Hosts the glory fragment in FragmentContainerActivity after sign-in and the home launch, then
 * waits for the list to fill. It checks that row 0 is the board titled 人气榜, clicks that row, and
 * expects the next started Intent to target GloryActivity with the same title extra.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.GloryActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The glory fragment (nothing opens it; it is shown in the fragment container by its class name):
 * it lists the server's glory boards, and a board opens its glory page with the board's type.
 */
@RunWith(RobolectricTestRunner.class)
public class GloryFragmentTest {

    @Test
    public void aBoardOpensItsGloryPage() throws Exception {
        AppStart.signIn("13722000061");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(home, FragmentContainerActivity.class).putExtra("className", GloryFragment.class.getName())).setup().get();
        ListView list = screen.findViewById(R.id.glory_list);
        // The wait ends only once the adapter holds more than two items, so row 0 is read after
        // the server's boards have arrived.
        waitFor(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("人气榜", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // performItemClick with position 0 and id 0 runs the list's item listener as a tap would,
        // using the row view just built.
        list.performItemClick(row, 0, 0);
        // getNextStartedActivity takes the oldest queued start, so any start still queued from
        // earlier would be read here instead of GloryActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GloryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("人气榜", next.getStringExtra("title"));
        AppStart.settle();
    }
}
