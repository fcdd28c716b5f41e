package model;

/**
 * An interaction message (a reply or a praise on the user's works): content is its JSON, whose
 * extraInfo.type tells which.
 */
public class InteractionMsgEvent {
    public final String content;

    public InteractionMsgEvent(String content) {
        this.content = content;
    }
}
