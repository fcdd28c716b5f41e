package app.setup;

/**
 * Whether the beauty panel SDK has been set up. AppSdk.init makes one and prepares it when it is
 * not ready; the SDK holds no other set-up state, so preparing only marks it ready.
 */
public class ConfigChecker {
    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void prepare() {
        ready = true;
    }
}
