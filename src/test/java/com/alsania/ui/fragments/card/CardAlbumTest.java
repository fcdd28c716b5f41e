/*
 * Signs in a card owner, publishes a text work as that owner through the fake server's video
 * operate endpoint, then opens the owner's card as a second user. Once the card's page info
 * arrives, the test switches to the album tab and waits for exactly one work. It lays the
 * RecyclerView out so its first item exists, then taps it. The started Intent must name
 * WorksDetailActivity with position 0 and the owner's uid.
 */
package com.alsania.ui.fragments.card;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Another user's card: its album tab lists the works that user published; a tap opens that work in the works player. */
@RunWith(RobolectricTestRunner.class)
public class CardAlbumTest {

    @Test
    public void albumTabListsTheirWorksAndOpensOne() throws Exception {
        // The first sign-in creates the owner's account; the second leaves the viewer signed in.
        AppStart.signIn("13800000993");
        AppStart.signIn("13800000994");
        Store.User other = AppStart.server.store.findPhone(86, "13800000993", false);
        // openSession gives the owner a session so the work is posted as theirs. The text is
        // form-encoded, so "+" becomes a space and the stored text is "harbour lights".
        AppStart.post(AppStart.server, "v2/users/video/operate", "sessionid=" + AppStart.server.store.openSession(other)
                + "&operateCode=1&resourceType=2&thumbUrl=&text=harbour+lights");
        new AppStart().launch(HomeActivity.class.getName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", other.uid)).setup().get();
        CardOtherFragment page = (CardOtherFragment) card.cardFragment;
        AppStart.waitFor(() -> page.pageInfo != null);
        // A 500 ms idle lets the card's tabs finish setting up before the album tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        page.albumTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CardAlbumFragment album = page.albumFragment;
        AppStart.waitFor(() -> album.works.size() == 1);
        assertEquals("harbour lights", album.works.get(0).getText());
        // A RecyclerView has no children until it is measured and laid out. At 1080x1920 the
        // single work becomes child 0.
        album.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        album.recyclerView.layout(0, 0, 1080, 1920);
        album.recyclerView.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("initialPosition", -1));
        assertEquals(other.uid, open.getIntExtra("uid", 0));
        AppStart.settle();
    }
}
