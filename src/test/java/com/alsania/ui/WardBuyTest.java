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
import org.robolectric.RuntimeEnvironment;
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
 * The guard screen of the user's own card: renewing the guard of an anchor from the prop's detail is
 * debited from the balance and the list shows the longer guard; with too little balance the server's
 * message comes with the offer to recharge. A guard is taken into use, and the guard switch turned.
 */
@RunWith(RobolectricTestRunner.class)
public class WardBuyTest {

    @Test
    public void renewingAGuardDebitsTheBalanceOrOffersRecharge() throws Exception {
        Store.User user = signInAsGuard("13800000032", "13800000033");
        user.money = 1500;
        Activity ward = openGuards(user);
        assertEquals("有效期：30天", remain(ward));

        renew(ward);
        waitFor(() -> remain(ward).equals("有效期：60天"));
        assertEquals(500, user.money);

        renew(ward);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "秀币不足，请先充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(500, user.money);
    }

    /** The owner's card: the guard's use button takes it into use, the title's switch turns the guard switch over. */
    @Test
    public void guardIsTakenIntoUseAndTheSwitchTurnsOver() throws Exception {
        Store.User user = signInAsGuard("13800000038", "13800000039");
        Activity ward = openGuards(user);
        TextView useButton = row(ward).findViewById(R.id.btn_prop_use_right);
        assertEquals("使用", useButton.getText().toString());
        useButton.performClick();
        waitFor(() -> ((TextView) row(ward).findViewById(R.id.btn_prop_use_right)).getText().toString().equals("取消使用"));

        TextView switchButton = ward.findViewById(R.id.tv_right);
        assertEquals(ward.getString(R.string.ward_close), switchButton.getText().toString());
        switchButton.performClick();
        waitFor(() -> switchButton.getText().toString().equals(ward.getString(R.string.ward_open)));
        assertEquals(1, app.common.AppPreferences.getCardSwitch());
    }

    /** A user who guards an anchor for 30 days, signed in. */
    private static Store.User signInAsGuard(String phone, String anchorPhone) throws Exception {
        AppStart.signIn(phone);
        new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, phone, false);
        Store.User anchor = AppStart.server.store.findPhone(86, anchorPhone, true);
        MoneyEndpoints.of(AppStart.server).addWard(user.uid, anchor.uid, 30);
        return user;
    }

    /** The guard screen of the user's own card, with the card's guard list as the card reads the user's props. */
    private static Activity openGuards(Store.User user) throws Exception {
        Serializable wards = (Serializable) GetPropShallParser.parseEmoji(
                AppStart.post(AppStart.server, "serv_getprop_shall.php", "anchor_uid=" + user.uid)).get("wardPropsBean");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WardMoreActivity.class).putExtra("list", wards).putExtra("id", user.uid);
        return Robolectric.buildActivity(WardMoreActivity.class, intent).setup().get();
    }

    private static View row(Activity ward) {
        ListView props = ward.findViewById(R.id.list_prop);
        return props.getAdapter().getView(0, null, props);
    }

    private static String remain(Activity ward) {
        return ((TextView) row(ward).findViewById(R.id.tv_prop_remain_time_right)).getText().toString();
    }

    /** The prop's renew button, the detail's pay button and the confirmation, a double-click apart. */
    private static void renew(Activity ward) {
        row(ward).findViewById(R.id.btn_prop_use_right_second).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_pay_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }
}
