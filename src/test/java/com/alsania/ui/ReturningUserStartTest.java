package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The app's start from the launcher: LoadingActivity signs a returning user in with the stored
 * log-in token and opens the home screen; a token that the server no longer knows opens the
 * log-in list with the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturningUserStartTest {

    @Test
    public void storedTokenOpensTheHomeScreen() throws Exception {
        AppStart.signIn("13800000002");
        AppStart start = new AppStart();
        Activity screen = start.launch(HomeActivity.class.getName());

        assertEquals(LoadingActivity.class, start.chain.get(0).getClass());
        assertEquals(HomeActivity.class, screen.getClass());
        assertEquals(true, start.chain.get(0).isFinishing());
        AppStart.settle();
    }

    @Test
    public void unknownTokenOpensTheLoginListWithTheServersError() throws Exception {
        AppStart.signIn("13800000003");
        RuntimeEnvironment.getApplication().getSharedPreferences("myLoginInfo", 0).edit()
                .putString("loginToken", "no-such-token").commit();
        AppStart start = new AppStart();
        Activity screen = start.launch(HomeActivity.class.getName());

        assertEquals(com.alsania.ui.login.LoginListActivity.class, screen.getClass());
        Intent opened = screen.getIntent();
        assertNotEquals(0, opened.getIntExtra("errorCode", 0));
        AppStart.settle();
    }
}
