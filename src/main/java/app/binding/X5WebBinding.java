/*
 * Base binding exposing a content view and an X5WebView as public final fields, set once from
 * views the subclass has already located.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.X5WebView;

public abstract class X5WebBinding extends ViewDataBinding {
    @NonNull
    public final View contentView;
    @NonNull
    public final X5WebView webView;

    protected X5WebBinding(Object _bindingComponent, View _root, int _localFieldCount, View contentView, X5WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.webView = webView;
    }
}
