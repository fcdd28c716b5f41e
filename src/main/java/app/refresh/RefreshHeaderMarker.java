package app.refresh;

/**
 * Marker interface.
 */
public interface RefreshHeaderMarker extends ViewCallbacks {

}
