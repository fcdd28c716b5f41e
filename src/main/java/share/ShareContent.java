package share;

/**
 * What a platform shares: a title and text, an image by local path or URL, and a web page.
 */
public class ShareContent {
    private String title;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String webpageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setContent(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setHyperLink(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
