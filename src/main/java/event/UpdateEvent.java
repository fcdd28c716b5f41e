/*
 * Pairs an InstallOperation with optional varargs arguments.
 */
package event;

public class UpdateEvent {

    public enum InstallOperation{
        INSTALL_APK, UPDATE_APP
    }

    public InstallOperation type;

    public Object[] args;

    public UpdateEvent(InstallOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }

    /**
     * Chosen for type-only calls, so args stays null.
     */
    public UpdateEvent(InstallOperation type) {
        this.type = type;
    }

}
