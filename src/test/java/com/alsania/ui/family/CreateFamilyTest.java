package com.alsania.ui.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a family: the create page asks the server whether the signed-in user may create one, opens the
 * form, and the name and introduction saved there make a family that the server finds by its name; a
 * member of a family gets the server's refusal and stays on the page, as does a form without a name.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFamilyTest {

    @Test
    public void createsAFamily() throws Exception {
        AppStart.signIn("13800000141");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Activity create = open(CreateFamilyActivity.class, new Intent(home, CreateFamilyActivity.class).putExtra("url", "about:blank"));
        create.findViewById(R.id.button).performClick();
        waitFor(() -> create.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateFamilyEditActivity.class.getName(), next.getComponent().getClassName());
        Activity edit = open(CreateFamilyEditActivity.class, next);
        ((EditText) edit.findViewById(R.id.edit_family_name)).setText("星光家族");
        ((EditText) edit.findViewById(R.id.edit_introduction)).setText("一起唱歌");
        edit.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> edit.isFinishing());
        String found = AppStart.post(AppStart.server(), "serv_searchfamily.php", "keyword=星光");
        assertTrue(found, found.contains("一起唱歌"));
    }

    @Test
    public void aMemberOfAFamilyCannotCreateOne() throws Exception {
        AppStart.signIn("13800000150");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        apiserver.Store store = AppStart.server().store;
        String session = store.openSession(store.users.get(app.util2.AppPrefs.loadLoginInfo(home).getUserId()));
        AppStart.post(AppStart.server(), "serv_editfamily.php", "sessionid=" + session + "&type=1&family_name=月光");
        Activity create = open(CreateFamilyActivity.class, new Intent(home, CreateFamilyActivity.class).putExtra("url", "about:blank"));
        org.robolectric.shadows.ShadowToast.reset();
        create.findViewById(R.id.button).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        assertEquals("你已经加入了家族", AppStart.toastText());
        assertTrue(!create.isFinishing());
    }

    @Test
    public void theFormKeepsAFamilyWithoutAName() throws Exception {
        AppStart.signIn("13800000155");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        // the Intent the create page opens its form with
        Activity edit = open(CreateFamilyEditActivity.class, new Intent(home.getApplicationContext(), CreateFamilyEditActivity.class));
        ((EditText) edit.findViewById(R.id.edit_introduction)).setText("没有名字");
        org.robolectric.shadows.ShadowToast.reset();
        edit.findViewById(R.id.title_right_button).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        assertEquals("家族名称不能为空", AppStart.toastText());
        assertTrue(!edit.isFinishing());
        String found = AppStart.post(AppStart.server(), "serv_searchfamily.php", "keyword=没有名字");
        assertTrue(found, !found.contains("没有名字"));
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> pages = new java.util.ArrayList<>();

    /** Starts a page; it is closed after the test, as Back would (a page kept alive takes the answers meant for the next one of its name). */
    private <T extends Activity> T open(Class<T> page, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    @org.junit.After
    public void closePages() {
        for (org.robolectric.android.controller.ActivityController<?> page : pages) page.pause().stop().destroy();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
