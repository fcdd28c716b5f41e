package app.login;

/**
 * Outcomes of the one-key phone binding page (GarvoRioPlatform), delivered on the main thread.
 */
public interface PlatformNotifier {
    void onStart();

    void onResult(String token);

    void onWarn(String warn);

    void onDismiss();

    void onFinish();

    void onNotify(String code);

    default void onError(String error) {
    }

    default void onSwitchWay() {
    }
}
