package media;

/** What the video compressor hands back: the file to upload and whether it is a compressed copy. */
public class VideoCompressResult {
    public final String path;
    public final boolean compressed;

    public VideoCompressResult(String path, boolean compressed) {
        this.path = path;
        this.compressed = compressed;
    }
}
