// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer, not served by any registry): a parsed
// SVGA animation. No SVGA renderer runs here; the entity only holds the bytes that were read.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public int getByteCount() {
        return data.length;
    }
}
