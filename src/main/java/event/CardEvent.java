/*
 * Event carrying only a card action type. Receivers read it through getType and get no other
 * payload.
 */
package event;

public class CardEvent {

    private CardEventType type;

    public CardEvent(CardEventType type) {
        this.type = type;
    }

    public CardEventType getType() {
        return type;
    }


    public enum CardEventType {
        REFRESH_CARD_DATA,
        REPLACE_ANCHOR_AUTHENTICATION,
        UPDATE_MALL_MSG,
        START_PUSH_STREAM_AFTER_AUTHENTICATION,
    }

}
