package video;

/**
 * One stream's cell in a mixed picture (streamId and its left, top, right, bottom in pixels of the
 * mix canvas): the same cell the live-push SDK's mixer takes, so the PK mixers hand it on as is.
 */
public class LayoutItem extends streamer.LayoutItem {
}
