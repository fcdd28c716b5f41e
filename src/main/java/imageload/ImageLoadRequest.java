package imageload;

public class ImageLoadRequest {
}
