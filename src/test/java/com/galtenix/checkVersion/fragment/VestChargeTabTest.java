package com.galtenix.checkVersion.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alsania.ui.AliRechargeActivity;
import com.galtenix.checkVersion.activity.HomeVestActivity;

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

    @Test
    public void chargeTabShowsTheBalanceAndOpensTheChosenPayment() throws Exception {
        AppStart.signIn("13800000805");
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        Set<String> inReview = StartEndpoints.of(AppStart.server()).versionsInReview;
        String version = info.packageName + "_" + info.versionName;
        inReview.add(version);
        try {
            Store.User me = AppStart.server().store.findPhone(86, "13800000805", false);
            me.money = 805;
            HomeVestActivity vest = (HomeVestActivity) new AppStart().launch(HomeVestActivity.class.getName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            vest.tabViews[2].performClick();
            HomeVestChargeFragment charge = (HomeVestChargeFragment) vest.currentFragment;
            AppStart.waitFor(() -> charge.balanceText != null && charge.balanceText.getText().toString().endsWith("805"));

            while (shadowOf(app).getNextStartedActivity() != null) ; // what the start opened before
            charge.confirmButton.performClick();
            Intent pay = shadowOf(app).getNextStartedActivity();
            assertEquals(AliRechargeActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals(116, pay.getIntExtra("type", 0));
            AppStart.settle();
        } finally {
            inReview.remove(version);
        }
    }
}
