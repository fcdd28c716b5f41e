package ui.model;

/**
 * A shop message pushed by the server (its JSON body), for the screens that show the shop.
 */
public class ShopEvent {
    public final String body;

    public ShopEvent(String body) {
        this.body = body;
    }
}
