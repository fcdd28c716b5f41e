package com.alsania.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The vehicles of the user's own card: one taken into use shows as in use, a renewal is debited from
 * the balance and lengthens it, and a renewal with too little balance gets the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class MotoringTest {

    @Test
    public void vehicleIsUsedAndRenewedAgainstTheBalance() throws Exception {
        AppStart.signIn("13800000034");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800000034", false);
        user.money = 600;
        MoneyEndpoints.of(AppStart.server).giveProp(user.uid, 2);
        // the card's vehicle list and the Intent its vehicle entry builds
        Serializable cars = (Serializable) GetPropShallParser.parseEmoji(
                AppStart.post(AppStart.server, "serv_getprop_shall.php", "anchor_uid=" + user.uid)).get("vehiclePropsBean");
        Intent intent = new Intent(home, MotoringMoreActivity.class).putExtra("list", cars).putExtra("id", user.uid);
        Activity motoring = Robolectric.buildActivity(MotoringMoreActivity.class, intent).setup().get();
        assertEquals("使用", rowView(motoring, 2131301021).getText().toString());

        rowView(motoring, 2131301021).performClick();
        waitFor(() -> rowView(motoring, 2131301021).getText().toString().equals("取消使用"));

        renew(motoring);
        waitFor(() -> rowView(motoring, 2131299192).getText().toString().contains("60"));
        assertEquals(100, user.money);

        renew(motoring);
        waitFor(() -> "秀币不足，请先充值".equals(AppStart.toastText()));
        assertEquals(100, user.money);
    }

    private static TextView rowView(Activity motoring, int id) {
        ListView list = motoring.findViewById(R.id.listView_more);
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    /** The vehicle's renew button, the renewal popup's button and the confirmation, a double-click apart. */
    private static void renew(Activity motoring) {
        rowView(motoring, 2131301019).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_click).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
