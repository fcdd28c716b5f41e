/*
 * Mutable holder for device details: model, OS name and version, app version code, root flag and
 * network type. Every field has a setter; versionCode and networkType have no getter in this
 * class, so they can be set but not read back through it.
 */
package analytics;

public class DeviceInfo {
    private String model;
    private String osName;
    private String osVersion;
    private int versionCode;
    private boolean rooted;
    private int networkType;

    public String getModel() {
        return model;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public boolean isRooted() {
        return rooted;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
