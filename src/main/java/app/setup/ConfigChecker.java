package app.setup;

/**
 * Whether the beauty SDK's setup has been done; AppSdk.init prepares it when it is not.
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
