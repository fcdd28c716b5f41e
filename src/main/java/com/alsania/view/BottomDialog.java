/*
 * Builds a new Dialog on each main show call and keeps it as the current one. The cancel flags,
 * listeners and bottom flag are stored on this object, copied onto each new dialog, and pushed
 * onto the current one by the setters where they apply. The many show, showDialog, create and
 * alias overloads all end in the eight-argument show. The object is also a LifecycleOwner whose
 * state follows the current dialog, RESUMED once shown and DESTROYED when it closes.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A dialog that shows a content view at a gravity, with a width ratio, an optional size, a theme
 * and a window animation. Settings made before showing apply to the next dialog it builds.
 * PopupDialog is the same dialog under the name most callers use.
 */
public class BottomDialog implements LifecycleOwner, FansListCallback {
    /**
     * The dialog built by the last show call; dismiss, cancel and the setters act on it, and the
     * next show replaces it.
     */
    private Dialog dialog;
    private View contentView;
    /**
     * Stored so each new dialog gets them; the setters also apply them to the dialog already
     * built.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Read only while a dialog is being built, so a change affects the next show, not the dialog
     * on screen.
     */
    private boolean bottomPopup;
    /**
     * The cancel listener is set on each dialog directly; the dismiss listener is only called
     * through the wrapper built in show.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Observers tied to this owner follow the current dialog: RESUMED after a successful show,
     * DESTROYED when that dialog is dismissed.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    /**
     * This overload and the seven-argument show pair up: this one supplies theme 0 and goes to the
     * main show, and show with the same arguments comes back here.
     */
    public Dialog showDialog(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, 0, animatedStyle);
    }

    public Dialog show(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, width, height, animatedStyle);
    }

    /**
     * Stores the outside-touch flag on this object, so later dialogs keep it too, and shows with
     * no window animation.
     */
    public Dialog show(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return show(context, contentView, widthRatio, gravity, width, height, theme, 0);
    }

    /**
     * Like the overload above but with a window animation; the flag also stays set for later
     * dialogs.
     */
    public Dialog show(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle, boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    /**
     * -100 for width and height means setLayout is skipped, so the window keeps the size its theme
     * and content give it.
     */
    public Dialog show(Context context, View contentView, float widthRatio, int gravity, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, -100, -100, animatedStyle);
    }

    public Dialog show(Context context, View contentView, float widthRatio, int gravity) {
        return showDialog(context, contentView, widthRatio, gravity);
    }

    /**
     * The window goes to the gravity given; only setBottomPopup forces it to the bottom.
     */
    public Dialog showAtBottom(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, 0, animatedStyle);
    }

    public Dialog showDialog(Context context, View contentView, float widthRatio, int gravity) {
        return showDialog(context, contentView, widthRatio, gravity, -100, -100, 0);
    }

    public Dialog showDialog(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    /**
     * width and height are applied only when both differ from -100; a theme of 0 takes the plain
     * popup theme.
     */
    public Dialog show(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        this.contentView = contentView;
        // A view can have only one parent, and setContentView throws if it is still attached, as
        // when the same view is shown again after an earlier dialog.
        if (contentView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Clearing the old dialog's dismiss listener first keeps its dismissal from reaching the
        // caller's dismiss listener or marking the lifecycle DESTROYED as the new dialog is built.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
        dismiss();
        // A theme of 0 falls back to the fixed theme resource; any other value is used as given.
        dialog = new Dialog(context, theme != 0 ? theme : 2131887254);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // The wrapper reads dismissListener when it runs, so a listener set after show still takes
        // effect; the d == dialog test stops a replaced dialog from ending the lifecycle of the
        // current one.
        dialog.setOnDismissListener(d -> {
            if (d == dialog) {
                lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss(d);
            }
        });
        Window window = dialog.getWindow();
        // The minimum width is the screen width in pixels times widthRatio, e.g. 0.8 on a
        // 1080-pixel screen gives 864.
        contentView.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio));
        dialog.setContentView(contentView);
        window.setGravity(bottomPopup ? android.view.Gravity.BOTTOM : gravity);
        // 0 keeps the theme's own window animations.
        if (animatedStyle != 0) {
            window.setWindowAnimations(animatedStyle);
        }
        // Both must be given: with only one of them set to -100, neither is applied.
        if (width != -100 && height != -100) {
            window.setLayout(width, height);
        }
        // Showing can throw, for instance when the context is an activity whose window is gone;
        // the error is logged, the lifecycle stays where it was, and the dialog is still returned.
        try {
            dialog.show();
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Each method from here to setContent shows its dialog at once, forwarding to showDialog or
     * show; none of them only creates one.
     */
    public Dialog createDialog(Context context, View contentView, float widthRatio, int gravity) {
        return showDialog(context, contentView, widthRatio, gravity, -100, -100, 0);
    }

    public Dialog createDialog(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, width, height, animatedStyle);
    }

    public Dialog createAnimatedDialog(Context context, View contentView, float widthRatio, int gravity, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, -100, -100, animatedStyle);
    }

    public Dialog showAtCenter(Context context, View contentView, float widthRatio, int gravity) {
        return createDialog(context, contentView, widthRatio, gravity);
    }

    public Dialog showAt(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, width, height, animatedStyle);
    }

    public Dialog showAtLocation(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, width, height, animatedStyle);
    }

    public Dialog showInActivity(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, width, height, animatedStyle);
    }

    public Dialog showAtBottom(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    public Dialog showAtLocationOffset(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    public Dialog showPopup(Context context, View contentView, float widthRatio, int gravity, int width, int height, int animatedStyle) {
        return showDialog(context, contentView, widthRatio, gravity, width, height, animatedStyle);
    }

    public Dialog showPopup(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    /**
     * Unlike the int overload below, this one also stores the outside-touch flag for later
     * dialogs.
     */
    public Dialog showWithFlag(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, boolean canceledOnTouchOutside) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, canceledOnTouchOutside);
    }

    public Dialog showWithFlag(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    public Dialog showWithOffset(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    public Dialog showWithSize(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    public Dialog showWithStyle(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    public Dialog showWithTheme(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    public Dialog setContent(Context context, View contentView, float widthRatio, int gravity, int width, int height, int theme, int animatedStyle) {
        return show(context, contentView, widthRatio, gravity, width, height, theme, animatedStyle);
    }

    /** Shows again the dialog that the last show call built. */
    public void show() {
        // The lifecycle is not moved here; only the main show sets it to RESUMED.
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing when no dialog exists or it is already closed; an exception from dismissing
        // is logged rather than thrown.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * close, hide and dismissPopup only call dismiss.
     */
    public void close() {
        dismiss();
    }

    public void hide() {
        dismiss();
    }

    public void dismissPopup() {
        dismiss();
    }

    public void cancel() {
        // Unlike dismiss, cancel runs the cancel listener before the dialog closes, and the
        // dismiss wrapper after it.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public View getContentView() {
        return contentView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Window getWindow() {
        // Null until the first show.
        return dialog == null ? null : dialog.getWindow();
    }

    public void setCancelable(boolean cancelable) {
        // Stored for later dialogs and applied at once to the current one.
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void setCancelOnTouchOutside(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setOutsideCancelable(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /** A bottom popup shows at the bottom of the screen whatever gravity it is given. */
    public void setBottomPopup(boolean bottomPopup) {
        this.bottomPopup = bottomPopup;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // Not pushed onto the current dialog: the wrapper set in show reads this field when the
        // dialog closes.
        this.dismissListener = dismissListener;
    }

    @Override
    public void closeDialog() {
        // closeDialog, the FansListCallback method, just dismisses.
        dismiss();
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        setOnDismissListener(dismissListener);
    }

    public LifecycleOwner getLifecycleOwner() {
        // This object, whose lifecycle follows the current dialog.
        return this;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
