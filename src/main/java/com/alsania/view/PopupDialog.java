package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** The popup dialog (BottomDialog) under the name that most of its callers use. */
public class PopupDialog extends BottomDialog {

    /** cancel, dismiss, setCancelable and the two builders under the names that DialogWrapper overrides. */
    public void cancelDialog() {
        cancel();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void setCancelable2(boolean cancelable) {
        setCancelable(cancelable);
    }

    public Dialog createDialogWithAnimation(Context context, View contentView, float widthRatio, int gravity, int animatedStyle) {
        return createAnimatedDialog(context, contentView, widthRatio, gravity, animatedStyle);
    }

    public Dialog createDialogWithLayout(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return createDialog(context, contentView, widthRatio, gravity, width, height, animatedStyle);
    }
}
