/*
 * Both tests sign in, then let chargeTab put the running version into the server's in-review set
 * and switch the vest home to its third tab to get HomeVestChargeFragment. The first gives the
 * user money on the server, waits for the balance text to show it, then confirms and expects the
 * Alipay recharge screen with type 116. The second picks the bank-card row first and expects the
 * deposit pay screen with type 122. The review set and key are held in fields so the @After method
 * can remove the key.
 */
package com.galtenix.checkVersion.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.alsania.ui.AliRechargeActivity;
import com.alsania.ui.YBDepositPayActivity;
import com.galtenix.checkVersion.activity.HomeVestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;

import apiserver.StartEndpoints;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vest home's charge tab shows the user's balance from the server and pays with the chosen
 * way: its default, Alipay, opens the Alipay recharge screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VestChargeTabTest {

    /**
     * Set and key stored by chargeTab; they stay null when a test fails before reaching it.
     */
    private Set<String> inReview;
    private String version;

    @After
    public void leaveReview() {
        // Runs after each test, passed or failed; the null check covers a test that threw before
        // chargeTab stored the set.
        if (inReview != null) inReview.remove(version);
    }

    @Test
    public void chargeTabShowsTheBalanceAndOpensTheChosenPayment() throws Exception {
        AppStart.signIn("13800000805");
        Store.User me = AppStart.server().store.findPhone(86, "13800000805", false);
        // Changed directly on the server's stored user before the tab loads, so the balance the
        // tab fetches is 805.
        me.money = 805;
        HomeVestChargeFragment charge = chargeTab();
        // The balance arrives asynchronously, so the wait covers both a view not yet created and
        // text not yet updated.
        AppStart.waitFor(() -> charge.balanceText != null && charge.balanceText.getText().toString().endsWith("805"));

        Intent pay = confirm(charge);
        assertEquals(AliRechargeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(116, pay.getIntExtra("type", 0));
        AppStart.settle();
    }

    @Test
    public void theBankCardOptionOpensTheBankCardPayment() throws Exception {
        AppStart.signIn("13800000805");
        HomeVestChargeFragment charge = chargeTab();
        // Waits until the fragment has built its views before its view tree is searched for the
        // bank-card row.
        AppStart.waitFor(() -> charge.confirmButton != null);
        ((View) AppStart.findText(charge.getView(), "银行卡支付").getParent()).performClick();

        Intent pay = confirm(charge);
        assertEquals(YBDepositPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(122, pay.getIntExtra("type", 0)); // 储蓄卡支付, not the credit card's 121
        AppStart.settle();
    }

    /** The vest home, shown while this version is in review, on its charge tab. */
    private HomeVestChargeFragment chargeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        inReview = StartEndpoints.of(AppStart.server()).versionsInReview;
        version = info.packageName + "_" + info.versionName;
        inReview.add(version);
        HomeVestActivity vest = (HomeVestActivity) new AppStart().launch(HomeVestActivity.class.getName());
        // Advances the main looper by one simulated second so delayed start work runs before the
        // tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tab index 2 is the charge tab; clicking it makes currentFragment the charge fragment
        // returned below.
        vest.tabViews[2].performClick();
        return (HomeVestChargeFragment) vest.currentFragment;
    }

    /** Taps confirm and gives the payment screen that it opens. */
    private static Intent confirm(HomeVestChargeFragment charge) {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the start opened before
        // The queue of started activities was drained first, so the next one read is the intent
        // this tap opens, or null if it opens none.
        charge.confirmButton.performClick();
        return shadowOf(app).getNextStartedActivity();
    }
}
