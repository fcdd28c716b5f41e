/*
 * Static shortcuts into the picker library: building a picker from an activity, recycling a
 * bitmap, and cancelling the pick tied to a callback.
 */
package image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import k5.ImagePicker;
import l5.ImageEngine;
import m5.PickerCallback;
import y5.BitmapUtils;

public class ImageHelper {


    public static ImagePicker create(FragmentActivity activity, boolean isMultiSelect,boolean isShowCamera, @NonNull ImageEngine imageEngine){
        // The camera flag is set after creation, on the returned picker.
        return ImagePicker.create(activity,isMultiSelect,imageEngine).showCamera(isShowCamera);
    }

    public static void recycle(Bitmap bitmap){
        BitmapUtils.recycle(bitmap);
    }


    public static void cancel(PickerCallback imageEngine) {
        ImagePicker.cancel(imageEngine);
    }


}
