/*
 * Wraps a ChatMenuView in a DialogFragment. onCreateView turns the dialog's window into a
 * transparent, full-width strip at the bottom and builds the view with the stored item listener.
 * onStart and onDismiss keep a flag the caller can read. The listener is read only in
 * onCreateView, so it must be set before the view is built.
 */
package com.alsania.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alsania.show.view.ChatMenuView;

/** The room's list of private chats, as a panel at the bottom of the screen. */
public class ChatMenuDialog extends DialogFragment {
    private ChatMenuView.OnChatItemSelectedListener itemSelectedListener;
    /**
     * True from onStart until onDismiss; onStart sets it again each time it runs.
     */
    private boolean visible;

    public void setOnItemSelectedListener(ChatMenuView.OnChatItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public boolean isDialogVisible() {
        return visible;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // A transparent window background, so only the menu view's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // The third argument is a callback that dismisses this fragment when the view calls it.
        ChatMenuView menuView = new ChatMenuView(requireActivity(), null, v -> dismiss());
        menuView.setOnChatItemSelectedInterface(itemSelectedListener);
        return menuView;
    }

    @Override
    public void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        visible = false;
        super.onDismiss(dialog);
    }
}
