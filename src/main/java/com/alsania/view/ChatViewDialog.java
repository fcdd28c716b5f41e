/*
 * A bottom-docked DialogFragment that shows either an OfficialMessageView or a ChatView for the
 * assigned user. onCreate drops the title and caches the host activity. onCreateView configures
 * the window and builds the view, so user must be assigned before the dialog is shown. Closing
 * through either view's callback dismisses the dialog, and every dismissal sends two refresh
 * broadcasts.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import app.cylara.ui.ChatView;
import app.cylara.ui.OfficialMessageView;
import app.util2.AppConfig;

import com.blankj.utilcode.util.BarUtils;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.show.TelraFenActivity;

public class ChatViewDialog extends DialogFragment {
    /**
     * Must be set by whoever creates the dialog. onCreateView reads its fuid and nickname without
     * a null check.
     */
    public MessageUserInfo user;
    public TelraFenActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置风格
        setStyle(STYLE_NO_TITLE, 0);
        // The host must be an TelraFenActivity; both chat views are built with it.
        activity = (TelraFenActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog returns null when the fragment is not shown as a dialog, so window setup is
        // skipped then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // Removing decor padding lets the MATCH_PARENT width span the full screen.
                    decorView.setPadding(0, 0, 0, 0);
                }
                window.setWindowAnimations(0);
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);//关键代码在于设置 window.setType()为 TYPE_APPLICATION_SUB_PANEL，表示当前界面属于一个Activity
                // ADJUST_RESIZE shrinks the window to fit the soft keyboard, and STATE_HIDDEN
                // keeps the keyboard closed on open.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (BarUtils.isSupportNavBar()) {
                    // verticalMargin is a fraction of screen height. For example, a 126 px nav bar
                    // on a 2340 px screen gives about 0.054, which lifts the dialog above the bar.
                    params.verticalMargin =  (float) BarUtils.getNavBarHeight() / getResources().getDisplayMetrics().heightPixels;
                }
                window.setAttributes(params);
            }
        }
        // This fixed fuid gets the official message view, and its callback dismisses the dialog.
        if(user.getFuid() == 3000092){
            return new OfficialMessageView(activity,user.getFuid(), user.getNickname(), view1 -> onDismissClick(view1));
        }else {
            ChatView chatView = new ChatView(activity, user, view1 -> onCancelClick(view1));
            // Using the child fragment manager scopes the emoji fragments to this dialog.
            chatView.initEmojiView(getChildFragmentManager());
            return chatView;
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A plain broadcast of AppConfig.notificationAction goes first, then the ordered refresh
        // broadcast. getContext is only non-null while the fragment is attached.
        getContext().sendBroadcast(new Intent(AppConfig.notificationAction));
        getContext().sendOrderedBroadcast(new Intent("com.alsania.action_openfire_msg_refresh"), null);
    }

}
