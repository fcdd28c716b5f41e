/*
 * Extends ViewCallbacks with a switch that turns a delegate on or off and returns a boolean,
 * marked for library and subclass use only.
 */
package app.refresh;

import androidx.annotation.RestrictTo;

public interface NestedRefreshTarget extends ViewCallbacks {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean setDelegateEnabled(boolean enable);
}
