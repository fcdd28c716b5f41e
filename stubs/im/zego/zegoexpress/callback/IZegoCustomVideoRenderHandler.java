// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.callback;

/** Takes the frames of played streams when rendering is custom (a renderer: not rebuilt, so no frames come). */
public abstract class IZegoCustomVideoRenderHandler {
}
