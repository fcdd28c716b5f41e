/* Stand-in for an OPPO (HeyTap) data message (com.heytap.msp.push, not served): its title and content. */
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String title;
    private final String content;

    public DataMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
