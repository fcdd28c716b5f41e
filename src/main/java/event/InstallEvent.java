/*
 * Event carrying an install or update type with optional args.
 */
package event;

public class InstallEvent {

    public InstallEventType type;

    public Object[] args;

    /**
     * A call with only a type resolves here and leaves args null, not empty.
     */
    public InstallEvent(InstallEventType type) {
        this.type = type;
    }
    public InstallEvent(InstallEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public enum InstallEventType {
        INSTALL_APK,
        UPDATE_APP
    }


}
