/*
 * Declares the views that a chat message item binding exposes: a badge, an icon, a shaped cover
 * image, a title and body text, kept in final fields set once by the constructor. The Impl
 * subclass supplies the concrete views.
 */
package com.valsatia.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class LayoutChatOfficialMsgItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView badgeView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ShapeableImageView coverImage;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView titleText;

    /**
     * The parameter order here (badge, icon, title, content, cover) differs from the field order,
     * and the Impl subclass passes mapped views positionally, so reordering parameters would
     * silently assign views to the wrong fields.
     */
    public LayoutChatOfficialMsgItemBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView badgeView, ImageView iconView,
            TextView titleText, TextView contentText, ShapeableImageView coverImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.badgeView = badgeView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.contentText = contentText;
        this.coverImage = coverImage;
    }
}
