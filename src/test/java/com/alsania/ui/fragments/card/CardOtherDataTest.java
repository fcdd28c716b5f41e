/*
 * Writes relationship, height and blood type into the other user's details on the fake server,
 * then opens that user's card. After page info loads, it switches to the profile tab and reads the
 * data fragment's text views. Height "172" must read "172cm", so the unit is added on display; the
 * other two values show exactly as set.
 */
package com.alsania.ui.fragments.card;

import android.content.Intent;
import android.os.Looper;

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

/** Another user's card: its data tab shows the profile values that user set (relationship, height, blood type). */
@RunWith(RobolectricTestRunner.class)
public class CardOtherDataTest {

    @Test
    public void dataTabShowsTheirProfileValues() throws Exception {
        AppStart.signIn("13800000991");
        AppStart.signIn("13800000992");
        Store.User other = AppStart.server.store.findPhone(86, "13800000991", false);
        // Set before the card opens, so its page info request already carries them.
        other.details.put("affectivestatus", "单身");
        other.details.put("height", "172");
        other.details.put("bloodtype", "AB");
        new AppStart().launch(HomeActivity.class.getName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", other.uid)).setup().get();
        CardOtherFragment page = (CardOtherFragment) card.cardFragment;
        AppStart.waitFor(() -> page.pageInfo != null);
        // A 500 ms idle lets the tabs finish setting up before the profile tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        page.profileTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CardOtherDataFragment data = page.dataFragment;
        assertEquals("单身", data.statusText.getText().toString());
        assertEquals("172cm", data.heightText.getText().toString());
        assertEquals("AB", data.bloodTypeText.getText().toString());
        AppStart.settle();
    }
}
