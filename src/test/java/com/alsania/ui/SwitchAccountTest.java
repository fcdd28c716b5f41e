package com.alsania.ui;

import android.content.Intent;
import android.widget.ListView;

import com.alsania.domain.AccountInfo;
import com.galvavik.core.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;
import app.util2.AppPrefs;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older account switch (SwitchAccountActivity: nothing in the program opens it, so it is
 * opened as its code reads it, with the accounts list it keeps): it lists the kept accounts, and a
 * tap on one signed in by password signs that account in and marks it as the signed-in one.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void tappedAccountIsSignedInByItsPassword() throws Exception {
        AppStart.signIn("13794000602");
        AppStart.signIn("13794000601");
        Store.User other = AppStart.server.store.findPhone(86, "13794000602", false);
        other.account = "switch602";
        other.password = "secret77";
        new AppStart().launch(HomeActivity.class.getName());
        JSONArray kept = new JSONArray()
                .put(new JSONObject().put("showId", String.valueOf(AppPrefs.getLoginInfo().getShowid())).put("userName", "me")
                        .put("isLogin", true).put("loginType", 0))
                .put(new JSONObject().put("showId", "602").put("userName", "second").put("account", "switch602")
                        .put("password", "secret77").put("isLogin", false).put("loginType", 0));
        AppPrefs.saveMultipleLoginInfoArray(new JSONObject().put("data", kept).toString());

        SwitchAccountActivity screen = Robolectric.buildActivity(SwitchAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SwitchAccountActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.lv_accounts);
        assertEquals(3, list.getAdapter().getCount()); // the two accounts and the log-out row
        assertTrue(AppStart.viewTree(screen).contains("second"));
        list.performItemClick(null, 1, 1);

        AppStart.waitFor(() -> "账号切换成功".equals(AppStart.toastText()));
        AccountInfo now = JsonUtil.fromJson(AppPrefs.getMultipleLoginInfoArray(), AccountInfo.class);
        AccountInfo.DataBean signedIn = now.data.get(now.data.size() - 1);
        assertTrue(signedIn.isLogin);
        assertEquals(String.valueOf(AppPrefs.getLoginInfo().getShowid()), signedIn.showId);
        assertEquals(other.uid, AppPrefs.getLoginInfo().getUserId());
        assertFalse(now.data.get(0).isLogin);
        AppStart.settle();
    }
}
