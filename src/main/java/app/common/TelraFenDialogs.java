/*
 * Shows a centered confirm dialog for the fortune game and reports the user's choice through
 * FortuneGameTrack with the activity's room id and the given type. Confirming reports on dismissal
 * and then runs the caller's listener. Cancelling the dialog reports a cancel.
 */
package app.common;

import com.alsania.ui.R;
import app.util2.DensityUtils;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.room.track.FortuneGameTrack;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.view.PopupDialog;

public class TelraFenDialogs {
    private static void dismissDialog(PopupDialog dialog, View v) {
        dialog.close();
    }

    private static void reportPositive(TelraFenActivity activity, int type, DialogInterface dialogInterface) {
        FortuneGameTrack.reportConfirmClick(activity.getRoomId(), type);
    }

    private static void onConfirmClick(PopupDialog dialog, TelraFenActivity activity, int type, View.OnClickListener listener, View v) {
        // The dismiss listener is set before dismiss() so the confirm report fires for this
        // dismissal. The caller's listener runs after dismiss() is called.
        dialog.setOnDismissListener(dialogInterface -> reportPositive(activity, type, dialogInterface));
        dialog.dismiss();
        listener.onClick(v);
    }

    private static void reportNegative(TelraFenActivity activity, int type, DialogInterface dialogInterface) {
        FortuneGameTrack.reportCancelConfirm(activity.getRoomId(), type);
    }

    public static void showConfirm(@NonNull TelraFenActivity activity, int type, @NonNull View.OnClickListener listener) {
        PopupDialog dialog = new PopupDialog();
        View contentView = View.inflate(activity, R.layout.dialog_exit_fortune_game, null);
        View dismissView = contentView.findViewById(R.id.cancle);
        View confirmView = contentView.findViewById(R.id.exit);
        dismissView.setOnClickListener(v -> dismissDialog(dialog, v));
        confirmView.setOnClickListener(v -> onConfirmClick(dialog, activity, type, listener, v));
        // 180 dp wide, with the height taken from the content.
        dialog.showAtLocation(activity, contentView, 1.0f, Gravity.CENTER, DensityUtils.dpToPx(180F), ViewGroup.LayoutParams.WRAP_CONTENT, R.style.CenterScaleAnimation);
        // Set after showing, and it reports a cancel only when the dialog is cancelled, not when
        // the user confirms.
        dialog.setOnCancelListener(dialogInterface -> reportNegative(activity, type, dialogInterface));
    }
}
