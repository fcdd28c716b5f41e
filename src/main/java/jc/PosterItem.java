package jc;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One poster of a room list's header carousel: its picture, the link it opens and the colour the
 * header takes while it shows.
 */
public class PosterItem {
    private String image;
    private String link;
    private String bgColor;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getBgColor() {
        return bgColor;
    }

    /** The posters of the array, in order; entries that are not objects are skipped. */
    public static ArrayList<PosterItem> parseList(JSONArray array) {
        ArrayList<PosterItem> posters = new ArrayList<>();
        if (array == null) {
            return posters;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            PosterItem poster = new PosterItem();
            poster.image = object.optString("image");
            poster.link = object.optString("link");
            poster.bgColor = object.optString("bgColor", "#FFFFFF");
            posters.add(poster);
        }
        return posters;
    }
}
