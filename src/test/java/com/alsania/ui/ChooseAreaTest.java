/*
 * Walks the phone log-in from LoginListActivity to PhoneRegActivity's code fragment and through
 * ChooseAreaActivity, handing the chooser's result back to the page by hand, then requests and
 * enters the SMS code. AccountEndpoints is read for codes stored per area and number. The final
 * checks are that LoadingActivity is started and that the number exists under 852.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.login.LoginListActivity;
import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import apiserver.AccountEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The area picker from the phone log-in's code page: the page's area code opens ChooseAreaActivity,
 * the row picked there comes back to the page, which shows its code and asks the server for the
 * SMS code under it (Hong Kong, 852), and that code signs the number in under 852.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAreaTest {

    @Test
    public void pickedAreaIsShownAndSentWithThePhone() throws Exception {
        AppStart.signIn("13794000101");
        // The myLoginInfo preferences are cleared after signIn, so the log-in pages run with no
        // saved log-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit().clear().commit();
        Activity list = new AppStart().launch(LoginListActivity.class.getName());
        ((CheckBox) list.findViewById(R.id.agreement_check_box)).setChecked(true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The agreement box is ticked and the starts queued so far are drained, so the next
        // started activity is the phone page.
        list.findViewById(R.id.phone_number_login).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneRegActivity.class.getName(), open.getComponent().getClassName());
        PhoneRegActivity reg = Robolectric.buildActivity(PhoneRegActivity.class, open).setup().get();
        View page = reg.codeFragment.mContentView;

        page.findViewById(R.id.tv_country_area).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAreaActivity.class.getName(), pick.getComponent().getClassName());
        ChooseAreaActivity chooser = Robolectric.buildActivity(ChooseAreaActivity.class, pick).setup().get();
        // Looks for the first row whose area is 852; the loop stops at that match, and row stays
        // -1 if there is none.
        int row = -1;
        for (int i = 0; i < chooser.adapter.getCount() && row < 0; i++) {
            if (((CountryAreaInfo) chooser.adapter.getItem(i)).getArea() == 852) row = i;
        }
        // The click finishes the chooser, and receiveResult hands its result code and intent to
        // the code page.
        chooser.listView.performItemClick(null, row, row);
        assertEquals(true, chooser.isFinishing());
        shadowOf(reg).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The page shows the chosen area with a plus sign.
        assertEquals("+852", ((TextView) page.findViewById(R.id.tv_country_area)).getText().toString());

        ((EditText) page.findViewById(R.id.phone_edit)).setText("51794101");
        page.findViewById(R.id.get_code_btn).performClick();
        AccountEndpoints accounts = AccountEndpoints.of(AppStart.server);
        // The code must be stored under 852, and none under 86 for the same number.
        AppStart.waitFor(() -> accounts.smsCode(852, "51794101") != null);
        AppStart.waitFor(() -> "验证码已发送".equals(AppStart.toastText())); // the page has the code request's answer
        assertNull(accounts.smsCode(86, "51794101"));

        ((EditText) page.findViewById(R.id.code_edit)).setText(accounts.smsCode(852, "51794101"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the picker's start
        // Starts were drained just before, so the activity caught here is the one the log-in
        // opens.
        page.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        // next[0] keeps the first start seen, so later polls pop no further intents.
        AppStart.waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoadingActivity.class.getName(), next[0].getComponent().getClassName());
        // The account now exists for the number under area 852.
        assertNotNull(AppStart.server.store.findPhone(852, "51794101", false));
        AppStart.settle();
    }
}
