package com.alsania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsania.domain.GuideActionInfo;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The activities screen that the service's guide action 11 opens (the fragment container naming
 * ActivitytFragment; the server never sends the action, so the test hands it to the service): it
 * lists the server's activities, the going one and the ended one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitytFragmentTest {

    @Test
    public void guideAction11ListsTheServersActivities() throws Exception {
        AppStart.signIn("13792000003");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Activity current = ((ShowSelfApp) home.getApplication()).getCurrentActivity(); // the home screen, in front
        ShowselfService service = Robolectric.buildService(ShowselfService.class).get();
        service.executeGuideAction(GuideActionInfo.jsonToGuideActionInfo("{\"action_type\":\"2\",\"action_sub_type\":\"11\"}"));
        Intent opened = shadowOf(current).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), opened.getComponent().getClassName());

        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        assertTrue(screen.contentFragment instanceof ActivitytFragment);
        ListView list = screen.findViewById(R.id.lv_activity);
        waitFor(() -> list.getAdapter().getCount() == 3); // two activities and the footer
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.activity_status_icon);
            icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertTrue(icons.toString(), icons.contains(R.drawable.my_page_item_end_bitton));
        AppStart.settle();
    }
}
