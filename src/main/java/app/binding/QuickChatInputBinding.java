/*
 * Base binding exposing a left image, a title text and a quick-chat recycler view as public final
 * fields, each annotated non-null. Subclasses pass in the located views, and the root and local
 * field count go unchanged to ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.RoomInputQuickChatRecyclerView;

public abstract class QuickChatInputBinding extends ViewDataBinding {
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RoomInputQuickChatRecyclerView quickChatList;

    protected QuickChatInputBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView leftImage, TextView titleText,
        RoomInputQuickChatRecyclerView quickChatList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftImage = leftImage;
        this.titleText = titleText;
        this.quickChatList = quickChatList;
    }
}
