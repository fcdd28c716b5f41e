package svga;

public class ZipDownloader {
}
