/*
 * Walks the notice edit across two activities. ShowSettingActivity is built from an intent holding
 * the room's id and current title. EditActivity is then built from the intent it starts for a
 * result. Because the two are built separately, the editor's result is handed back by hand through
 * receiveResult. The test then polls the server store until the room's title is the new text.
 */
package com.alsania.ui.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.ui.EditActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Room settings: the anchor turns ShowSettingActivity to editing, writes the room's notice in
 * EditActivity, and finishing the edit saves it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {

    @Test
    public void editedNoticeIsSavedForTheRoom() throws Exception {
        AppStart.signIn("13800000017");
        new AppStart().launch(HomeActivity.class.getName());
        ApiServer api = AppStart.server();
        Store.Room room = api.store.addRoom(api.store.findPhone(86, "13800000017", false), "old notice");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowSettingActivity.class)
                    .putExtra("roomid", room.roomid).putExtra("notice", room.title).putExtra("greetings", "");
            ShowSettingActivity settings = Robolectric.buildActivity(ShowSettingActivity.class, intent).setup().get();
            // This button is clicked twice. Here it turns the screen to editing so the notice row
            // opens the editor; after the result comes back it finishes the edit and saves.
            settings.findViewById(R.id.btn_sendgift).performClick();
            settings.findViewById(R.id.ll_notice).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());

            EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
            ((EditText) editor.findViewById(R.id.et_set)).setText("今晚八点唱歌");
            editor.findViewById(R.id.btn_finish).performClick();
            // Passes the editor's result code and intent to the settings screen, as the system
            // would when the editor closes.
            shadowOf(settings).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            settings.findViewById(R.id.btn_sendgift).performClick();
            // Polls up to 40 rounds until the store's room title equals the typed notice, since
            // the save goes through the server.
            for (int i = 0; i < 40 && !"今晚八点唱歌".equals(room.title); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                Thread.sleep(50);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            assertEquals("今晚八点唱歌", room.title);
        } finally {
            api.store.rooms.remove(room.roomid);
        }
    }
}
