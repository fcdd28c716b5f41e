package com.alsania.ui.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alsania.domain.PhotoInfo;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.PhotoListHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import app.common.LoginStore;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP tip on another user's photo: the background service's sync hands down the user's VIP
 * rules and the tip's text into the local config; a non-VIP who opens a followed user's photo
 * (type 2) gets that tip, a VIP gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoVipTipTest {

    @Test
    public void nonVipGetsTheTipAndVipDoesNot() throws Exception {
        AppStart.signIn("13800001011");
        Store.User owner = AppStart.server.store.findPhone(86, "13800001011", false);
        AppStart.signIn("13800001012");
        AlertDialog tip = openPhoto(owner, null);
        assertEquals("开通VIP即可查看TA的全部照片", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());

        AppStart.signIn("13800001013");
        assertNull(openPhoto(owner, AppStart.server.store.findPhone(86, "13800001013", false)));
    }

    /**
     * Starts the app (a buyer first buys a month of VIP with coins) and its service, which syncs
     * at once, then opens the owner's photo as the follow notices do.
     */
    private static AlertDialog openPhoto(Store.User owner, Store.User buyer) throws Exception {
        ShadowAlertDialog.reset();
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        if (buyer != null) {
            buyer.money += 1000;
            for (java.util.Map.Entry<String, Integer> session : AppStart.server.store.sessions.entrySet()) {
                if (session.getValue() == buyer.uid) AppStart.post(AppStart.server, "serv_buy_vip.php", "sessionid=" + session.getKey() + "&product_id=1");
            }
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home, HomeActivity.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        LoginStore.getInstance().setSysreplyVersion(0); // as installed: the sync hands the resources down
        ServiceController<ShowselfService> service = Robolectric.buildService(ShowselfService.class, new Intent(home, ShowselfService.class)).create();
        AppStart.waitFor(() -> LoginStore.getInstance().getSysreplyVersion() > 0);
        service.destroy();

        PhotoInfo photo = new PhotoInfo();
        photo.setUid(owner.uid);
        photo.setPid(101100);
        PhotoListHolder.setPhotoList(new java.util.ArrayList<>(Collections.singletonList(photo)));
        Intent open = new Intent(home, PhotoScrollActivity.class).putExtra("index", 0).putExtra("phototype", 2)
                .putExtra("relation", 3).putExtra("fuid", owner.uid).putExtra("gender", owner.gender).putExtra("currentType", 6);
        Robolectric.buildActivity(PhotoScrollActivity.class, open).setup();
        AppStart.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
