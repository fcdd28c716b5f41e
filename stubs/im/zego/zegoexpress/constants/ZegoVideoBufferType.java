// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.constants;

public enum ZegoVideoBufferType {
    UNKNOWN, RAW_DATA, ENCODED_DATA, GL_TEXTURE_2D, SURFACE_TEXTURE, GL_TEXTURE_EXTERNAL_OES
}
