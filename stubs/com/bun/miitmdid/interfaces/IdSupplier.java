// Stand-in for the MSA OAID SDK (com.bun.miitmdid, a vendor download, not served by any registry):
// the device's advertising ids as the SDK reports them.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
