package app.login;

import db.AuthToken;

/**
 * State listener that a login platform is handed by ShareSession.setStateListener: it gets the
 * token of a finished sign-in, the message of a failed one, or the abort of a cancelled one.
 */
public interface PlatformListener {
    void onResult(AuthToken token);

    void onError(String error);

    void onAbort();
}
