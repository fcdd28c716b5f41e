/*
 * Typed holder for the activity_im_chat layout: inflate builds the view tree, and bind looks up
 * the chat view and status bar by id, returning a holder only when both are found. The holder
 * keeps the LinearLayout root for getRoot.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;
import com.alsania.im.ui.IMChatView;
import com.alsania.view.ImmersiveStatusBar;

public final class ActivityImChatBinding implements ViewBinding {
    @NonNull
    public final IMChatView chatView;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImmersiveStatusBar statusBar;

    public ActivityImChatBinding(@NonNull LinearLayout rootView, @NonNull IMChatView chatView, @NonNull ImmersiveStatusBar statusBar) {
        this.rootView = rootView;
        this.chatView = chatView;
        this.statusBar = statusBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityImChatBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and does not attach, so the inflated root receives no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the root afterwards; with attachToParent true the
        // parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.activity_im_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImChatBinding bind(@NonNull View rootView) {
        // i records the id being looked up, so the error names the first missing view: if chatView
        // is found but statusBar is not, i holds R.id.statusBar.
        int i = R.id.chatView;
        IMChatView chatView = (IMChatView) ViewBindings.findChildViewById(rootView, R.id.chatView);
        if (chatView != null) {
            i = R.id.statusBar;
            ImmersiveStatusBar statusBar = (ImmersiveStatusBar) ViewBindings.findChildViewById(rootView, R.id.statusBar);
            if (statusBar != null) {
                // The root must itself be a LinearLayout, or this cast throws ClassCastException.
                return new ActivityImChatBinding((LinearLayout) rootView, chatView, statusBar);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
