package com.alsania.ui;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static start.AppStart.waitFor;

/**
 * The talent page (nothing opens it, so it is opened as its code reads it): it asks for the signed-in
 * user's page (request 1004) and shows one row with the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class TalentLeadTest {

    @Test
    public void theSignedInUsersPageShowsTheirName() throws Exception {
        AppStart.signIn("13789000001");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User me = AppStart.server().store.findPhone(86, "13789000001", false);
        TalentLead page = Robolectric.buildActivity(TalentLead.class).setup().get();
        ListView list = page.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(me.nickname, row.getText().toString());
        AppStart.settle();
    }
}
