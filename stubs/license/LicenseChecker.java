// Stand-in for the effect SDK's licence check (package license, shipped with that vendor SDK and
// not served by any registry). Its licence server can't be had here: it always refuses, so the
// licence is never initialized.
package license;

public class LicenseChecker {
    public boolean isInitialized() {
        return false;
    }

    /** Refused: no licence is granted. */
    public boolean initialize() {
        return false;
    }
}
