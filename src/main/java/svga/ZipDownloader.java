package svga;

/**
 * The code's short name for a parsed SVGA animation as the room's stream parse hands it on
 * (SvgaParser.parse).
 */
public class ZipDownloader extends SvgaVideoEntity {
    public ZipDownloader(byte[] data) {
        super(data);
    }
}
