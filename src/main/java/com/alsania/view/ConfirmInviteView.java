/*
 * Builds the content view of an invite confirmation popup, with the inviter's name in the title
 * and a colored army label in the message. createView inflates the layout, wires the single button
 * and then calls bindText, so it must run before any text is bound. Pressing the button only
 * dismisses the PopupDialog and takes no further action.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.R;
import app.common.AppConstants;

public class ConfirmInviteView implements View.OnClickListener {
    private Context context;
    private View rootView;
    private PopupDialog dialog;
    private int inviteId;
    private String inviterName;
    private String armyTitle;

    private TextView titleText;
    private TextView messageText;
    private Button confirmButton;


    public ConfirmInviteView(Context context, PopupDialog dialog, int inviteId, String inviterName, String armyTitle) {
        this.context = context;
        this.dialog = dialog;
        this.inviteId = inviteId;
        this.inviterName = inviterName;
        this.armyTitle = armyTitle;
    }

    private void bindText() {
        String content;

        content = String.format(context.getString(R.string.popup_invite_title), inviterName);
        titleText.setText(content);

        // The label is the army title, a space and inviteId, formatted into the same content
        // template that the assemble popup uses.
        String armyName = armyTitle + " " + inviteId;
        content = String.format(context.getString(R.string.popup_assemble_content), armyName);

        SpannableStringBuilder spannable;
        spannable = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(AppConstants.defaultColor);
        // Colors from character 6 to the end, so the formatted message must be at least 6
        // characters long or setSpan throws.
        spannable.setSpan(span, 6, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        messageText.setText(spannable);
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.dialog_confirm_invite, null);

        titleText = (TextView) rootView.findViewById(R.id.tv_invite_title);
        messageText = (TextView) rootView.findViewById(R.id.tv_content);
        confirmButton = (Button) rootView.findViewById(R.id.btn_assemble);
        confirmButton.setOnClickListener(this);
        bindText();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // A click on any view whose id is not btn_assemble falls through the switch and does
        // nothing.
        switch (view.getId()) {
            case R.id.btn_assemble:
                dialog.dismiss();
                break;
        }
    }
}
