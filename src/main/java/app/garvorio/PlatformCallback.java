package app.garvorio;

/**
 * What GarvoRioHelper reports of a one-key phone log-in: the token on success, a message on
 * failure or warning, and the page being cancelled, dismissed or done.
 */
public interface PlatformCallback {
    void onSuccess(String token);

    void onFailed(String msg);

    void onWarning(String msg);

    void onCancel();

    void onDismiss();

    void onComplete();
}
