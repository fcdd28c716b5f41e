// Stand-in for the photo picker library's album (EasyPhotos, which no registry serves): its name,
// its cover picture and its items.
package model;

import android.net.Uri;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class Album {
    public String name;
    public Uri cover;
    public ArrayList<Photo> photos = new ArrayList<Photo>();

    public Album(String name, Uri cover) {
        this.name = name;
        this.cover = cover;
    }
}
