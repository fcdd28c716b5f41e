/*
 * Runs a portrait camera screen that shows a live preview, takes a JPEG on request (or accepts a
 * picked gallery image), saves a rotated and compressed copy under the public Pictures folder,
 * then passes it on for cropping or preview. The activity opens and releases the Camera in step
 * with the SurfaceView's lifecycle and with onPause/onResume, using needsSurface to tell whether a
 * surface callback is still due. Writing the file happens on a worker thread, and the UI work
 * after it runs back on the UI thread through runOnUiThread. The caller's class name, read once in
 * onCreate, picks sourceMode, which decides where the saved picture goes. The flash setting is
 * stored in the "picture" preferences and restored on the next launch.
 */
package com.alsania.ui.takepicture;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.alsania.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.Logger;
import app.util2.PhotoUtils;

/**
 * 选取图片,拍照
 */
public class TakePictureActivity extends BaseActivity implements OnClickListener, AutoFocusCallback {

    public SurfaceView preview;
    public ImageView backButton;
    public ImageView captureButton;
    public ImageView switchCameraButton, galleryButton,
            flashButton;

    public SurfaceHolder surfaceHolder;
    public Camera camera;
    /**
     * Cached parameters that applyFlashMode reuses; switchCamera sets this to null so the next
     * flash change reads the new camera's parameters instead of writing the old camera's ones.
     */
    public Camera.Parameters cameraParameters;
    /**
     * Despite the name, true makes selectCameraId pick facing value 1
     * (CameraInfo.CAMERA_FACING_FRONT); it starts false, so the first camera opened is the one
     * with facing 0.
     */
    public boolean isBackCamera = false;
    /**
     * flashType is 0 for off, 1 for on and 2 for auto; init and applyCameraParameters make no
     * change for any other value.
     */
    public int cameraId, flashType;
    public long flashClickTime, switchClickTime;
    public long lastFlashTime;
    /**
     * While true, flash clicks are ignored; after a switch that leaves isBackCamera true, it
     * forces the flash off once and is then cleared.
     */
    public boolean flashOffPending = false;
    public long lastSwitchTime;
    /**
     * Lets the first switch through at once; after that, switches less than 3000 ms apart are
     * dropped.
     */
    public boolean firstSwitch = true;
    public int screenWidth;
    /**
     * Set by the worker thread in savePicture and read later on the UI thread and in onKeyDown; it
     * stays null until a save reaches the copy step.
     */
    public File photoFile;
    public SharedPreferences preferences;
    public Editor preferencesEditor;
    public Bitmap bitmap;
    /**
     * 0 is the default; 1, 2 or 3 come from the caller names checked in onCreate and choose
     * between cropping, preview for result and plain preview.
     */
    public int sourceMode = 0;
    public Intent intent;
    /**
     * True means a SurfaceCallback must be added in onResume; onPause sets it false, and
     * surfaceDestroyed sets it back to true.
     */
    public boolean needsSurface = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and the views are bound through init() before super.onCreate
        // runs.
        setContentView(R.layout.activity_takepicture);
        intent = getIntent();
        String className = intent.getStringExtra("classname");
        Logger.infoWithTag("TakePictureActivity", "className = " + className);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // An empty, missing or unknown class name leaves sourceMode at 0.
        if (!TextUtils.isEmpty(className)) {
            if ("PutvideoActivity".equals(className)) {
                sourceMode = 1;
            } else if ("ActvyPersonActivity".equals(className)) {
                sourceMode = 2;
            } else if ("ApplyActivity".equals(className)) {
                sourceMode = 3;
            }
        }

        preferences = getSharedPreferences("picture", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Defaults to 2 (auto) on the first launch or when nothing has been saved yet.
        flashType = preferences.getInt("flash_type", 2);// 读取上一次闪光灯开关的状态
        Logger.infoWithTag("TakePictureActivity", "flashType = " + flashType);
        init();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        preview = findViewById(R.id.preview);
        backButton = findViewById(R.id.back_button);
        captureButton = findViewById(R.id.capture_button);
        galleryButton = findViewById(R.id.gallery_button);
        switchCameraButton = findViewById(R.id.switch_camera_button);
        flashButton = findViewById(R.id.flash_button);
        // Only the button image changes here; the camera receives the mode later, in
        // applyCameraParameters.
        switch (flashType) {
            case 0:// flash is off
                flashButton.setBackgroundResource(R.drawable.flash_off_bg);
                break;
            case 1:// flash is on
                flashButton.setBackgroundResource(R.drawable.flash_on_bg);
                break;
            case 2:// flash is auto
                flashButton.setBackgroundResource(R.drawable.flash_auto_bg);
                break;
        }
        backButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    /**
     * 状态改变时执行
     */
    public class SurfaceCallback implements Callback {
        /**
         * Fires after surfaceCreated and whenever the size changes, so the camera opened in
         * surfaceCreated is configured only here.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            applyCameraParameters(holder);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            startCameraPreview(holder);
        }

        /**
         * The camera is released without stopPreview; setting needsSurface makes the next onResume
         * add a new callback and wait for a new surface.
         */
        public void surfaceDestroyed(SurfaceHolder holder) {
            needsSurface = true;
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

    }

    // 每次创建时执行
    public final void startCameraPreview(SurfaceHolder holder) {
        try {
            // Does nothing if a camera is already open, so calling this again from onResume and
            // surfaceCreated opens at most one camera.
            if (camera == null) {
                camera = Camera.open(cameraId);
                camera.setDisplayOrientation(90);// 竖屏拍摄
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            // On any failure, such as the camera being in use or a bad id, the half-opened camera
            // is released and the field set to null, so the next call tries again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            e.printStackTrace();
        }
    }

    // 更改参数
    public final void applyCameraParameters(SurfaceHolder holder) {
        // With no open camera, for example after a failed open, the parameters are left alone.
        if (camera != null) {
            cameraParameters = camera.getParameters();
            cameraParameters.setPictureFormat(ImageFormat.JPEG);
            cameraParameters.setJpegQuality(100);
            Display mScreenSize = getWindowManager().getDefaultDisplay();
            int mw = mScreenSize.getWidth();
            int mh = mScreenSize.getHeight();

            // On KITKAT and older, the picture size gets the display's height as its width. For
            // example, a portrait 1080x1920 display gives setPictureSize(1920, 1080), a landscape
            // size that matches the rotated sensor.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
                cameraParameters.setPictureSize(mh, mw);
            }

            switch (flashType) {
                case 0:
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                case 1:
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case 2:
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
            }
            // setParameters can throw if the device rejects the size or flash mode; the error is
            // only logged, and the camera keeps its current settings.
            try {
                camera.setParameters(cameraParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 提醒用户是否退出拍照
    public final void showExitDialog() {
        // OK finishes the activity; Cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_tip).setMessage(R.string.whether_exit_takepicture)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * 拍摄并保存图片到指定位置
     */
    public final class TakePhotoCallback implements PictureCallback {

        /**
         * data is the JPEG from takePicture; savePicture returns as soon as its worker thread
         * starts, so this catch sees only errors from starting it.
         */
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                savePicture(data);
                Logger.infoWithTag("TakePictureActivity", "拍照成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The progress dialog is shown on the calling thread. The disk work runs on a new thread and
     * hands back to the UI thread for the dialog dismissal and routing.
     */
    public void savePicture(final byte[] data) throws IOException {
        Utils.showProgressDialog(this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                int b = 0;
                byte[] buffer = new byte[1024];
                Date date = new Date();
                // The name has one-second resolution, so two captures within the same second map
                // to the same file and the later one replaces the earlier.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(date) + ".jpg";
                File parentDir = new File(Utils.getStorageRootPath(), Environment.DIRECTORY_PICTURES);
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                File jpgFile = null;
                File desFile = null;
                FileOutputStream jpgFos = null;
                BufferedOutputStream jpgBos = null;
                FileInputStream fis = null;
                try {
                    // The raw camera bytes go first to a fixed temp file, "temp2", under the
                    // storage root, and each capture overwrites it.
                    jpgFile = new File(Utils.getStorageRootPath() + "/temp2");
                    fos = new FileOutputStream(jpgFile);
                    bos = new BufferedOutputStream(fos);
                    bos.write(data);
                    String model = Build.MODEL;
                    // 270 degrees is used when isBackCamera is true (facing value 1), 90
                    // otherwise; for listed models whose name contains HTC, htc, M040 or M032, it
                    // is forced back to 90.
                    int rotation = isBackCamera ? 270 : 90;
                    if (isBackCamera && (model.contains("HTC") || model.contains("htc") || model.contains("M040")
                            || model.contains("M032"))) {
                        rotation = 90;
                    }
                    // PhotoUtils rotates and compresses the temp file into desFile, which is then
                    // copied byte for byte into the Pictures folder.
                    desFile = PhotoUtils.compressAndSavePhoto(TakePictureActivity.this, jpgFile.getPath(),
                            rotation);
                    photoFile = new File(parentDir, fileName);
                    fis = new FileInputStream(desFile);
                    jpgFos = new FileOutputStream(photoFile);
                    jpgBos = new BufferedOutputStream(jpgFos);
                    // Copies in 1024-byte chunks; read returns -1 at the end of the file, which
                    // ends the loop.
                    while ((b = fis.read(buffer)) != -1) {
                        jpgBos.write(buffer, 0, b);
                    }
                    jpgBos.flush();
                    Logger.infoWithTag("TakePictureActivity", "jpgFile = " + photoFile.getAbsolutePath());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Utils.dismissProgressDialog(TakePictureActivity.this);
                            // Asks the media scanner to index the new file so that gallery apps
                            // can list it.
                            MediaScannerConnection.scanFile(TakePictureActivity.this,
                                    new String[]{photoFile.toString()}, null, null);
                            if (sourceMode == 1) {
                                Uri uri = Uri.fromFile(photoFile);
                                Uri imageContentUri = uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    imageContentUri = FileProvider.getUriForFile(TakePictureActivity.this,
                                            ShowSelfApp.getInstance().getPackageName() + ".fileprovider", photoFile);
                                }
                                // Asks for a 1:1 crop whose output side is a quarter of the screen
                                // width. For example, a 1080-pixel-wide screen gives a 270x270
                                // result.
                                Utils.cropImage(TakePictureActivity.this, imageContentUri, 1, 1,
                                        screenWidth / 4, screenWidth / 4);
                            } else if (sourceMode == 2 || sourceMode == 3) {
                                Intent intent = new Intent(getApplicationContext(), PictureAcitivityPreview.class);
                                intent.putExtra("isPutvideo", sourceMode);
                                intent.putExtra("picPath", photoFile.getAbsolutePath());
                                startActivityForResult(intent, 2);
                                finish();
                            } else {
                                if (photoFile != null) {
                                    Intent intent = new Intent(getApplicationContext(), PictureAcitivityPreview.class);
                                    intent.putExtra("isPutvideo", sourceMode);
                                    intent.putExtra("picPath", photoFile.getAbsolutePath());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from writing the temp file to opening the preview, ends here.
                    // The dialog is closed, a toast is shown, and the capture controls turned off
                    // in onClick are turned back on.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Utils.dismissProgressDialog(TakePictureActivity.this);
                            Utils.showToast(R.string.choose_picture_failure);
                            enableCaptureControls();
                        }
                    });
                } finally {
                    // Closes the buffered writers and then the input stream; a close error is
                    // logged and does not stop the later closes.
                    try {
                        if (jpgBos != null) {
                            jpgBos.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (bos != null) {
                                    try {
                                        bos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera(boolean isBackCamera) {
        // stopPreview and release must come before Camera.open, because a device camera can be
        // held by only one open instance at a time.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        cameraParameters = null;
        // If no camera has the wanted facing, cameraId keeps its old value, and the same camera is
        // opened again.
        selectCameraId(isBackCamera);
        // An open failure is not caught here; the switch handler in onClick catches it, and the
        // camera field is then left null.
        camera = Camera.open(cameraId);
        camera.setDisplayOrientation(90);// 竖屏拍摄
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    /**
     * 选择摄像头ID
     */
    public final void selectCameraId(boolean isBackCamera) {
        int cameraCount = Camera.getNumberOfCameras();
        CameraInfo cameraInfo = new CameraInfo();
        // Takes the first camera index whose facing matches; facing 1 is CAMERA_FACING_FRONT and
        // facing 0 is CAMERA_FACING_BACK.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if ((cameraInfo.facing == 1) && isBackCamera) {// 前置摄像头
                cameraId = i;
                break;
            } else if ((cameraInfo.facing == 0) && !isBackCamera) {// 后置摄像头
                cameraId = i;
                break;
            }
        }
    }

    /**
     * 更改闪光灯模式
     */
    public void applyFlashMode(int mode) {
        if (camera == null) {
            return;
        }
        if (cameraParameters == null) {
            cameraParameters = camera.getParameters();
        }
        // Any mode other than 1 or 2 falls through to default and turns the flash off.
        switch (mode) {
            case 0:// OFF
            default:
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                break;
            case 1:// ON
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_ON);
                break;
            case 2:// AUTO
                cameraParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
                break;
        }
        // A rejected flash mode is caught, so the camera keeps its previous parameters.
        try {
            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the disabling done when capture starts; the capture button uses clickable, while the
     * other buttons use enabled.
     */
    private void enableCaptureControls() {
        captureButton.setClickable(true);
        backButton.setEnabled(true);
        galleryButton.setEnabled(true);
        switchCameraButton.setEnabled(true);
        flashButton.setEnabled(true);
    }

    public void onClick(View v) {
        // Every button goes through this guard, so a tap that Utils treats as a fast repeat of the
        // previous one is dropped.
        if (Utils.isFastDoubleClick()) {// 防止多次点击
            return;
        }
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.capture_button:// 拍摄
                // Capture is blocked before focusing so that a second tap cannot start a second
                // autofocus. After a successful shot the controls stay off; the save failure path
                // in savePicture turns them back on.
                captureButton.setClickable(false);
                if (camera != null) {
                    backButton.setEnabled(false);
                    galleryButton.setEnabled(false);
                    switchCameraButton.setEnabled(false);
                    flashButton.setEnabled(false);
                    camera.autoFocus(new AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // A failed focus cancels the shot and turns the controls back on, so
                            // the user can try again.
                            if (success && camera != null) {
                                camera.takePicture(null, null, new TakePhotoCallback());
                            } else {
                                enableCaptureControls();
                            }
                        }
                    });
                } else {
                    captureButton.setClickable(true);
                }
                break;
            case R.id.gallery_button:// 打开图库
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI);
                // The result comes back in onActivityResult with request code 11.
                startActivityForResult(galleryIntent, 11);
                break;
            case R.id.switch_camera_button:// 切换摄像头
                switchClickTime = System.currentTimeMillis();
                // Example: with the last accepted switch at time t, a tap at t+2000 is dropped and
                // a tap at t+3001 is accepted.
                if (!firstSwitch && switchClickTime - lastSwitchTime <= 3000) {
                    return;
                }
                Logger.infoWithTag("TakePictureActivity", "摄像头转换");
                // The timestamp is updated before the camera count is checked, so a refused switch
                // on a single-camera device also starts the 3000 ms wait.
                lastSwitchTime = System.currentTimeMillis();
                firstSwitch = false;
                try {
                    if (Camera.getNumberOfCameras() == 1) {
                        Utils.showToast(R.string.no_front_camera);
                        return;
                    } else {
                        // The flag is flipped only after switchCamera returns, so if opening
                        // throws, isBackCamera still describes the previous camera.
                        switchCamera(!isBackCamera);
                        isBackCamera = !isBackCamera;
                        if (isBackCamera) {
                            // With isBackCamera true (facing value 1), the flash button is hidden;
                            // otherwise the flash is reset to auto. That reset is not written to
                            // preferences, so the stored setting is unchanged.
                            flashButton.setVisibility(View.GONE);
                        } else if (!isBackCamera) {
                            flashButton.setVisibility(View.VISIBLE);
                            flashButton.setBackgroundResource(R.drawable.flash_auto_bg);
                            flashType = 2;
                            applyFlashMode(flashType);
                        }
                        if (flashOffPending && isBackCamera) {
                            applyFlashMode(0);
                            flashOffPending = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.flash_button:// 开关闪光灯
                // 前置摄像头不能开启闪关灯
                flashClickTime = System.currentTimeMillis();
                // A tap is ignored while a flash-off is pending, while isBackCamera is true, or
                // within 500 ms of the last accepted flash tap.
                if (flashOffPending || isBackCamera || flashClickTime - lastFlashTime <= 500) {
                    break;
                }
                lastFlashTime = System.currentTimeMillis();
                // Each tap moves the mode one step along the cycle auto, on, off and back to auto,
                // updates the button image and the camera, and saves the value with commit so that
                // the next onCreate restores it.
                switch (flashType) {
                    case 2:// auto ,switch to on
                        flashButton.setBackgroundResource(R.drawable.flash_on_bg);
                        flashType = 1;
                        applyFlashMode(flashType);
                        preferencesEditor.putInt("flash_type", flashType);
                        preferencesEditor.commit();
                        break;
                    case 1:// flash is on,switch to off
                        flashButton.setBackgroundResource(R.drawable.flash_off_bg);
                        flashType = 0;
                        applyFlashMode(flashType);
                        preferencesEditor.putInt("flash_type", flashType);
                        preferencesEditor.commit();
                        break;
                    case 0:// flash is off,switch to auto
                        flashButton.setBackgroundResource(R.drawable.flash_auto_bg);
                        flashType = 2;
                        applyFlashMode(flashType);
                        preferencesEditor.putInt("flash_type", flashType);
                        preferencesEditor.commit();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    public void onAutoFocus(boolean success, Camera camera) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the preview started for sourceMode 2 or 3; an OK result is passed back
        // to this activity's caller.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK, data);
            finish();
        }
        if (resultCode == RESULT_OK && requestCode == 11) {// 打开图库
            Uri imgUri = data.getData();
            // Some gallery apps return OK with no Uri; the user is told the pick failed.
            if (imgUri == null) {
                Utils.showToast(getApplicationContext(), R.string.choose_picture_failure);
                return;
            }
            String imgPath = PhotoUtils.getPathFromUri(imgUri, this);
            // A rotation of -1 is passed for gallery images, unlike the fixed angles used for
            // camera captures.
            File file = PhotoUtils.compressAndSavePhoto(this, imgPath, -1);
            if (sourceMode == 1) {
                // The crop works on the gallery's own Uri, not on the compressed copy made above.
                Utils.cropImage(this, imgUri, 1, 1, screenWidth / 4,
                        screenWidth / 4);
            } else {
                try {
                    Intent intent = new Intent(getApplicationContext(), PictureAcitivityPreview.class);
                    intent.putExtra("isPutvideo", sourceMode);
                    intent.putExtra("picPath", file.getAbsolutePath());
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }

        }
        // Request code 111 is the crop result; the cropped image is read from "myPhoto/croptemp"
        // under the storage root, compressed, and its path returned with result code 111.
        if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                File file = PhotoUtils.compressAndSavePhoto(this, Utils.getStorageRootPath() + "/myPhoto/croptemp", -1);
                Intent intent = new Intent();
                intent.putExtra("picPath", file.getAbsolutePath());
                setResult(111, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For request code 111, the crop's result code and data are passed on and the activity
        // finishes with any result, including a cancelled crop.
        if (requestCode == 111) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // 27 is KeyEvent.KEYCODE_CAMERA. In sourceMode 1, once a photo has been saved, the key
            // returns its path with result 111; otherwise only the first, non-repeated press
            // focuses and shoots.
            case 27:
                if (sourceMode == 1 && photoFile != null) {
                    Intent intent = new Intent();
                    intent.putExtra("picPath", photoFile.getAbsolutePath());
                    setResult(111, intent);
                    finish();
                } else if (camera != null && event.getRepeatCount() == 0) {
                    // Unlike the capture button, this path does not turn off the other controls
                    // while focusing and saving.
                    camera.autoFocus(new AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success && camera != null) {
                                camera.takePicture(null, null, new TakePhotoCallback());
                            }
                        }
                    });
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        // A repeat count of 1 means the camera or back key is being held down, which brings up the
        // exit dialog.
        if (event.getRepeatCount() == 1) {
            showExitDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        // Marking needsSurface false means that, if the surface survives the pause, onResume
        // reopens the camera itself instead of waiting for surfaceCreated.
        needsSurface = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if (bitmap != null) {
            // The bitmap's memory is freed and the field cleared, so nothing can use the recycled
            // bitmap later.
            bitmap.recycle();
            bitmap = null;
        }
        super.onPause();
    }

    public void onResume() {
        surfaceHolder = preview.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        // When a surface is still due, the callback opens the camera in surfaceCreated and
        // configures it in surfaceChanged.
        if (needsSurface) {
            surfaceHolder.addCallback(new SurfaceCallback());
        }
        if (!needsSurface) {
            // surfaceCreated and surfaceChanged will not fire for a surface that still exists, so
            // the camera is opened and configured directly, in that order.
            startCameraPreview(surfaceHolder);
            applyCameraParameters(surfaceHolder);
        }
        super.onResume();
    }
}
