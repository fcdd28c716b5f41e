package com.alsania.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import apiserver.MoneyEndpoints;
import apiserver.Store;
import com.alsania.domain.PrettyNumberInfo;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The pretty numbers of the user's own card: one taken into use shows as in use, a renewal is
 * debited from the balance and lengthens it, and one with too little balance gets the server's
 * message with the offer to recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckNumberTest {

    @Test
    public void numberIsUsedAndRenewedAgainstTheBalance() throws Exception {
        AppStart.signIn("13800000035");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800000035", false);
        user.money = 1000;
        MoneyEndpoints.of(AppStart.server).givePrettyNumber(user.uid, 51, "888888", 30);
        // the card's pretty numbers, as the card reads them, and the Intent its pretty-number entry builds
        network.BaseResponse numbers = new network.BaseResponse();
        numbers.setData(new org.json.JSONObject(AppStart.post(AppStart.server, "v2/users/prettynumber/" + user.uid, ""))
                .getJSONObject("data").toString());
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", numbers.parseList(PrettyNumberInfo.class, "entities"));
        args.putInt("id", user.uid);
        Activity luck = Robolectric.buildActivity(LuckNumMoreActivity.class, new Intent(home, LuckNumMoreActivity.class).putExtras(args))
                .setup().get();
        assertEquals("使用", rowView(luck, R.id.left_pretty_action_button).getText().toString());

        rowView(luck, R.id.left_pretty_action_button).performClick();
        waitFor(() -> rowView(luck, R.id.left_pretty_action_button).getText().toString().equals("取消使用"));

        renew(luck);
        waitFor(() -> rowView(luck, R.id.left_pretty_deadline).getText().toString().contains("60"));
        assertEquals(200, user.money);

        renew(luck);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "秀币不足，请先充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(200, user.money);
    }

    private static TextView rowView(Activity luck, int id) {
        ListView list = luck.findViewById(R.id.lucknum_listView);
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    /** The number's renew button and the confirmation, a fast-click apart. */
    private static void renew(Activity luck) {
        rowView(luck, R.id.left_pretty_extra).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }
}
