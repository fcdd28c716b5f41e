/*
 * Builds the seat dialog's tab list and shows the dialog for a room. showDialog creates the dialog
 * once and hands it the same ArrayList that later calls clear and refill. It then decides whether
 * audience data may be shown, shows the dialog if it is hidden and reports the click. The dialog
 * reads the list when it builds its view and rewrites the tab counts in place. A DISMISS_DIALOG
 * event, delivered on the main thread, closes the dialog.
 */
package app.telrafen;

import app.util2.AppPrefs;
import app.config.ResourceConfigHelper;
import app.room.track.VipListReport;

import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.DialogEvent;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds one SeatManagerDialog for reuse, plus the tab list shared with it. The constructor
 * registers this object with EventBus.getDefault(), and unregister() must be called to undo it.
 */
public class SeatDialogController {

    /**
     * This is the same instance the dialog holds, so clearing and refilling it here changes the
     * dialog's tabs. The dialog only turns it into tabs and pages when its view is created.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private SeatManagerDialog dialog;
    private TelraFenActivity activity;

    public SeatDialogController(TelraFenActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dismisses only while the dialog is shown; any exception from dismiss is printed and
     * swallowed, so callers never see it.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isVisible()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(int position, boolean isAdmin) {
        if (dialog == null) {
            // Created once with the room current at that time; later calls pass the current room
            // through setParams.
            dialog = new SeatManagerDialog(activity.getRoomId(),tabs);
        }
        // When unusedFlagV is set, showAudience keeps its previous value, which is true for a new
        // dialog.
        if (!activity.unusedFlagV) {
            if (activity.loginInfo.getWhiteUser() || activity.lastTime > ResourceConfigHelper.getRoomRankShowSpendMoney()) {
                dialog.showAudience = true;
            } else {
                dialog.showAudience = false;
            }
        }
        // Rebuilt on every call, giving two to four tabs. Types 3 and 0 are always added. Type 4
        // is added unless unusedFlagV is false and Utils.isRestrictedUser() returns true. Type 2
        // is added unless isCylaRa. A count of 0 shows as (0) until the pages report real numbers,
        // and -1 hides the count.
        tabs.clear();
        tabs.add(new SeatTab("观众", 0, 3));
        if (!activity.unusedFlagV && Utils.isRestrictedUser()) {
        } else {
            tabs.add(new SeatTab("贵宾席", -1, 4, true));
        }
        if (!activity.isCylaRa()) {
            tabs.add(new SeatTab("守护", 0, 2));
        }
        tabs.add(new SeatTab("场控",0,0));

        // A dialog that is already visible keeps its position and admin flag, but the click
        // reports below still run.
        if (!dialog.isVisible()) {
            dialog.setParams(position,activity.getRoomId(),isAdmin);
            dialog.show(activity.getSupportFragmentManager(), "vip");
        }
        VipListReport.clickVipUser(AppPrefs.loadLoginInfo(activity).getUserId(), activity.getRoomId(), position);
        VipListReport.clickTabs(AppPrefs.loadLoginInfo(activity).getUserId(), activity.getRoomId(), position, position);
    }

    public void refreshDialog(){
        if (dialog != null && dialog.isVisible()) {
            dialog.refreshFragments();
        }
    }

    /**
     * Carries three counts in the same order as the dialog's count callback, which applies them to
     * tab types 3, 2 and 0.
     */
    public interface RoleChangeListener {
        void onRolesChanged(int audienceCount, int guardCount, int dNum);
    }

    public class SeatTab implements CustomTabEntity {


        @Override
        public String getTabTitle() {
            // A negative count hides the number: count 5 shows title(5), while count -1 shows the
            // bare title.
            return count >= 0 ? (title + "(" + count + ")") : title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }

        public int count;
        public String title;
        /**
         * True only through the four-argument constructor; the dialog gives such tabs a
         * RoomVisitorsFragment instead of a VisitorListFragment.
         */
        public boolean isAudience;
        public int type;

        public SeatTab(String title,int count,int type,boolean isAudience){
            this.title = title;
            this.count = count;
            this.type = type;
            this.isAudience = isAudience;
        }
        public SeatTab(String title,int count,int type){
            this.title = title;
            this.count = count;
            this.type = type;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterManagerEvent(DialogEvent event) {
        // Other event types are ignored.
        switch (event.getType()) {
            case DISMISS_DIALOG:
                dismissDialog();
                break;
            default:
                break;

        }
    }
}
