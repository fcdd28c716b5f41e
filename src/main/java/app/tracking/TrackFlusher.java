/*
 * Passes a flush call straight through to TrackerFacade.
 */
package app.tracking;

import analytics.TrackerFacade;

public class TrackFlusher {
    public static void flush() {
        TrackerFacade.flush();
    }
}
