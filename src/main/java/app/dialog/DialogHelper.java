/*
 * Builds and shows an android Dialog from a content view, using cancel settings and an optional
 * cancel listener that are stored before the call. Each show creates a new Dialog, sizes the
 * content from the display width, and sets the window gravity, animation and layout. dismiss works
 * on the last Dialog created, so it needs at least one earlier show.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.sjmedia.R;

public class DialogHelper {

    public boolean cancelable;

    public boolean canceledOnTouchOutside;

    public Dialog dialog;

    public DialogInterface.OnCancelListener cancelListener;

    public View contentView;


    public DialogHelper(){

        // By default, outside touches cancel the dialog but the back key does not.
        canceledOnTouchOutside = true;
        cancelable = false;


    }




    public void dismiss(){

        // A second dismiss, or a dismiss after a cancel, does nothing.
        if (dialog.isShowing()){
            dialog.dismiss();
        }
    }


    public void setCancelable2(boolean cancelable) {

        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {

        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }


    public Dialog show(Context context, View contentView, float widthScale, int gravity, int width, int height, int animationId){

        this.contentView = contentView;

        // The previous Dialog reference, if any, is replaced.
        dialog = new Dialog(context, R.style.b);

        dialog.setCancelable(cancelable);

        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }

        // A 1080px display with widthScale 0.8f gives 864; the result is truncated to an int.
        int contentViewWidth = (int) (dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthScale);

        contentView.setMinimumWidth(contentViewWidth);

        dialog.setContentView(contentView);

        dialog.getWindow().setGravity(gravity);

        // Zero keeps the animations from the dialog style.
        if (animationId != 0){
            dialog.getWindow().setWindowAnimations(animationId);
        }

        // -100 leaves the window size untouched
        if (height != -100 && width != -100){

            dialog.getWindow().setLayout(width,height);

        }

        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.show();


        return dialog;
    }



}
