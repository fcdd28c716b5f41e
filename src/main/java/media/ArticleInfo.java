/*
 * Data holder for an article's author and content fields; every field is public, and all except
 * tag and tagList also have setters.
 */
package media;

import java.util.ArrayList;

public class ArticleInfo {
    public String tag;
    public String avatarUrl;
    /**
     * Has a getter but no setter, so it stays null unless the public field is assigned directly.
     */
    public ArrayList<String> tagList;
    public String description;
    public String coverUrl;
    public String location;
    public String nickname;

    public String getTag() {
        return tag;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLocation() {
        return location;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
