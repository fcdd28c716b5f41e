/*
 * Supplies a Context to the holders and tasks that need one.
 */
package app.update;

import android.content.Context;

public interface ContextProvider {

    Context getContext();
}
