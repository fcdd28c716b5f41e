// Stand-in for the photo picker library's album screen (EasyPhotos, which no registry serves): it
// opens the system's document picker, or a chooser that adds the camera, and returns what was
// picked as Photo items (at most the asked count) under ImagePicker.RESULT_KEY.
package k5;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;

public class PickerActivity extends Activity {
    static final String EXTRA_COUNT = "count";
    static final String EXTRA_VIDEO = "video";
    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_AUTHORITY = "authority";
    static PickerActivity current;

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        if (getIntent().getBooleanExtra(EXTRA_VIDEO, false)) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        Intent intent = pick;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            cameraFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), cameraFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                // Items past the asked count are dropped after the pick because the system picker
                // takes no limit, whereas the library's album screen stops the user at the limit
                // while selecting.
                for (int i = 0; i < clip.getItemCount() && photos.size() < count; i++) {
                    photos.add(toPhoto(clip.getItemAt(i).getUri()));
                }
            } else if (data != null && data.getData() != null) {
                photos.add(toPhoto(data.getData()));
            } else if (cameraFile != null && cameraFile.length() > 0) {
                photos.add(new Photo(Uri.fromFile(cameraFile), cameraFile.getPath(), "image/jpeg", 0));
            }
        }
        finishWith(photos);
    }

    /** Closes the pick with these photos, or as cancelled when there are none. */
    void finishWith(ArrayList<Photo> photos) {
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.RESULT_KEY, photos));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private Photo toPhoto(Uri uri) {
        String path = null;
        long duration = 0;
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                path = dataColumn < 0 ? null : cursor.getString(dataColumn);
                duration = durationColumn < 0 ? 0 : cursor.getLong(durationColumn);
            }
        } catch (RuntimeException e) {
            // A provider that can't be queried still gives the item by its Uri.
        }
        return new Photo(uri, path, getContentResolver().getType(uri), duration);
    }
}
