package app.sdk.api;

import android.content.Context;

/**
 * A context together with the name it is known by.
 */
public interface ContextIdentity {
    Context getContext();

    String getIdentifier();
}
