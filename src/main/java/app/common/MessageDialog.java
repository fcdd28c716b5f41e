/*
 * Builds and shows a centered confirm dialog with a title, an optional message and one or two
 * buttons, then reports the user's choice through StateListener. Each show call inflates a fresh
 * view and rebinds the view fields, so the fields describe only the last shown content. Clicking
 * either button dismisses the popup before the listener is told true for the right button or false
 * otherwise.
 */
package app.common;

import com.alsania.ui.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.view.PopupDialog;

public class MessageDialog implements View.OnClickListener{


    private Context context;
    private  PopupDialog popup;
    private  StateListener listener;
    private TextView titleView, messageView;
    private Button leftButton, rightButton;
    private View divider;
    public MessageDialog(Context context, StateListener Listener, boolean canceledTouchOutside) {
        this.context=context;
        this.listener=Listener;
        popup = new PopupDialog();
        // The one flag controls both back-key cancel and outside-touch cancel; a cancel this way
        // never reaches the listener, which is only called from onClick.
        popup.setCancelable(canceledTouchOutside);
        popup.setCanceledOnTouchOutside(canceledTouchOutside);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public  void show(String message, String title, String leftStr,
                           int leftColor, String rightStr, int rightColor) {
        View popupView = View.inflate(context, R.layout.dialog_update_progress, null);
        titleView = popupView.findViewById(R.id.title);
        messageView = popupView.findViewById(R.id.message);
        leftButton =  popupView.findViewById(R.id.action_leftBtn);
        rightButton =  popupView.findViewById(R.id.action_rightBtn);
        divider = popupView.findViewById(R.id.dialogs_divider);
        if(TextUtils.isEmpty(message)){
            messageView.setVisibility(View.GONE);
        }else{
            messageView.setText(message);
        }
        titleView.setText(title);
        rightButton.setText(rightStr);
        rightButton.setTextColor(rightColor);
        rightButton.setOnClickListener(this);
        // An empty left text leaves a single right button and hides the divider with it.
        if (TextUtils.isEmpty(leftStr)) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            leftButton.setText(leftStr);
            leftButton.setTextColor(leftColor);
            leftButton.setOnClickListener(this);
        }
        // The dialog fills the width and wraps its height.
        popup.showPopup(context, popupView, 1f, Gravity.CENTER, FrameLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, R.style.AnimBottom);
    }

    /** Shows the dialog with this content, as show does. */
    public void setContent(String message, String title, String leftStr,
                           int leftColor, String rightStr, int rightColor) {
        show(message, title, leftStr, leftColor, rightStr, rightColor);
    }

    @Override
    public void onClick(View v) {
        // Any button other than the right one, in practice the left one, yields false.
        boolean result=false;
        switch (v.getId()){
            case R.id.action_rightBtn:
                result=true;
                break;
        }
        // Dismissed before the listener runs, so the dialog is already closed when the choice is
        // reported.
        popup.dismiss();
        if (listener != null) {
            listener.onStateChanged(result);
        }

    }
}
