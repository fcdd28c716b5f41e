/*
 * Checks both refusal paths of the army creation page on a single activity instance. The first is
 * the page's own name check. The second is a server refusal, after a legion is created directly on
 * the server for the same user. The user id comes from the app's stored login, so the seeded
 * legion belongs to the signed-in account.
 */
package com.alsania.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static start.AppStart.waitFor;

/**
 * Creating an army is refused for a name that is not two Chinese characters (by the page, which
 * clears it) and for a user who already leads one (by the server, whose message the page shows).
 */
@RunWith(RobolectricTestRunner.class)
public class ArmyCreateRulesTest {

    @Test
    public void refusesABadNameAndASecondArmy() throws Exception {
        AppStart.signIn("13800000152");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // The uid from the app's saved login info ties the direct server post below to the user
        // who is using the page.
        int uid = app.util2.AppPrefs.loadLoginInfo(home).getUserId();
        ArmyCreateActivity create = Robolectric.buildActivity(ArmyCreateActivity.class,
                new Intent(home, ArmyCreateActivity.class)).setup().get();
        EditText name = create.findViewById(R.id.name_edit);

        // "ab" has two characters but neither is Chinese, so the page refuses it without a
        // request.
        name.setText("ab");
        ShadowToast.reset();
        create.findViewById(R.id.submit_button).performClick();
        assertEquals(create.getString(R.string.army_toast_4), AppStart.toastText());
        assertEquals("", name.getText().toString());

        // This post passes createUid rather than a sessionid. It makes the signed-in user a legion
        // leader without going through the page.
        AppStart.post(AppStart.server(), "armyservice/armygroupinfo/saveCustArmyGroupInfo.do",
                "createUid=" + uid + "&armyName=雄鹰&armyIconUrl=icon");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "army2.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Supplies an icon through a picker result with request code 1. This lets the second
        // submit pass the page's own checks and reach the server.
        create.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> create.iconData != null);
        name.setText("飞龙");
        ShadowToast.reset();
        create.findViewById(R.id.submit_button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The server's refusal text is shown as the toast. The page stays open because creation
        // failed.
        assertEquals("你已经在一个军团里了", AppStart.toastText());
        assertFalse(create.isFinishing());
    }
}
