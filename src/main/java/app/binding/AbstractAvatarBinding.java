/*
 * Holds the views of an avatar row as public final fields for a data-binding subclass: two side
 * images, a title, a subtitle and a shaped avatar image. The subclass finds the views and passes
 * them in. The constructor forwards only the first three arguments to ViewDataBinding and stores
 * the rest.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class AbstractAvatarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageLeft;
    @NonNull
    public final ImageView imageRight;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final TextView textSubtitle;
    @NonNull
    public final ShapeableImageView avatar;

    protected AbstractAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageLeft, ImageView imageRight, TextView textTitle, TextView textSubtitle, ShapeableImageView avatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.avatar = avatar;
    }
}
