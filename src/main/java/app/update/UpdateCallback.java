/*
 * Notified through onUpdateReady when the resource copy starts; also supplies a Context.
 */
package app.update;

import android.content.Context;

public interface UpdateCallback extends ContextProvider {

    void onUpdateReady();

    @Override
    Context getContext();
}
