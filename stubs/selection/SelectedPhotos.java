// Stand-in for the photo picker library's selection (EasyPhotos, which no registry serves): the
// picked items in the order they were picked, each marked selected while it is in.
package selection;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

import config.PickerConfig;

public class SelectedPhotos {
    private static final ArrayList<Photo> photos = new ArrayList<Photo>();

    /** 0 when added; -1 when as many items as may be picked are in already. */
    public static int addPhoto(Photo photo) {
        if (photos.size() >= PickerConfig.maxCount) {
            return -1;
        }
        photo.selected = true;
        photos.add(photo);
        return 0;
    }

    public static void removePhoto(Photo photo) {
        photo.selected = false;
        photos.remove(photo);
    }

    public static void removeAt(int index) {
        removePhoto(photos.get(index));
    }

    public static int count() {
        return photos.size();
    }

    public static boolean isEmpty() {
        return photos.isEmpty();
    }

    public static String getPath(int index) {
        return photos.get(index).path;
    }

    /** The item's place in the selection counted from 1, "0" when it is not in. */
    public static String getIndex(Photo photo) {
        return String.valueOf(photos.indexOf(photo) + 1);
    }
}
