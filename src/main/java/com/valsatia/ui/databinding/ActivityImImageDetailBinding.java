/*
 * Typed holder for the activity_im_image_detail layout, whose one required child is a PhotoView.
 * The inflate overloads build the tree and pass it to bind, which looks the PhotoView up by id and
 * fails with a NullPointerException naming that id when it is absent.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.valsatia.ui.R;

public final class ActivityImImageDetailBinding implements ViewBinding {
    @NonNull
    public final PhotoView photoView;
    @NonNull
    public final ConstraintLayout rootView;

    public ActivityImImageDetailBinding(@NonNull ConstraintLayout rootView, @NonNull PhotoView photoView) {
        this.rootView = rootView;
        this.photoView = photoView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityImImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImImageDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand after inflating, so a null parent with attachToParent true
        // throws at addView.
        View root = inflater.inflate(R.layout.activity_im_image_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImImageDetailBinding bind(@NonNull View rootView) {
        // i holds the id searched for, so the error message can name it; with a single required
        // view it is always R.id.photoView.
        int i = R.id.photoView;
        PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(rootView, R.id.photoView);
        if (photoView != null) {
            // The root view passed in must be a ConstraintLayout, or the cast throws.
            return new ActivityImImageDetailBinding((ConstraintLayout) rootView, photoView);
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
