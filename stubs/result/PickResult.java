// Stand-in for the photo picker library's pick result (EasyPhotos, which no registry serves): the
// photos that a pick hands back through ImagePicker.onResult.
package result;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class PickResult {
    public final ArrayList<Photo> photos;

    public PickResult(ArrayList<Photo> photos) {
        this.photos = photos;
    }
}
