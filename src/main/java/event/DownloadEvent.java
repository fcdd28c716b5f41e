/*
 * Signals one download operation, held in type and exposed by getType, with no arguments attached.
 */
package event;

public class DownloadEvent {

    public enum DownloadOperation{
        START_DOWNLOAD,STOP_DOWNLOAD,STOP_SERVICE
    }

    public DownloadEvent(DownloadOperation type) {
        this.type = type;
    }

    public DownloadOperation type;

    public DownloadOperation getType() {
        return type;
    }

}
