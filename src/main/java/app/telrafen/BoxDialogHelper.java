package app.telrafen;

import android.app.Activity;

import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

/**
 * The guard that paid actions (gifts, recharge, props, VIP, ward and car purchases) pass first:
 * while a game opened from the room's box is still on screen in a room, the action is held and
 * the user is told that a game is unfinished.
 */
public final class BoxDialogHelper {

    /** The settings screen keeps one; the box dialog calls nothing on it. */
    public interface DialogCallback {
    }

    private BoxDialogHelper() {
    }

    /** Shows the unfinished-game alert and returns true when an open room still shows a game layer. */
    public static boolean showUnfinishedDialog(Activity activity) {
        for (Object open : BaseBindingActivity.activityList) {
            if (open instanceof TelraFenActivity && !((TelraFenActivity) open).isFinishing()
                    && ((TelraFenActivity) open).isGameLayerShown()) {
                Utils.showCustomDialog(activity, Utils.getString(R.string.dialog_alert), "您还有游戏未结束！",
                        null, 0, Utils.getString(R.string.certain), R.color.text_color_red, null, true);
                return true;
            }
        }
        return false;
    }
}
