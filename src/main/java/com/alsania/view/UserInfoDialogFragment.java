/*
 * Bottom-anchored, full-width chat panel shown over the TelraFenActivity screen for one message
 * user. onCreateView sets up the dialog window, then builds a ChatOverlayView for one fixed fuid
 * and a PrivateChatView with an emoji panel for every other user. Both views close the fragment
 * through their close callback. Dismissal sends a plain broadcast and an ordered one.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import app.common.AppConstants;

import com.alsania.domain.MessageUserInfo;
import com.alsania.show.view.ChatOverlayView;
import com.alsania.show.view.PrivateChatView;
import com.alsania.ui.show.TelraFenActivity;

public class UserInfoDialogFragment extends DialogFragment  {

    private MessageUserInfo userInfo;
    private TelraFenActivity activity;

    /**
     * Takes the user whose chat the panel shows; onCreateView reads it to choose and fill the
     * view.
     */
    public UserInfoDialogFragment(MessageUserInfo userInfo) {
        this.userInfo=userInfo;
    }

    private void onDismissClick(View v) {
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Casts the host, so the fragment must be shown from a TelraFenActivity; both chat views
        // receive that activity.
        activity=(TelraFenActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog exists by the time onCreateView runs, so its window is set up here. It is
        // cancelable by back or an outside touch, has no animation and a transparent background,
        // and sits at the bottom at full width. Its vertical margin is set to the navigation bar
        // height when that bar is supported.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setPadding(0, 0, 0, 0);
                }

                window.setWindowAnimations(0);
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (com.blankj.utilcode.util.BarUtils.isSupportNavBar()){
                    wlp.verticalMargin = com.blankj.utilcode.util.BarUtils.getNavBarHeight();
                }
                window.setAttributes(wlp);
            }
        }

        ViewGroup contentView;
        // This one fuid gets the overlay view, and every other fuid gets the private chat view.
        if (userInfo.getFuid()==3000092){
            contentView = new ChatOverlayView(activity, userInfo.getFuid(), userInfo.getNickname(), v -> onDismissClick(v));
        }else{
            PrivateChatView chatView=new PrivateChatView(activity, userInfo,v -> onCloseClick(v));
            chatView.showEmojiPanel(getChildFragmentManager());
            contentView=chatView;
        }

        return contentView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The notification action goes out as a plain broadcast and the refresh action as an
        // ordered one with no required permission.
        getContext().sendBroadcast(new Intent(AppConstants.notificationAction));
        Intent intent = new Intent("com.alsania.action_openfire_msg_refresh");
        getContext().sendOrderedBroadcast(intent, null);
    }

    /**
     * Returns false when no dialog has been created yet.
     */
    public boolean isDialogShowing() {
        Dialog dialog = getDialog();
        boolean showing = false;
        if (dialog != null) {
            showing = dialog.isShowing();
        }
        return showing;
    }

    public UserInfoDialogFragment() {}
}
