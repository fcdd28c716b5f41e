/*
 * Shows a centered confirmation popup and reports the user's choice through an ActionCallback. The
 * constructor only configures the PopupDialog. Each show call inflates a fresh layout, fills in
 * the title, message and buttons, and displays it, so the view fields refer to the most recently
 * shown layout. A click on either button dismisses the popup and then calls onResult: true for the
 * positive button, false otherwise.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.ui.R;
import com.alsania.view.PopupDialog;

public class ActionDialog implements View.OnClickListener{

    public Context context;
    public PopupDialog popup;
    public ActionCallback callback;
    public TextView messageView;
    public TextView titleView;
    public Button positiveButton;
    public Button negativeButton;
    public View divider;

    /**
     * The cancelable flag controls both back-key cancel and touch-outside cancel; nothing in this
     * class reports such a cancel to the callback.
     */
    public ActionDialog(Context context, ActionCallback callback, boolean cancelable) {
        this.context = context;
        this.callback = callback;
        popup = new PopupDialog();
        popup.setCancelable(cancelable);
        popup.setCanceledOnTouchOutside(cancelable);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * An empty or null message hides the message view. An empty negativeText hides both the
     * negative button and its divider, leaving a single positive button.
     */
    public void show(String message, String title, String negativeText, int negativeTextColor, String positiveText, int positiveTextColor) {
        View view = View.inflate(context,R.layout.act_dialog,null);
        titleView = view.findViewById(R.id.dialog_title);
        messageView = view.findViewById(R.id.dialog_message);
        negativeButton = view.findViewById(R.id.dialog_negative);
        positiveButton = view.findViewById(R.id.dialog_positive);
        divider = view.findViewById(R.id.divider);
        if(TextUtils.isEmpty(message))
        {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        titleView.setText(title);
        positiveButton.setText(positiveText);
        positiveButton.setTextColor(positiveTextColor);
        positiveButton.setOnClickListener(this);

        if (TextUtils.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setTextColor(negativeTextColor);
            negativeButton.setOnClickListener(this);
        }

        popup.show(context,view,1.0f,Gravity.CENTER,WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,R.style.operation_popwindow_anim);
    }

    @Override
    public void onClick(View view) {
        // Only the positive button yields true; the negative button, the only other view given
        // this listener here, falls to the default and yields false. Dismissal is requested before
        // the callback runs.
        boolean confirm = false;
        switch (view.getId()) {
            case R.id.dialog_positive:
                confirm = true;
            default:
                break;
        }
        popup.dismiss();
        if (null != callback) {
            callback.onResult(confirm);
        }
    }
}
