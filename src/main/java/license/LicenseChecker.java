package license;

/**
 * Stand-in for the effect SDK's licence check, whose licence server can't be had here: it always
 * refuses, so the licence is never initialized.
 */
public class LicenseChecker {
    public boolean isInitialized() {
        return false;
    }

    /** Refused: no licence is granted. */
    public boolean initialize() {
        return false;
    }
}
