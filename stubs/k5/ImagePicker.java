// Stand-in for the photo picker library's entry point (EasyPhotos, which no registry serves). The
// pick runs in PickerActivity through the system's document picker (and camera, when asked); the
// chosen items come back to the caller's onActivityResult as a list of Photo under
// "keyOfEasyPhotosResult". Callers name the builder's setters in two ways; both are here.
package k5;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import l5.ImageEngine;
import m5.PickerCallback;
import result.PickResult;

public class ImagePicker {
    public static final String RESULT_KEY = "keyOfEasyPhotosResult";

    private final FragmentActivity activity;
    private final ImageEngine imageEngine;
    private boolean showCamera;
    private boolean video;
    private int count;
    private String fileProviderAuthority;
    private boolean showCropGrid;

    private ImagePicker(FragmentActivity activity, boolean multiSelect, ImageEngine imageEngine) {
        this.activity = activity;
        this.imageEngine = imageEngine;
        this.count = multiSelect ? 9 : 1;
    }

    public static ImagePicker create(FragmentActivity activity, boolean multiSelect, ImageEngine imageEngine) {
        return new ImagePicker(activity, multiSelect, imageEngine);
    }

    public ImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        return showCamera(showCamera);
    }

    public ImagePicker setFileProviderAuthority(String authority) {
        this.fileProviderAuthority = authority;
        return this;
    }

    public ImagePicker setFileProvider(String authority) {
        return setFileProviderAuthority(authority);
    }

    public ImagePicker setCount(int count) {
        this.count = count;
        return this;
    }

    public ImagePicker setMaxCount(int count) {
        return setCount(count);
    }

    public ImagePicker setVideo(boolean video) {
        this.video = video;
        return this;
    }

    /** Kept only: this picker has no crop screen to draw the grid on. */
    public ImagePicker setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_COUNT, count);
        intent.putExtra(PickerActivity.EXTRA_VIDEO, video);
        intent.putExtra(PickerActivity.EXTRA_CAMERA, showCamera && fileProviderAuthority != null);
        intent.putExtra(PickerActivity.EXTRA_AUTHORITY, fileProviderAuthority);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Hands a result to the pick that is showing, which closes with its photos. */
    public static void onResult(PickResult result) {
        if (PickerActivity.current != null) {
            PickerActivity.current.finishWith(result.photos);
        }
    }

    /** Ends the pick that is showing, as cancelled. */
    public static void cancel(PickerCallback callback) {
        if (PickerActivity.current != null) {
            PickerActivity.current.finish();
        }
    }
}
