/*
 * Holds the fields of one share request: type, title, summary, target and image URLs, site and
 * extra text. Most are filled through setters, but type has only a getter, so it is set through
 * its public field.
 */
package app.share;

public class ShareInfo {

    public String type;
    public String title;
    public String summary;
    public String targetUrl;
    public String imageUrl;
    public String site;
    public String extra;   //分享的额外信息

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    public String getType() {
        return type;
    }
}
