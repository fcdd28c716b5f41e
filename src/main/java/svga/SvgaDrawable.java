package svga;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * The code's short name for the drawable of an SVGA animation.
 */
public class SvgaDrawable extends SVGADrawable {
    public SvgaDrawable(SVGAVideoEntity videoItem) {
        super(videoItem);
    }
}
