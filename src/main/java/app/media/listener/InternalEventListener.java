/*
 * Callback that receives a LayoutController with the new and previous RefreshState. RestrictTo
 * limits its use to library code and subclasses.
 */
package app.media.listener;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.refresh.LayoutController;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface InternalEventListener {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onInternalEvent(@NonNull LayoutController mediaPlayer, @NonNull RefreshState error, @NonNull RefreshState prevError);

}
