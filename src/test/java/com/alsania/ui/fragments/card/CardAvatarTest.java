/*
 * Signs in the card's owner and then the viewer, and opens the owner's card by uid through the
 * "id" extra. After page info loads, it taps the background image. The child fragment manager must
 * then hold a BigAvatarFragment under the tag "dialog".
 */
package com.alsania.ui.fragments.card;

import android.content.Intent;
import android.os.Looper;

import com.alsania.ui.CardActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's card (opened with the "id" extra the lists' rows give it): a tap on its background shows their avatar large. */
@RunWith(RobolectricTestRunner.class)
public class CardAvatarTest {

    @Test
    public void backgroundTapShowsTheBigAvatar() throws Exception {
        AppStart.signIn("13800000831");
        AppStart.signIn("13800000832");
        Store.User other = AppStart.server.store.findPhone(86, "13800000831", false);
        new AppStart().launch(HomeActivity.class.getName());
        CardActivity card = Robolectric.buildActivity(CardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", other.uid)).setup().get();
        CardOtherFragment page = (CardOtherFragment) card.cardFragment;
        AppStart.waitFor(() -> page.pageInfo != null);
        page.getView().findViewById(R.id.ivBg).performClick();
        // Idling the main looper lets the fragment transaction commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getChildFragmentManager().findFragmentByTag("dialog") instanceof BigAvatarFragment);
        AppStart.settle();
    }
}
