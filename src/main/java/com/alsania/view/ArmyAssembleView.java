/*
 * Builds the content view of a popup asking the user to assemble with an army, showing the
 * inviter's name and a colored army label, and handles its two buttons. createView inflates the
 * layout, looks up the widgets, registers this object as their click listener and then calls
 * bindText, so it must run before any text is bound or any click is handled. Both buttons dismiss
 * the given PopupDialog; only the assemble button then enters the army's room.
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
import com.alsania.ui.show.RoomEnterHelper;

public class ArmyAssembleView implements View.OnClickListener {
    private Context context;
    private View dialogView;
    private PopupDialog dialog;
    private int armyId;
    private String inviterName;
    private String armyTitle;

    /**
     * These stay null until createView looks them up, and both bindText and onClick depend on that
     * lookup having happened.
     */
    private TextView titleText;
    private TextView messageText;
    private Button cancelButton;
    private Button assembleButton;


    public ArmyAssembleView(Context context, PopupDialog dialog, int armyId, String inviterName, String armyTitle) {
        this.context = context;
        this.dialog = dialog;
        this.armyId = armyId;
        this.inviterName = inviterName;
        this.armyTitle = armyTitle;
    }

    private void bindText() {
        String content;

        content = String.format(context.getString(R.string.popup_assemble_title), inviterName);
        titleText.setText(content);

        // For example, a title of "Legion" and an id of 12 give "Legion 12", which is then
        // substituted into the content template.
        String armyName = armyTitle + " " + armyId;
        content = String.format(context.getString(R.string.popup_assemble_content), armyName);

        SpannableStringBuilder spannable;
        spannable = new SpannableStringBuilder(content);
        ForegroundColorSpan span = new ForegroundColorSpan(AppConstants.defaultColor);
        // Colors the message from character 6 to the end, so the formatted text must be at least 6
        // characters long or setSpan throws. With EXCLUSIVE_INCLUSIVE, text later appended at the
        // end would take the color too.
        spannable.setSpan(span, 6, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        messageText.setText(spannable);
    }

    public View createView() {
        dialogView = View.inflate(context, R.layout.dialog_assemble, null);

        titleText = (TextView) dialogView.findViewById(R.id.tv_title);
        messageText = (TextView) dialogView.findViewById(R.id.tv_content);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        assembleButton = (Button) dialogView.findViewById(R.id.btn_assemble);

        cancelButton.setOnClickListener(this);
        assembleButton.setOnClickListener(this);

        bindText();
        return dialogView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_assemble:
                dialog.dismiss();
                // Dismisses first, then enters the room whose id is armyId and tags the entry with
                // the assemble-page source code.
                RoomEnterHelper.enterRoomWithContext(context, armyId, null, RoomEnterHelper.RoomEntrySource.ARMY_ASSEMBLE_PAGE.getCode());
                break;
        }
    }
}
