/*
 * Binds the activity_modify_notice layout, whose LinearLayout root holds a button, a
 * RelativeLayout, an edit field and three text views. inflate creates the tree unattached and
 * optionally adds it to a parent. bind then resolves all six children by ID and builds the binding
 * only when every one is found. Otherwise it throws NullPointerException naming the first ID it
 * could not find.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valsatia.ui.R;

public final class ActivityModifyNoticeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final EditText inputField;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView footerText;

    /**
     * Takes views that have already been resolved and does no lookup or null check of its own;
     * bind calls it only after all six lookups succeed.
     */
    public ActivityModifyNoticeBinding(@NonNull LinearLayout rootView,
            @NonNull Button actionButton, @NonNull RelativeLayout container,
            @NonNull EditText inputField, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.container = container;
        this.inputField = inputField;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityModifyNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityModifyNoticeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. When attachToParent is true it must be non-null,
        // since addView then runs on it.
        View root = inflater.inflate(R.layout.activity_modify_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityModifyNoticeBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first miss. For example, if input_field and
        // title_text are both absent, id still holds input_field's ID and only that one is
        // reported.
        missingId: {
            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.container;
            RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.input_field;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a different root type raises ClassCastException
            // here rather than the NullPointerException below.
            return new ActivityModifyNoticeBinding((LinearLayout) rootView, actionButton,
                    container, inputField, titleText, subtitleText, footerText);
        }
        // getResourceName turns the int ID into a readable package:type/name string for the
        // message, so the error names the layout child rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
