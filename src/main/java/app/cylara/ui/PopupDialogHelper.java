/*
 * Wraps one SafeDialog behind the PopupDialog contract and builds and shows it in showDialog. The
 * cancelable flag, the outside-touch flag and the cancel listener are only stored by their setters
 * and are copied onto the dialog when showDialog runs, so they must be set before it; later calls
 * do not reach a dialog that already exists. cancel, dismiss and isShowing act on the last dialog
 * built, and do nothing or return false before one exists.
 */
package app.cylara.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alsania.view.PopupDialog;
import com.alsania.view.SafeDialog;

public class PopupDialogHelper extends PopupDialog {
    /**
     * Last dialog built by showDialog; null until then, and replaced by a new dialog on each call.
     */
    public Dialog dialog;
    public View contentView;

    public DialogInterface.OnCancelListener cancelListener;
    public boolean canceledOnTouchOutside = true;//default value is true
    public boolean cancelable = false;//default value is false


    @Override
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }


    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Unlike the other setters this goes straight to the dialog, so showDialog must have run
     * first.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    public Dialog createDialog(Context context, View contentView, float widthRatio, int gravity) {
        // Passing -100 for both x and y makes showDialog skip setLayout, and style 0 skips the
        // window animation.
        return showDialog(context, contentView, widthRatio, gravity, -100, -100, 0);
    }

    @Override
    public Dialog createAnimatedDialog(Context context, View contentView, float widthRatio, int gravity, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, -100, -100, animatedStyle);
    }

    @Override
    public Dialog showDialog(final Context context, View contentView, float widthRatio, int gravity, int x, int y, int animatedStyle) {
        this.contentView = contentView;
        dialog = new SafeDialog(context, 2131887254);
        dialog.setCancelable(cancelable);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }

        // Minimum width is display width times widthRatio, e.g. 1080 px at 0.9 gives 972 px.
        contentView.setMinimumWidth((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthRatio));//宽度尽可能大

        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(gravity);//设置显示位置
        if (animatedStyle != 0) {
            dialog.getWindow().setWindowAnimations(animatedStyle);
        }
        // Both values must differ from -100, and they go to setLayout as the window's width and
        // height, not as a position.
        if (x != -100 && y != -100) {
            dialog.getWindow().setLayout(x, y);//设置尺寸
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);//设置触摸dialog之外的区域是否使dialog消失
        // Any exception from show is caught and dropped, and the dialog is still returned.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }
}
