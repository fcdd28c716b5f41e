package app.login;

/**
 * State listener that a login platform is handed by ShareSession.setStateListener and keeps for
 * its login flow.
 */
public interface PlatformListener {
}
