package app.media.listener;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import error.PlayerError;
import player.RefreshLayout;

public interface InternalEventListener {

    /**
     * Restricted to library and subclass use; passes the new error together with the previous one.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onInternalEvent(@NonNull RefreshLayout mediaPlayer, @NonNull PlayerError error, @NonNull PlayerError prevError);

}
