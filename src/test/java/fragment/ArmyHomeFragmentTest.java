package fragment;

import android.app.Dialog;
import android.content.Intent;

import com.alsania.ui.ArmyCreateActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The army home fragment (an older copy of the army list that ArmyActivity shows; nothing opens
 * it, so it is shown in the fragment container by its class name): it lists the server's armies,
 * and for a user in none its menu offers creating one.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyHomeFragmentTest {

    @Test
    public void theArmiesAreListedAndTheMenuOffersCreatingOne() throws Exception {
        AppStart.signIn("13722000131");
        ApiServer api = AppStart.server();
        Store.User leader = api.store.findPhone(86, "13722000131", false);
        AppStart.post(api, "armyservice/armygroupinfo/saveCustArmyGroupInfo.do", "sessionid=" + api.store.openSession(leader) + "&armyName=首页军团&armyIconUrl=icon");

        AppStart.signIn("13722000132");
        HomeActivity home = (HomeActivity) new AppStart().launch(HomeActivity.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent(home, FragmentContainerActivity.class).putExtra("className", ArmyHomeFragment.class.getName())).setup().get();
        waitFor(() -> AppStart.viewTree(screen).contains("首页军团"));
        waitFor(screen.findViewById(R.id.tab_bar_menu_layout)::isClickable);

        screen.findViewById(R.id.tab_bar_menu_layout).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.army_create_not_join_layout).performClick();
        Intent create = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArmyCreateActivity.class.getName(), create.getComponent().getClassName());
        AppStart.settle();
    }
}
