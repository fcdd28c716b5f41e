/*
 * Previews a freshly recorded video before it is uploaded. onCreate takes the video's Uri, file
 * path, aid and max_video from the launching intent. initViews then builds a screen-sized
 * thumbnail and a half-width square thumbnail from the file, shows the large one, and writes a
 * compressed copy of the small one as a JPEG under the storage root's media folder. The play
 * button hands the Uri to a VideoPlayerController, upload passes the path, JPEG path, compressed
 * bitmap and duration on to PutvideoActivity, and every back route goes through a dialog that
 * deletes the video and reopens MediaActivity. Lifecycle calls are forwarded to the player, and
 * onDestroy recycles all three bitmaps.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppLog;
import app.util2.BitmapUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.talent.show.MyVideoView;
import com.alsania.utils.talent.show.ThumbnailUtils;
import com.alsania.utils.talent.show.VideoPlayerController;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaActivityDemo extends Activity implements View.OnClickListener {

	/**
	 * Intent data; the player plays it and also reports the duration sent with an upload.
	 */
	private Uri mediaUri;
	private int duration;
	private String videoPath;
	/**
	 * Set by saveThumbnail; stays null when no large thumbnail could be made, and then the upload
	 * sends a null "bigmap".
	 */
	private File outputFile;
	private Button backButton;
	private ImageView uploadButton;
	private ImageView exitButton;
	private ImageView playButton;
	private TextView titleView;
	private ImageView thumbnailView;
	private FrameLayout videoContainer;
	private Bitmap smallBitmap;
	private Bitmap largeBitmap;
	/**
	 * Compressed copy of smallBitmap; it is written to outputFile and also put on the upload
	 * intent as a bitmap.
	 */
	private Bitmap thumbnail;
	private View playbackOverlay;
	private MyVideoView videoView;
	private int activityId;
	private int maxVideoDuration;
	private VideoPlayerController videoPlayer;

	/**
	 * Needs videoPath to be set already, which is why onCreate reads the intent before calling
	 * this.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.media_back_btn);
		uploadButton = (ImageView) findViewById(R.id.media_upload_button);
		playButton = (ImageView) findViewById(R.id.button_media_play);
		thumbnailView = (ImageView) findViewById(R.id.thumbnail_media);
		videoView = (MyVideoView) findViewById(R.id.video_media);
		videoContainer = (FrameLayout) findViewById(R.id.video_container);
		exitButton = (ImageView) findViewById(R.id.exit_button);
		playbackOverlay = findViewById(R.id.playback_overlay);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.media_media_btn);
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		videoContainer.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		// Sizes come from the screen in pixels: on a 1080x1920 screen the large thumbnail is
		// requested at 1080x1920 and the small one at 540x540.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		try {
			largeBitmap = ThumbnailUtils.createThumbnail(videoPath,
					screenWidth, screenHeight);
			smallBitmap = ThumbnailUtils.createThumbnail(videoPath,
					screenWidth / 2, screenWidth / 2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Created here because onStart, onStop, onPause and onDestroy all call into it.
		videoPlayer = new VideoPlayerController(this, videoView);

		updateThumbnail();
	}

	/**
	 * The file name is the current time in milliseconds, so each call makes a new file; write
	 * errors are only printed, and outputFile keeps its path even when nothing was written.
	 */
	public void saveThumbnail() {
		outputFile = new File(Utils.getStorageRoot() + "/media/"
				+ System.currentTimeMillis() + ".jpeg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// Quality 100; the buffered stream is flushed and closed only when compress succeeds,
			// while the finally block closes the file stream in every case.
			if (thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
				bos.flush();
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void updateThumbnail() {
		// The small thumbnail is compressed and saved only when the large one exists; otherwise
		// thumbnail and outputFile stay null.
		if (largeBitmap != null) {
			thumbnailView.setImageBitmap(largeBitmap);
			thumbnail = BitmapUtils.compressToLimit(smallBitmap);
			saveThumbnail();
		} else {
			thumbnailView.setBackgroundResource(R.drawable.ic_default);
		}

	}

	/**
	 * Confirming throws the recording away and returns to MediaActivity; cancelling leaves this
	 * screen as it is.
	 */
	public void showExitDialog() {
		new AlertDialog.Builder(MediaActivityDemo.this)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.video_dialog_message)
				.setPositiveButton(R.string.dialog_submit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteVideoFile();
								openMediaActivity();
							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create().show();
	}

	/**
	 * Does nothing when there is no path or the file is already gone; the result of delete is not
	 * checked.
	 */
	public void deleteVideoFile() {
		if (videoPath != null) {
			File file = new File(videoPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Sends back the aid and max_video this screen was started with, then finishes so the preview
	 * is not left on the stack.
	 */
	public void openMediaActivity() {
		Intent intent = new Intent(MediaActivityDemo.this, MediaActivity.class);
		intent.putExtra("aid", activityId);
		intent.putExtra("max_video", maxVideoDuration);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_back_btn:
			showExitDialog();
			break;
		case R.id.exit_button:
			showExitDialog();
			break;
		case R.id.media_upload_button:
			// Blocks a second tap from starting PutvideoActivity again before finish takes effect.
			uploadButton.setClickable(false);
			AppLog.logDebug("MediaActivityDemo",
					videoPlayer.getDuration(mediaUri) + "");
			Intent intent = new Intent(MediaActivityDemo.this,
					PutvideoActivity.class);
			intent.putExtra("path", videoPath);
			intent.putExtra("bigmap", outputFile != null ? outputFile.getAbsolutePath() : null);
			// Unlike "bigmap", which is a file path, this extra carries the bitmap itself.
			intent.putExtra("smallmap", thumbnail);
			// Duration is asked from the player for the Uri, not taken from the intent's duration
			// extra.
			intent.putExtra("duration",
					videoPlayer.getDuration(mediaUri));
			intent.putExtra("aid", activityId);
			startActivity(intent);
			finish();
			break;
		case R.id.button_media_play:
			// Hides the thumbnail container and shows the video view and its overlay before
			// playback starts.
			videoContainer.setVisibility(View.GONE);
			playbackOverlay.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			videoPlayer.play(mediaUri, playbackOverlay);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_media_demo);
		Intent intent = getIntent();
		mediaUri = intent.getData();
		videoPath = intent.getStringExtra("path");
		duration = intent.getIntExtra("duration", 0);
		activityId = intent.getIntExtra("aid", 0);
		maxVideoDuration = intent.getIntExtra("max_video", 0);
		initViews();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The player is released first; each bitmap is nulled after recycle so it cannot be
		// recycled twice.
		videoPlayer.release();
		if (largeBitmap != null) {
			largeBitmap.recycle();
			largeBitmap = null;
		}
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
		if (smallBitmap != null) {
			smallBitmap.recycle();
			smallBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Only the first event of a held key opens the dialog, so holding back does not stack
			// dialogs.
			if (event.getRepeatCount() == 0) {
				showExitDialog();
			}
			// the exit dialog decides whether to leave
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		videoPlayer.onActivityStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		videoPlayer.onActivityStop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		videoPlayer.onActivityPause();
		super.onPause();
	}

}
