/*
 * Static helpers around ImagePicker. One builds a picker for an activity with the given camera
 * mode and image engine, and sets whether the crop grid shows. The other passes a pick result on
 * to ImagePicker.onResult.
 */
package image.loader;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import l5.ImageEngine;
import k5.ImagePicker;
import result.PickResult;

public class PickerLauncher {
    public static ImagePicker createPicker(FragmentActivity activity, boolean isCamera, boolean showCropGrid, @NonNull ImageEngine imageEngine) {
        return ImagePicker.create(activity, isCamera, imageEngine)
                .setShowCropGrid(showCropGrid);
    }

    public static void dispatchResult(PickResult result) {
        ImagePicker.onResult(result);
    }
}
