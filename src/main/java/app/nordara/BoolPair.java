/*
 * Pairs two flags, enabled and visible, that are set together in the constructor and read back
 * through getters.
 */
package app.nordara;

public class BoolPair {
    public boolean enabled;
    public boolean visible;

    public BoolPair(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

    public boolean getVisible() {
      return visible;
    }

    public boolean getEnabled() {
       return enabled;
    }
}
