/*
 * Wraps one platform Dialog behind the PopupDialog API. The cancelability, cancel-listener and
 * outside-touch setters only store values, and createDialogWithLayout applies them when it builds
 * the dialog, so they must be called before any create method. setOnDismissListener and the cancel
 * and dismiss methods act on the dialog that already exists, so they belong after creation. Both
 * shorter create methods delegate to createDialogWithLayout with -100 for width and height, which
 * keeps the window's default layout.
 */
package com.alsania.show.view;

import com.alsania.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alsania.view.PopupDialog;

public class DialogWrapper extends PopupDialog {
    private Dialog dialog;
    private View contentView;
    private boolean cancelable;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Defaults to true, so outside taps cancel the dialog unless setCanceledOnTouchOutside(false)
     * is called before creation.
     */
    private boolean canceledOnTouchOutside = true;
    /**
     * 关闭dialog
     */
    @Override
    public void cancelDialog() {
        if (dialog.isShowing())
            dialog.cancel();
    }

    /**
     * 解散Dialog
     */
    @Override
    public void dismissDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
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
    public void setCancelable2(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);

    }

    @Override
    public Dialog createDialog(Context context, View contentView, float minWidthRatio, int position) {
        return createDialogWithLayout(context, contentView, minWidthRatio, position, -100, -100, 0);
    }

    @Override
    public Dialog createDialogWithAnimation(Context context, View contentView, float minWidthRatio, int position, int animationRes) {
        return createDialogWithLayout(context, contentView, minWidthRatio, position, -100, -100, animationRes);
    }

    @Override
    public Dialog createDialogWithLayout(Context context, View contentView, float minWidthRatio, int position, int layoutWidth, int layoutHeight, int animationRes) {
        this.contentView = contentView;
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCancelable(cancelable);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // The minimum width is the display width scaled by the ratio: a 1080 px display and a
        // ratio of 0.8 give a minimum of 864 px.
        contentView.setMinimumWidth((int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * minWidthRatio));
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(position);
        if (animationRes != 0) {
            dialog.getWindow().setWindowAnimations(animationRes);
        }
        // -100 is the value the shorter create methods pass for a size that was not given; an
        // explicit size is applied only when both width and height differ from it.
        if (layoutWidth != -100 && layoutHeight != -100) {
            dialog.getWindow().setLayout(layoutWidth, layoutHeight);
        }

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        // Exceptions from show() are swallowed, so the dialog is returned even if it could not be
        // displayed.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }
}
