/*
 * Data holder for one media item's type, title, image URLs, text content and timestamp.
 */
package media;

public class MediaInfo2 {
    public int type;
    public String title;
    public String photoUrl;
    public String thumbUrl;
    public String content;
    /**
     * Has a setter but no getter, so readers must use the public field.
     */
    public long timestamp;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getContent() {
        return content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
