/*
 * Wraps a boolean flag that is fixed at construction and read through isEnabled.
 */
package app.message;

public class Toggle {
    private boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
