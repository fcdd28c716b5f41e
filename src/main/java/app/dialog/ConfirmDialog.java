/*
 * Shows a confirmation dialog with an optional title, one or two buttons, and a callback that
 * reports which button was pressed. The constructor only stores the cancel flags in a
 * DialogHelper, which applies them when the dialog is shown. Each show call inflates a new layout,
 * points the view fields at it, and hides the title or the left button when their text is empty. A
 * button click dismisses the dialog and then calls listener.onConfirm with true for the right
 * button.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sjmedia.R;

import app.util2.DensityUtils;

public class ConfirmDialog implements View.OnClickListener{

    public Context context;

    public DialogHelper dialog;

    public TextView messageView;

    public TextView titleView;

    public Button leftButton;

    public Button rightButton;

    public View divider;

    public ConfirmCallback listener;


    /**
     * cancelable drives both the back key and outside touches. A cancel never calls
     * listener.onConfirm.
     */
    public ConfirmDialog(Context context,ConfirmCallback listener,boolean cancelable){

        this.context = context;

        this.listener = listener;

        dialog = new DialogHelper();

        // These values are only stored here; DialogHelper.show copies them onto the Dialog it
        // builds, so changing them after show leaves the visible dialog as it is.
        dialog.setCancelable2(cancelable);

        dialog.setCanceledOnTouchOutside(cancelable);


    }


    public void show(String title,String message,String leftButtonTitle,int leftButtonColor,String rightButtonTitle,int rightButtonColor){

        // A new view tree is inflated on every call, and the view fields below are pointed at it,
        // replacing any earlier ones.
        View contentView = View.inflate(context, R.layout.a, null);

        messageView = (TextView)contentView.findViewById(R.id.y);

        titleView = (TextView)contentView.findViewById(R.id.z);

        leftButton = (Button)contentView.findViewById(R.id.b);

        rightButton = (Button)contentView.findViewById(R.id.c);

        divider = contentView.findViewById(R.id.d);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)messageView.getLayoutParams();

        // With no title, the title row is hidden and the message moves up into its space: 23dp top
        // margin and 17dp text. The params object is changed in place, so no setLayoutParams call
        // is needed.
        if (TextUtils.isEmpty(title)){

            titleView.setVisibility(View.GONE);

            layoutParams.topMargin = DensityUtils.dpToPx(context,23);

            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);

        }else{

            titleView.setText(title);

        }

        messageView.setText(message);

        // An empty left title gives a single-button dialog. The left button never gets this
        // listener, so only the right button can reach onClick.
        if (TextUtils.isEmpty(leftButtonTitle)){

            leftButton.setVisibility(View.GONE);

            divider.setVisibility(View.GONE);

        }else{

            leftButton.setVisibility(View.VISIBLE);

            divider.setVisibility(View.VISIBLE);

            leftButton.setText(leftButtonTitle);

            leftButton.setTextColor(leftButtonColor);

            leftButton.setOnClickListener(this);
        }

        // The right button is always visible and always wired, whatever its title.
        rightButton.setText(rightButtonTitle);

        rightButton.setTextColor(rightButtonColor);

        rightButton.setOnClickListener(this);

        // A width scale of 1f sets the content's minimum width to the full display width.
        // R.style.a is passed as the window animation.
        dialog.show(context,contentView,1f, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, R.style.a);


    }


    @Override
    public void onClick(View v) {

        // An id that matches neither button reports false, the same as the left button.
        boolean rightButtonChecked = false;

        if (v.getId() == R.id.b){
            rightButtonChecked = false;
        }else if (v.getId() == R.id.c){
            rightButtonChecked = true;
        }

        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        dialog.dismiss();


        if (listener != null) {
            listener.onConfirm(rightButtonChecked);
        }


    }

}
