/*
 * Opens UserProfileFragment in FragmentContainerActivity for another user and drives it against
 * the test server's store. Following the user must show up in the viewer's follows. The works tab
 * must list the one work posted through v2/users/video/operate, and tapping it must start
 * WorksDetailActivity for that user. Following someone who already follows the viewer must turn
 * the follow label to the mutual text. The profile tab must show the details put into the store.
 * Each test waits for the nickname in AppStart.viewTree before it touches the page.
 */
package app.profile;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile page (UserProfileFragment: nothing in the program creates it, so it is
 * opened in FragmentContainerActivity with the "id" argument it reads): it shows the user from the
 * server, its follow button follows them, its works tab (WorksFragment) lists their works and
 * opens one in the works player, and its profile tab (UserInfoFragment) shows the texts of their page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void profileFollowsTheUserAndItsWorksTabOpensAWork() throws Exception {
        // The star signs in first, so a session can be opened for it and a work posted under its
        // name before the viewer signs in.
        AppStart.signIn("13711000051");
        Store.User star = AppStart.server().store.findPhone(86, "13711000051", false);
        star.nickname = "star7151";
        // Posts one work for the star straight to the server, so the works tab later has exactly
        // one item to count.
        AppStart.post(AppStart.server, "v2/users/video/operate", "sessionid=" + AppStart.server.store.openSession(star)
                + "&operateCode=1&resourceType=2&thumbUrl=&text=night+market");
        // This later sign-in is the viewer, whose follows are checked below.
        AppStart.signIn("13711000052");
        Store.User me = AppStart.server.store.findPhone(86, "13711000052", false);
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", UserProfileFragment.class.getName()).putExtra("id", star.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("star7151"));

        screen.findViewById(R.id.rl_follow).performClick();
        // The follow is checked in the server's record of the viewer, not on the button.
        AppStart.waitFor(() -> me.follows.contains(star.uid));

        screen.findViewById(R.id.profile_tv_tackphoto).performClick();
        // Idling the main looper lets the works tab's fragment come up before rv_works is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView works = screen.findViewById(R.id.rv_works);
        AppStart.waitFor(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 1);
        // RecyclerView creates no child views until it is measured and laid out, so a 1080x1920
        // pass is forced here to give getChildAt(0) a row to click.
        works.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        works.layout(0, 0, 1080, 1920);
        works.getChildAt(0).performClick();
        // Other activities may have been started earlier in the run, so started intents are
        // drained until the one for WorksDetailActivity comes up.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (open != null && !WorksDetailActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The work opens for its author, whose uid is passed in the "uid" extra.
        assertEquals(star.uid, open.getIntExtra("uid", 0));
        AppStart.settle();
    }

    @Test
    public void followingAFanShowsTheFollowAsMutual() throws Exception {
        AppStart.signIn("13711000055");
        Store.User fan = AppStart.server().store.findPhone(86, "13711000055", false);
        fan.nickname = "fan7155";
        AppStart.signIn("13711000056");
        Store.User me = AppStart.server.store.findPhone(86, "13711000056", false);
        // The fan's follow of the viewer is put directly into the store, so the viewer's click
        // makes the follow two-way.
        fan.follows.add(me.uid);
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", UserProfileFragment.class.getName()).putExtra("id", fan.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("fan7155"));

        screen.findViewById(R.id.rl_follow).performClick();
        AppStart.waitFor(() -> me.follows.contains(fan.uid));
        TextView follow = screen.findViewById(R.id.tv_follow);
        // The label starts as "关注"; waiting for it to change and then asserting "互相关注" separates
        // the mutual result from any other change of text.
        AppStart.waitFor(() -> !"关注".equals(follow.getText().toString()));
        assertEquals("互相关注", follow.getText().toString());
        AppStart.settle();
    }

    @Test
    public void profileTabShowsTheirDetails() throws Exception {
        AppStart.signIn("13711000053");
        Store.User star = AppStart.server().store.findPhone(86, "13711000053", false);
        star.nickname = "star7153";
        // Two detail texts are placed in the store: the occupation is searched for anywhere in the
        // view tree, and the interest is read from its own view.
        star.details.put("occupation", "lighthouse keeper");
        star.details.put("interest", "kites");
        AppStart.signIn("13711000054");
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", UserProfileFragment.class.getName()).putExtra("id", star.uid);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("star7153"));
        screen.findViewById(R.id.profile_tv_info).performClick();
        // Idling lets the info tab's fragment be created before the wait looks for its texts.
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("lighthouse keeper"));
        assertEquals("kites", ((android.widget.TextView) screen.findViewById(R.id.user_info_interest)).getText().toString());
        AppStart.settle();
    }
}
