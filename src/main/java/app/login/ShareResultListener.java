package app.login;

/**
 * The result callback of a share, under the name the share screens use.
 */
public interface ShareResultListener extends ResultCallback {
}
