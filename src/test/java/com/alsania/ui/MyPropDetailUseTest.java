/*
 * Both tests give the user props through MoneyEndpoints, open a session, and post serv_applyprop
 * so that pid 5 is in use. They then fetch the bag through RequestManager.getPropList(2) to get
 * the PropInfo objects passed as extras. The first test opens the detail of pid 6 while 5 is in
 * use, confirms the replace dialog, and checks that the server's current_pid becomes 6. The second
 * opens the in-use privilege and vehicle pid 2, checks that neither offers a use, and finds
 * current_pid still 5.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.domain.PropInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;

import apiserver.MoneyEndpoints;
import apiserver.Store;
import app.response.RequestManager;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * My prop's detail (nothing in the program opens it; the test gives it the "prop", "using" and
 * "usingid" extras it reads) for a timed privilege from my bag: with another privilege in use, its
 * use button asks to stop that one first, and confirming puts this one into use on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPropDetailUseTest {

    @Test
    public void useReplacesThePrivilegeInUse() throws Exception {
        AppStart.signIn("13733000002");
        Store.User me = AppStart.server().store.findPhone(86, "13733000002", false);
        MoneyEndpoints money = MoneyEndpoints.of(AppStart.server());
        money.giveProp(me.uid, 5);
        money.giveProp(me.uid, 6);
        // The session id is needed by the raw posts to serv_applyprop and serv_getprops; fuid
        // equal to uid applies the prop to the user's own account.
        String session = AppStart.server().store.openSession(me);
        AppStart.post(AppStart.server(), "serv_applyprop.php", "admin_pid=5&uid=" + me.uid + "&fuid=" + me.uid + "&sessionid=" + session);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        HashMap<Object, Object> bag = RequestManager.getInstance().getPropList(2, home);
        // current_pid 5 confirms that the apply took effect before any screen opens.
        assertEquals(5, bag.get("current_pid"));
        PropInfo inUse = null, other = null;
        // If either pid is missing from the bag, its variable stays null and building the Intent
        // throws.
        for (PropInfo p : (List<PropInfo>) bag.get("props")) {
            if (p.getAdmin_pid() == 5) inUse = p;
            if (p.getAdmin_pid() == 6) other = p;
        }

        Intent intent = new Intent(home, MyPropDetialActivity.class).putExtra("prop", other)
                .putExtra("using", inUse.getName()).putExtra("usingid", inUse.getAdmin_pid());
        Activity detail = Robolectric.buildActivity(MyPropDetialActivity.class, intent).setup().get();
        assertEquals("防踢特权", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        Button use = detail.findViewById(R.id.btn_prop);
        use.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the string resource followed by the in-use privilege's name in quotes and
        // a question mark.
        assertEquals(detail.getString(R.string.privilege_disable_using) + "\"隐身特权\"?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The button text changes to privilege_using once the server has answered; contentEquals
        // is used because getText returns a CharSequence.
        waitFor(() -> detail.getString(R.string.privilege_using).contentEquals(use.getText()));
        assertEquals("使用成功", AppStart.toastText());
        // The server is read back with the same session, so current_pid reflects this user's
        // active privilege.
        String answer = AppStart.post(AppStart.server(), "serv_getprops.php", "type=2&sessionid=" + session);
        assertTrue(answer, answer.contains("\"current_pid\":6"));
        AppStart.settle();
    }

    @Test
    public void thePrivilegeInUseAndAVehicleOfferNoUse() throws Exception {
        AppStart.signIn("13733000011");
        Store.User me = AppStart.server().store.findPhone(86, "13733000011", false);
        MoneyEndpoints money = MoneyEndpoints.of(AppStart.server());
        money.giveProp(me.uid, 5);
        money.giveProp(me.uid, 2);
        String session = AppStart.server().store.openSession(me);
        AppStart.post(AppStart.server(), "serv_applyprop.php", "admin_pid=5&uid=" + me.uid + "&fuid=" + me.uid + "&sessionid=" + session);
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        PropInfo inUse = null, vehicle = null;
        for (PropInfo p : (List<PropInfo>) RequestManager.getInstance().getPropList(2, home).get("props")) {
            if (p.getAdmin_pid() == 5) inUse = p;
            if (p.getAdmin_pid() == 2) vehicle = p;
        }

        Activity used = Robolectric.buildActivity(MyPropDetialActivity.class, new Intent(home, MyPropDetialActivity.class)
                .putExtra("prop", inUse).putExtra("using", inUse.getName()).putExtra("usingid", inUse.getAdmin_pid())).setup().get();
        Button use = used.findViewById(R.id.btn_prop);
        // Opened for the privilege already in use, the button already reads privilege_using.
        assertEquals(used.getString(R.string.privilege_using), use.getText().toString());
        use.performClick();
        // Tapping it shows no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Activity car = Robolectric.buildActivity(MyPropDetialActivity.class, new Intent(home, MyPropDetialActivity.class)
                .putExtra("prop", vehicle).putExtra("using", inUse.getName()).putExtra("usingid", inUse.getAdmin_pid())).setup().get();
        // For the vehicle, the use button is hidden entirely.
        assertEquals(android.view.View.GONE, car.findViewById(R.id.btn_prop).getVisibility());
        // The value line is the prefix, the count 1 from the single giveProp, and the pieces
        // suffix.
        assertEquals(car.getString(R.string.my_prop_detail_value) + 1 + car.getString(R.string.prop_pieces),
                ((TextView) car.findViewById(R.id.tv_value)).getText().toString());
        String answer = AppStart.post(AppStart.server(), "serv_getprops.php", "type=2&sessionid=" + session);
        // Neither screen changed anything on the server, so pid 5 is still in use.
        assertTrue(answer, answer.contains("\"current_pid\":5"));
        AppStart.settle();
    }
}
