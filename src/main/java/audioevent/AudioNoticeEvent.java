package audioevent;

/** A new notice for an audio room. */
public class AudioNoticeEvent {

    private final String notice;

    public AudioNoticeEvent(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }
}
