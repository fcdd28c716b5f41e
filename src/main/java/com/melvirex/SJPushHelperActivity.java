/*
 * Routes a tapped push, whose payload arrives in the skipTypeKey extra, and then closes itself.
 * When the app is not visible, the app's launch intent is started with the payload as
 * PUSH_PROTOCOL. In chat mode, LoginListActivity is started with the same extra. Otherwise
 * IntentRouter turns the payload into an intent tagged as coming from a push notification.
 */
package com.melvirex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util2.IntentRouter;
import app.util2.LauncherIconUtils;
import app.util2.Logger;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.ui.show.RoomEntry;

import push.PushManager;

/**
 * <p>描述：推送辅助Activity，用于判断用户当前的状态<br>
 */
public class SJPushHelperActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent!=null){
            String msg = intent.getStringExtra(PushManager.skipTypeKey);
            Logger.debug("uploadPushInfo", "result============msg=" + msg);
            // An empty or missing payload starts nothing, but the activity still finishes.
            if (!TextUtils.isEmpty(msg)) {
                if (!ShowSelfApp.getInstance().isAppVisible()) {
                    Intent target = LauncherIconUtils.getLaunchIntent();
                    target.putExtra("PUSH_PROTOCOL", msg);
                    startActivity(target);
                } else if (ShowSelfApp.getInstance().isInChatMode()) {    //私聊模式，进入登录入口界面
                    Intent target = new Intent(this, LoginListActivity.class);
                    target.putExtra("PUSH_PROTOCOL", msg);
                    startActivity(target);
                } else {
                    // Routing errors are printed and swallowed so that finish() below still runs.
                    try {
                        Intent targetIntent = IntentRouter.buildIntentFromUrl(msg, this, RoomEntry.EntrySource.PUSH_NOTIFICATION);
                        if (targetIntent != null) {
                            IntentRouter.startActivity(this, targetIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is reached only with a non-null intent, so with a null intent the activity
            // stays open.
            finish();
        }
    }
}
