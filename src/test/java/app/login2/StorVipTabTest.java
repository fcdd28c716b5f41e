package app.login2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apiserver.Store;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.StorActivity;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The VIP tab of the store the nearby page's prompt opens: a VIP bought with enough balance is debited, its
 * days show on the tab and the props tab shows the new balance; one that costs more than the balance gets the server's reason with the offer
 * to recharge, which opens the products screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StorVipTabTest {

    @Test
    public void vipBoughtInTheStoreTabShowsItsDaysOrOffersRecharge() throws Exception {
        AppStart.signIn("13800009603");
        new AppStart().launch(HomeActivity.class.getName());
        Store.User user = AppStart.server.store.findPhone(86, "13800009603", false);
        user.money = 1500;
        FragmentActivity store = (FragmentActivity) Robolectric.buildActivity(StorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StorActivity.class)).setup().get();
        store.findViewById(R.id.vip).performClick();
        Fragment tabs = store.getSupportFragmentManager().findFragmentByTag("store");
        // the list shows its two background rows before the server's answer: wait until the first row shows a card
        waitFor(() -> page(tabs, VipFragment.class) != null && firstCard(page(tabs, VipFragment.class), R.id.card1).getVisibility() == View.VISIBLE);
        View tab = page(tabs, VipFragment.class);
        TextView bronzeDays = tab.findViewById(R.id.left_days1);

        buy(tab, R.id.card1);
        waitFor(() -> bronzeDays.getText().toString().equals("剩余30天"));
        assertEquals(500, user.money);
        // the props tab hears of the purchase and shows the new balance
        TextView balance = page(tabs, PropsFragment.class).findViewById(R.id.ownCurrencies);
        waitFor(() -> balance.getText().toString().endsWith(":500"));

        buy(tab, R.id.card2);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "秀币不足，请先充值".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProductsActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        assertEquals(500, user.money);
        AppStart.settle();
    }

    /** The props tab, the store's first: its list takes the rest of the screen, and a tapped prop shows its detail. */
    @Test
    public void propsTabListsPropsThatATapShows() throws Exception {
        AppStart.signIn("13800009604");
        new AppStart().launch(HomeActivity.class.getName());
        FragmentActivity store = (FragmentActivity) Robolectric.buildActivity(StorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StorActivity.class)).setup().get();
        Fragment tabs = store.getSupportFragmentManager().findFragmentByTag("store");
        waitFor(() -> page(tabs, PropsFragment.class) != null
                && ((ListView) page(tabs, PropsFragment.class).findViewById(R.id.props_list)).getChildCount() > 1);
        ListView list = page(tabs, PropsFragment.class).findViewById(R.id.props_list);
        list.getChildAt(0).findViewById(R.id.cell0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进场通知卡", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prop_name_2)).getText().toString());
        AppStart.settle();
    }

    private static View page(Fragment tabs, Class<?> kind) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) if (kind.isInstance(f)) return f.getView();
        return null;
    }

    private static View firstCard(View tab, int card) {
        ListView list = tab.findViewById(R.id.props_list);
        return list.getAdapter().getView(0, null, list).findViewById(card);
    }

    /** A product's card in the first row, its popup's buy button and the confirmation, a double-click apart. */
    private static void buy(View tab, int card) {
        firstCard(tab, card).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accomplish).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }
}
