/*
 * Records video from a camera preview into a timestamped mp4 under the storage root's media
 * folder, then hands the file to MediaActivityDemo. onCreate reads the duration limit and binds
 * views; each onStart builds a new recorder and preview and restores the preferred camera facing;
 * onResume takes a screen wake lock; onPause releases the lock and recorder, cancels the timer and
 * resets recording state. The start button toggles: the first tap starts recording and a
 * one-second ticker, and a later tap, once more than 2 seconds have been recorded, opens the
 * preview and finishes. Closing or pressing back asks for confirmation once a recording has
 * started.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasator.recorder.CCRecorderManager;
import com.quasator.recorder.CameraVideoPreivew;
import app.config2.ConfigManager;
import com.alsania.utils.AccountManager;
import app.common.AppLog;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.talent.show.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MediaActivity extends Activity implements View.OnClickListener {
    /**
     * 右上角闪光模式开关
     */
    private ImageView flashButton;
    /**
     * 右上角摄像头模式切换
     */
    private ImageView switchCameraButton;
    /**
     * 开始按钮
     */
    ImageView startButton;

    /**
     * 已录制过视频时，退出前提示是否放弃
     */
    private boolean hasRecording = false;
    /**
     * 确定是否 录制状态，isReady 就是 录制状态为 待命 ，如果 已经开始 录制 改变为 暂停
     * 或者 如果之前是暂停了，那么 就是开始，状态第一次 默认 true
     */
    boolean isReady = true;

    /**
     * Starts at -1 because the timer's first tick runs at once and raises it to 0, so the display
     * begins at 00:00.
     */
    int seconds = -1;
    int minutes;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private Formatter timeFormatter;
    AnimationDrawable recordingAnimation;
    TextView timerText;
    AccountManager settings;
    TextView hintText;
    private StringBuilder timeBuilder;
    private Timer timer;
    private FrameLayout previewContainer;
    private CameraVideoPreivew cameraView;
    private int cameraIndex;
    private ImageView closeButton;
    private ImageView confirmButton;
    private CCRecorderManager recorderManager;
    boolean isRecording = false;

    File outputFile;
    private String outputPath;
    /**
     * Least free storage, as returned by StorageUtils.getAvailableSize, needed before recording
     * may start.
     */
    private int requiredLevel = 10;
    /**
     * Tracks whether this activity turned the flash on, so that switching cameras can turn it off
     * first.
     */
    private boolean flashOn = false;
    /**
     * Limit in seconds: the config value wins over the intent's max_video extra. It is passed to
     * the recorder in milliseconds, and 0 makes the timer display use the account setting instead.
     */
    int maxDuration;
    private int activityId;
    private boolean isReleased = false;

    /**
     * Pads a single-digit number: 7 gives "07" and 12 gives "12".
     */
    final String formatTwoDigits(int number) {

        int n = number / 10;
        if (n == 0) {
            return "0" + number;
        }
        return number + "";

    }

    /**
     * 获取时间字符串
     */
    private String formatDuration(int totalSecond) {
        int second = totalSecond % 60;
        int minite = (totalSecond / 60) % 60;
        int hour = totalSecond / 3600;

        timeBuilder.setLength(0);
        return hour > 0 ? timeFormatter.format("%d:%02d:%02d", hour, minite, second).toString() : timeFormatter
                .format("%02d:%02d", minite, second).toString();
    }


    @SuppressWarnings("deprecation")
    final void openPreview(int duration) {
        recorderManager.stopRecord();
        Intent previewIntent = new Intent(MediaActivity.this, MediaActivityDemo.class);
        previewIntent.putExtra("path", outputFile.getAbsolutePath());
        previewIntent.putExtra("duration", duration);
        previewIntent.putExtra("aid", activityId);
        previewIntent.putExtra("max_video", maxDuration);
        previewIntent.setData(Uri.parse("file://" + outputPath));
        startActivity(previewIntent);
    }

    @SuppressWarnings("deprecation")
    public void bindViews() {

        timerText = (TextView) findViewById(R.id.current_time);
        switchCameraButton = (ImageView) findViewById(R.id.switch_camera);
        closeButton = (ImageView) findViewById(R.id.close_camera);
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        flashButton = (ImageView) findViewById(R.id.camera_flash);
        startButton = (ImageView) findViewById(R.id.start_recording);
        hintText = (TextView) findViewById(R.id.media_hint_text);

        confirmButton = (ImageView) findViewById(R.id.confirmButton);
        confirmButton.setVisibility(View.GONE);

        flashButton.setBackgroundResource(R.drawable.media_flash_off_btn);
        startButton.setImageResource(R.anim.record_progress);
        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
    }

    /**
     * The flag is ignored; each call adds one second and carries into minutes, so 59 seconds
     * becomes 0 and minutes rises by one.
     */
    public void onTick(int flag) {
        seconds++;

        if (seconds >= 60) {
            seconds = 0;
            minutes++;
        }

    }

    /**
     * Returns null when external storage is not mounted, in which case outputFile keeps its
     * earlier value. Otherwise it creates the folder if needed and names the file by the current
     * time in milliseconds.
     */
    public String createOutputFile() {
        String path = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {

            String videoDir = Utils.getStorageRoot() + "/media/";

            File file = new File(videoDir);


            if (!file.exists()) {
                file.mkdirs();
            }
            outputFile = new File(videoDir, (System.currentTimeMillis() + ".mp4"));
            if(outputFile.exists()){
                outputFile.delete();
            }
            path = outputFile.getAbsolutePath();
        }
        return path;
    }

    public void confirmExit() {


        // hasRecording turns true on the first start, so after any start this asks before
        // discarding; before any start it finishes at once.
        if (hasRecording) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MediaActivity.this);
            builder.setTitle(R.string.dialog_hint_title).setMessage(R.string.have_record_give_up)
                    .setPositiveButton(R.string.yes_give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isReleased = true;
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            }).create().show();
        } else {

            finish();
        }

    }

    /**
     * Only a successful result for request 11 is handled: the data path is read from the media
     * store and logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String videoName = "";
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {

            Uri mImageCaptureUri = data.getData();


            Cursor cursor = this.managedQuery(mImageCaptureUri, new String[]{MediaStore.Images.Media.DATA}, null,
                    null, null);
            File videoFile = null;
            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                videoName = path;
                if (path != null) {
                    videoFile = new File(path);
                }
            }
            cursor.close();

            AppLog.logDebug("MediaActivity", videoName);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored for every button.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.start_recording:

                // The limit string shown after the elapsed time, for example "00:15" for a
                // 15-second limit.
                String maxTime = formatDuration(maxDuration == 0 ? settings.getMaxVideoDuration() : maxDuration);
                try {
                    if (StorageUtils.getAvailableSize(StorageUtils.getStoragePath()) >= requiredLevel) {

                        // isReady false means recording is running. A tap stops it only after more
                        // than 2 seconds: at 2 seconds nothing happens, and at 3 the preview opens
                        // and this activity finishes.
                        if (!isReady) {
                            if (minutes * 60 + seconds > 2) {
                                openPreview(minutes * 60 + seconds);
                                startButton.setEnabled(false);
                                isReady = true;
                                isRecording = false;

                                recordingAnimation.stop();
                                finish();
                            }
                        } else {
                            // Starting: the camera controls are hidden so facing and flash stay
                            // fixed during recording.
                            flashButton.setVisibility(View.GONE);
                            switchCameraButton.setVisibility(View.GONE);
                            timerText.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.GONE);
                            confirmButton.setEnabled(false);
                            outputPath = createOutputFile();
                            recorderManager.startRecord(cameraView, outputPath, maxDuration * 1000);
                            final String finalMaxTime = maxTime;
                            // Timer tasks run on the timer's own thread, so each tick moves to the
                            // UI thread before touching counters or views.
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            onTick((int) System.currentTimeMillis() / 1000);
                                            timerText.setText(formatDuration(minutes * 60 + seconds) + "/" + finalMaxTime);
                                            int current = minutes * 60 + seconds;
                                            // For the first minute the hint shows the elapsed
                                            // seconds against the limit; after that it is cleared.
                                            if (current < 60)
                                                hintText
                                                        .setText(formatTwoDigits(current) + "/over "
                                                                + formatTwoDigits(maxDuration) + " secs");
                                            else
                                                hintText.setText("");

                                        }
                                    });
                                }
                            };
                            // The timer is created lazily and set to null in onPause, so a new one
                            // is made after a pause.
                            if (timer == null) {
                                timer = new Timer();
                            }

                            // The first tick runs at once and later ticks run every 1000 ms.
                            timer.schedule(task, 0, 1000);

                            isReady = false;

                            recordingAnimation = (AnimationDrawable) startButton.getDrawable();

                            if (recordingAnimation.isRunning()) {
                                recordingAnimation.stop();
                            }

                            recordingAnimation.start();
                            hasRecording = true;
                            isRecording = true;
                        }
                    } else {
                        Toast.makeText(this, R.string.exposure_too_low, Toast.LENGTH_SHORT).show();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.close_camera:
                confirmExit();

                break;
            case R.id.switch_camera:
                flashButton.setBackgroundResource(R.drawable.media_flash_off_btn);
                // Flash is switched off before leaving the back camera with flash on.
                if (flashOn) {
                    recorderManager.switchFlashMode();
                    flashOn = false;
                }
                // The new preview replaces the old one in the container; if it is null, the
                // container is left empty.
                cameraView = recorderManager.switchCamera(this);
                previewContainer.removeAllViews();
                if (cameraView != null)
                    previewContainer.addView(cameraView);
                // Facing preference: 2 means front and 1 means back. onStart reads it to reopen
                // the same camera.
                if (recorderManager.isFrontCamera()) {
                    settings.setCameraFacing(2);
                } else if (!recorderManager.isFrontCamera()) {
                    settings.setCameraFacing(1);
                }
                // The flash button is only shown for the back camera.
                if (!recorderManager.isFrontCamera())
                    flashButton.setVisibility(View.VISIBLE);
                else
                    flashButton.setVisibility(View.GONE);

                break;
            case R.id.camera_flash:
                // Each tap toggles between on and off; any other flash mode is left unchanged.
                if (recorderManager.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
                    recorderManager.switchFlashMode();
                    flashOn = false;
                    flashButton.setBackgroundResource(R.drawable.media_flash_off_btn);
                } else if (recorderManager.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    recorderManager.switchFlashMode();
                    flashOn = true;
                    flashButton.setBackgroundResource(R.drawable.media_flash_on_btn);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_layout);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ConfigManager manager = ConfigManager.getInstance();
            String value = manager.getValue(140, "media_duration_low");
            if (!TextUtils.isEmpty(value)) {
                maxDuration = Integer.parseInt(value);
            } else {
                maxDuration = getIntent().getIntExtra("max_video", 0);
            }

            activityId = getIntent().getIntExtra("aid", 0);
            UserInfoManager.getInstance(this);
            cameraIndex = 0;
            settings = AccountManager.getInstance();

            bindViews();
            timeBuilder = new StringBuilder();
            timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        } else {
            Toast.makeText(this, R.string.install_sdcard, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Calls finish during destruction so the activity is always marked finishing.
        finish();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键时确认是否退出
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        if (wakeLock != null)
            wakeLock.release();
        if (isRecording) {

            isReady = true;
            isRecording = false;
            startButton.setBackgroundResource(0);

            flashButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.GONE);
            minutes = 0;
            seconds = 0;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (recorderManager != null) {
            recorderManager.release();

        }
        previewContainer.removeAllViews();

        super.onPause();
    }

    @Override
    protected void onResume() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                MediaActivity.class.getName());
        wakeLock.acquire();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        recorderManager = new CCRecorderManager();
        cameraView = recorderManager.getCameraView(this);
        if (cameraView != null)
            previewContainer.addView(cameraView);



        /*
         * if the switch camera option is invisibile it means that the device
		 * camera has no option change cameras.
		 */
        try {
            // The API level constant and the camera count are read through reflection; any
            // exception is printed and the first camera stays open.
            Field field = Class.forName("android.os.Build$VERSION_CODES").getDeclaredField("GINGERBREAD");
            field.setAccessible(true);
            int code = (Integer) field.get(null);
            if (Build.VERSION.SDK_INT >= code) {
                Method method = Class.forName("android.hardware.Camera").getDeclaredMethod("getNumberOfCameras",
                        (Class<?>[]) null);
                Integer count = (Integer) method.invoke(null, (Object[]) null);
                if (count == 1) {
                    switchCameraButton.setVisibility(View.GONE);
                } else {
                    // With more than one camera, the saved facing (2 front, 1 back) reopens that
                    // camera if the recorder started on the other one.
                    if (settings.getCameraFacing() == 2 && !recorderManager.isFrontCamera()) {
                        cameraView = recorderManager.switchCamera(this);

                        previewContainer.removeAllViews();
                        previewContainer.addView(cameraView);
                        settings.setCameraFacing(2);
                    } else if (settings.getCameraFacing() == 1 && recorderManager.isFrontCamera()) {
                        cameraView = recorderManager.switchCamera(this);
                        previewContainer.removeAllViews();
                        previewContainer.addView(cameraView);
                        settings.setCameraFacing(1);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("manager.isSupportedFlashMode()", recorderManager.isSupportedFlashMode() + "");
        // The flash button stays hidden when the current camera reports no flash support.
        if (!recorderManager.isSupportedFlashMode()) {
            flashButton.setVisibility(View.GONE);
        }
    }
}
