/*
 * Shows a saved picture at full size and lets the user go back to editing it or retake it.
 * onCreate reads the picture path, media type and finish flag from the intent extras, loads the
 * duration limits from config, and creates a wake lock that is held from onResume to onPause. The
 * edit icon reopens PictrueUploadActivity with the same extras. The next button and the back key
 * ask whether to retake unless the finish flag is set, in which case the button just closes the
 * screen.
 */
package com.alsania.ui.takepicture;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;

import app.config2.ConfigManager;

import app.util2.ImageViewUtils;
import app.util2.Logger;

public class PictureAcitivityPreview extends BaseActivity implements View.OnClickListener {

	public String picPath;
	public ImageView previewImage;
	public ImageView editButton;
	public Bitmap bitmap;
	public int mediaType;
	public Button backButton;
	public TextView titleText;
	/**
	 * The starting value of 300 is always replaced in onCreate, by the config value or by 130.
	 */
	public int maxDuration = 300;

	// 最小时长
	public int minDuration;
	public PowerManager.WakeLock wakeLock;
	public boolean isFinish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_preview);

		// Missing extras leave picPath null and mediaType 0; isfinish defaults to false.
		Bundle data = getIntent().getExtras();
		if (data.containsKey("picPath")) {
			picPath = data.getString("picPath");
		}
		if (data.containsKey("isPutvideo")) {
			mediaType =data.getInt("isPutvideo");
		}
		isFinish = data.getBoolean("isfinish", false);
		ConfigManager config = ConfigManager.getInstance();

		// A non-empty config value must parse as an integer; empty values give 130 and 3. The
		// limits are only logged here.
		if (!TextUtils.isEmpty(config.getValue(132, "max_duration"))) {
			maxDuration = Integer.parseInt(config.getValue(132, "max_duration"));
		} else {
			maxDuration = 130;
		}
		if (!TextUtils.isEmpty(config.getValue(132, "min_duration"))) {
			minDuration = Integer.parseInt(config.getValue(132, "min_duration"));
		} else {
			minDuration = 3;
		}
		Logger.infoWithTag("PictureAcitivityPreview", "maxTime = " + maxDuration + "minTime = " + minDuration);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the lock is held, and
		// ON_AFTER_RELEASE resets the screen timeout when it is released.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "mWakelock");
		init();
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.next_btn);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText(R.string.preview_title);
		previewImage = (ImageView) findViewById(R.id.preview_img);
		editButton = (ImageView) findViewById(R.id.iv_edit);
		ImageViewUtils.setBitmapSafe(previewImage,loadBitmap());
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.next_btn:
			
			if(!isFinish){
				showRetakeDialog();
			}else{
				finish();
			}
			break;
		case R.id.iv_edit:
			// No audio path is passed, so the upload screen opens without its audio row.
			Intent intent = new Intent(this, PictrueUploadActivity.class);
			Bundle extras = new Bundle();
			extras.putString("picPath", picPath);
			extras.putInt("isPutvideo", mediaType);
			extras.putBoolean("isfinish", isFinish);
			intent.putExtras(extras);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 方法名称:loadBitmap</br>
	 * 功能描述:加载图片</br>
	 */
	public Bitmap loadBitmap() {
		// With a null picPath the bitmap field stays as it was and is returned unchanged; the
		// bitmap is kept in the field so onDestroy can recycle it.
		if (picPath != null) {
			bitmap = BitmapFactory.decodeFile(picPath);
		}
		return bitmap;
	}

	@Override
	public void refresh(Object... params) {

	}

	/**
	 * 方法名称:showRetakeDialog</br>
	 * 功能描述:显示是否重新拍摄对话框</br>
	 */
	public final void showRetakeDialog() {
		// On confirm, the camera screen opens with a classname extra chosen by the media type: 2
		// gives ActvyPersonActivity, 3 gives ApplyActivity, and any other type gives no extra.
		// This preview then closes, while cancel only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(PictureAcitivityPreview.this);
		builder.setTitle(R.string.dialog_tips).setMessage(R.string.retake_tips)
				.setPositiveButton(R.string.dialog_text_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mediaType == 2) {
							Intent intent = new Intent(PictureAcitivityPreview.this, TakePictureActivity.class);
							intent.putExtra("classname", "ActvyPersonActivity");
							startActivity(intent);
						} else if (mediaType == 3){
							Intent intent = new Intent(PictureAcitivityPreview.this, TakePictureActivity.class);
							intent.putExtra("classname", "ApplyActivity");
							startActivity(intent);
						}else {
							Intent intent = new Intent(PictureAcitivityPreview.this, TakePictureActivity.class);
							startActivity(intent);
						}
						finish();
					}
				}).setNegativeButton(R.string.dialog_text_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if(!isFinish){
				// When the finish flag is set, the key goes straight to the base class with no
				// dialog.
				showRetakeDialog();
			}
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onResume() {
		// Acquire here and release in onPause keep each acquire paired with one release across
		// resume and pause cycles.
		wakeLock.acquire();
		super.onResume();
	}

	@Override
	public void onPause() {
		wakeLock.release();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		
		// Recycles the decoded picture and detaches the image from the view.
		if(bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
		ImageViewUtils.setBitmapSafe(previewImage, null);
		super.onDestroy();
	}


	public static int getMediaType(PictureAcitivityPreview activity){
		return activity.mediaType;
	}
}
