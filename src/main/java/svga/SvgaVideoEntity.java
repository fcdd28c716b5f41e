package svga;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * The code's short name for a parsed SVGA animation.
 */
public class SvgaVideoEntity extends SVGAVideoEntity {
    public SvgaVideoEntity(byte[] data) {
        super(data);
    }
}
