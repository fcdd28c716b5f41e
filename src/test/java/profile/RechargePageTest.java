/*
 * Opens RechargeFragment in FragmentContainerActivity after signing in and launching to
 * HomeActivity, with the account's balance set in the server store beforehand. It waits for that
 * balance to appear in the view tree. It then selects the deposit card, taps pay, and checks the
 * extra on the payment screen's Intent.
 */
package profile;

import android.content.Intent;
import android.view.View;

import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.YBDepositPayActivity;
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
 * The older recharge page (profile.RechargeFragment: nothing in the program creates it, so it is
 * opened in FragmentContainerActivity): it shows one's coin balance from the server, and the pay
 * button opens the payment screen of the option chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePageTest {

    @Test
    public void balanceShowsAndChosenOptionOpensItsPayment() throws Exception {
        AppStart.signIn("13711000121");
        Store.User me = AppStart.server().store.findPhone(86, "13711000121", false);
        // The balance is set before launch so the fragment's request returns 877, which the wait
        // then looks for.
        me.money = 877;
        new AppStart().launch(HomeActivity.class.getName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("className", RechargeFragment.class.getName());
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        AppStart.waitFor(() -> AppStart.viewTree(screen).contains("877"));

        View depositCard = screen.findViewById(R.id.yb_deposit_pay);
        // The selector inside the deposit card picks that option before pay is tapped.
        depositCard.findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.btn_pay).performClick();
        // The started-activity queue can still hold Intents from the launch chain, so Intents are
        // taken one by one until the one for YBDepositPayActivity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (open != null && !YBDepositPayActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // This option's Intent is expected to carry 121 as its type extra.
        assertEquals(121, open.getIntExtra("type", 0));
        AppStart.settle();
    }
}
