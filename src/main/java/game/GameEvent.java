package game;

/**
 * A request to a live room screen, posted on the event bus: what to pull up (gift panel, game,
 * poster) or do with the room, with its arguments in order.
 */
public class GameEvent {

    public enum GameEventType {
        PULL_UP_POSTER, PULL_UP_GIFT, PULL_UP_GIFT_TARGET_USER, PULL_UP_GIFT_KNAPSACK, PULL_UP_GIFT_BY_TAB_ID,
        PULL_UP_GIFT_BY_TAB_GIFT_ID, PULL_UP_GAME, REFRESH_ROOM, EXIT_ROOM, PULL_UP_CUSTOMER_SERVICE
    }

    public final GameEventType type;
    public final Object[] args;

    public GameEvent(GameEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }
}
