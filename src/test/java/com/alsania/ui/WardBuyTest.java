package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.Duration;

import apiserver.MoneyEndpoints;
import apiserver.Store;
import com.alsania.domain.GetPropShallParser;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guard screen of the user's own card: renewing the guard of an anchor from the prop's detail is
 * debited from the balance and the list shows the longer guard; with too little balance the server's
 * message comes with the offer to recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class WardBuyTest {

    @Test
    public void renewingAGuardDebitsTheBalanceOrOffersRecharge() throws Exception {
        AppStart.signIn("13800000032");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800000032", false);
        Store.User anchor = AppStart.server.store.findPhone(86, "13800000033", true);
        user.money = 1500;
        MoneyEndpoints.of(AppStart.server).addWard(user.uid, anchor.uid, 30);
        // the card's guard list, as the card reads the user's props
        Serializable wards = (Serializable) GetPropShallParser.parseEmoji(
                AppStart.post(AppStart.server, "serv_getprop_shall.php", "anchor_uid=" + user.uid)).get("wardPropsBean");
        Intent intent = new Intent(home, WardMoreActivity.class).putExtra("list", wards).putExtra("id", user.uid);
        Activity ward = Robolectric.buildActivity(WardMoreActivity.class, intent).setup().get();
        assertEquals("有效期：30天", remain(ward));

        renew(ward);
        waitFor(() -> remain(ward).equals("有效期：60天"));
        assertEquals(500, user.money);

        renew(ward);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "秀币不足，请先充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(500, user.money);
    }

    private static String remain(Activity ward) {
        ListView props = ward.findViewById(R.id.list_prop);
        return ((TextView) props.getAdapter().getView(0, null, props).findViewById(R.id.tv_prop_remain_time_right)).getText().toString();
    }

    /** The prop's renew button, the detail's pay button and the confirmation, a double-click apart. */
    private static void renew(Activity ward) {
        ListView props = ward.findViewById(R.id.list_prop);
        View row = props.getAdapter().getView(0, null, props);
        row.findViewById(R.id.btn_prop_use_right_second).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_pay_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
