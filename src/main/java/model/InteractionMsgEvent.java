package model;

/**
 * An interaction message (a reply or a praise on the user's works) that the chat service passes on
 * (chat message type 1030): content is its JSON, whose extraInfo.type tells which.
 */
public class InteractionMsgEvent {
    public final String content;

    public InteractionMsgEvent(String content) {
        this.content = content;
    }
}
