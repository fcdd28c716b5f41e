/*
 * Builds the content view for a two-button invite popup. createView inflates the layout, wires
 * both buttons to this listener, formats the title and the colored content, and returns the root
 * for the caller's PopupDialog. Cancel only dismisses the dialog. Confirm dismisses it and then
 * opens the stream entry through RoomEntry with count and the army-assemble entry source.
 */
package com.alsania.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util2.AppConfig;

import com.valsatia.ui.R;
import com.alsania.ui.show.RoomEntry;

public class TwoButtonInviteView implements View.OnClickListener {
    public Context context;
    public PopupDialog listener;
    public View rootView;
    public Button cancelButton;
    public Button confirmButton;
    public TextView titleView;
    public TextView contentView;
    public int count;
    public String name;
    public String unit;

    public TwoButtonInviteView(Context context, PopupDialog listener, int count, String name, String unit) {
        this.context = context;
        this.listener = listener;
        this.count = count;
        this.name = name;
        this.unit = unit;
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.attention_dialog, null);
        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
        // Both buttons share this object's onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        bindText();
        return rootView;
    }

    public final void bindText() {
        String title = String.format(context.getString(R.string.invite_to_assemble_title), name);
        titleView.setText(title);
        // The content uses the same string and span as the one-button view: unit and count joined
        // by a space, colored from index 6 to the end, which needs at least six characters.
        String content0 = String.format(context.getString(R.string.invite_to_assemble_content), unit + " " + count);
        SpannableStringBuilder builder = new SpannableStringBuilder(content0);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(AppConfig.themeColor);
        builder.setSpan(redSpan, 6, content0.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentView.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                listener.dismiss();
                break;
            case R.id.btn_confirm:
                listener.dismiss();
                // The dialog is dismissed before navigation. count is passed through as the second
                // argument, with null as the third and the entry source code last.
                RoomEntry.openPullStreamWithContext(context, count, null, RoomEntry.EntrySource.ARMY_ASSEMBLE_PAGE.getCode());
                break;
        }
    }
}
