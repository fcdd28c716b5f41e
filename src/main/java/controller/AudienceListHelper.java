package controller;

/** Keeps the room's audience list up to date. */
public class AudienceListHelper {

    public void refresh() {
    }
}
