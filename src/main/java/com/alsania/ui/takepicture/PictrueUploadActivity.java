/*
 * Shows a captured picture, and any recorded audio, with a description capped at mMaxLength
 * characters, a single-choice tag grid and three share toggles, then hands the result on. onCreate
 * reads the picture path, audio path, mode and finish flag from the intent extras, and picks the
 * tag names from config or a string resource before init builds the views. The finish button
 * broadcasts the data under ACTIONNAME when the mode is 2 or 3; any other mode starts
 * UploadService through startUploadService, and both paths close the screen. The next button and
 * the back key open PictureAcitivityPreview instead. Audio playback state is shared between the
 * audio click handler and the recorder's finish listener through mIsAvalible and the play button
 * background.
 */
package com.alsania.ui.takepicture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.TagInfo;
import com.alsania.service.UploadService;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.MyGridVeiw;

import app.media.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;

import app.adapter2.TagAdapter;

import app.config2.ConfigManager;

import app.util2.DensityUtils;
import app.util2.BitmapUtils;
import app.util2.ImageViewUtils;
import app.util2.AppPrefs;
import app.util2.Logger;

public class PictrueUploadActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Audio length as returned by getFileDurationSeconds in init; shown with a trailing quote mark
	 * and sent as allTime or duration.
	 */
	public int duration;
	public ImageView previewImage;
	public EditText descriptionInput;
	public Bitmap originalBitmap;
	public String picPath;
	public RelativeLayout audioLayout;
	public TextView durationText;
	public ImageView playButton;
	public Button nextButton;
	// 上传按钮
	public Button uploadButton;
	public TextView titleText;
	public TextView wordCountView;
	/**
	 * One TagInfo per tag name; init selects the first one and the grid click keeps exactly one
	 * selected.
	 */
	public ArrayList<TagInfo> tags;
	// 整体宽度
	public int mWidth;
	public String audioPath = null;
	public TagAdapter mTagAdapter;
	public ConfigManager mConfig;
	public String[] tagNames;
	public VoiceRecorder mediaplayer;
	public int mMaxLength = 50;
	// 上次点击时间
	public long startTime, lastClickTime;
	/**
	 * True when the next tap on the audio row should start playback from the beginning; the first
	 * play clears it and the finish listener sets it back.
	 */
	public boolean mIsAvalible = true;
	public Bitmap scaledBitmap;
	/**
	 * Mode from the isPutvideo extra, 0 when absent; modes 2 and 3 broadcast the result, and every
	 * other value uploads through the service.
	 */
	public int isPutVideo;
	/**
	 * Static, so it is shared by all instances: a mode other than 2 or 3 keeps whatever value an
	 * earlier instance set, but only the broadcast paths read it.
	 */
	public static String ACTIONNAME = "movableAction";
	public RelativeLayout left;
	public RelativeLayout right;
	/**
	 * Share icons in the order weixin, qq, sina; the index decides the share code in onClick and
	 * the login preselection in init.
	 */
	public ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();
	public boolean isFinish;
	public String tag;
	public MyGridVeiw mGridView;
	public LinearLayout mLayout;
	/**
	 * From the aid extra, 0 when absent; a nonzero value suppresses the upload toasts and is sent
	 * in the upload bundle.
	 */
	public int aid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_img_upload);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// Each containsKey check leaves the field at its default, null or 0, when that extra is
		// missing.
		if (data.containsKey("audiopath")) {
			audioPath = data.getString("audiopath");
		}
		if (data.containsKey("picPath")) {
			picPath = data.getString("picPath");
		}
		if (data.containsKey("isPutvideo")) {
			isPutVideo = data.getInt("isPutvideo");
		}
		isFinish = data.getBoolean("isfinish", false);
		if(isPutVideo ==  3){
			ACTIONNAME = "applyAction";
		}else if(isPutVideo == 2){
			ACTIONNAME = "movableAction";
		}
		aid = intent.getIntExtra("aid", 0);
		mediaplayer = new VoiceRecorder(this);
		mConfig = ConfigManager.getInstance();
		String photoTags;
		// Modes 2 and 3 read the act_photo_tag config value and other modes read photo_tag; a
		// value such as "a,b,c" gives three tags, and an empty value falls back to
		// R.array.photo_tag.
		if(isPutVideo == 3 || isPutVideo == 2){
			photoTags = mConfig.queryValue(131, 0, 0, "act_photo_tag");
		}else {
			photoTags = mConfig.queryValue(131, 0, 0, "photo_tag");
		}
		if (!TextUtils.isEmpty(photoTags)) {
			tagNames = photoTags.split(",");
		} else {
			tagNames = getResources().getStringArray(R.array.photo_tag);
		}

		// When playback ends, this restores the play button and duration text and sets
		// mIsAvalible, so the next tap on the audio row restarts playback instead of resuming it.
		mediaplayer.setOnFinishListener(new VoiceRecorder.RecordCompletionListener() {

			@Override
			public void onFinish() {
				getAudioPlayer(PictrueUploadActivity.this).stopPlayback();
				getDurationText(PictrueUploadActivity.this).setText(getDuration(PictrueUploadActivity.this) + "\"");
				setAudioReady(PictrueUploadActivity.this, true);
				getPlayButton(PictrueUploadActivity.this).setVisibility(View.VISIBLE);
				getPlayButton(PictrueUploadActivity.this).setBackgroundResource(R.color.cl_media_pause);
			}
		});
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		mImageViews.add((ImageView) findViewById(R.id.weixin_iv));
		mImageViews.add((ImageView) findViewById(R.id.qq_iv));
		mImageViews.add((ImageView) findViewById(R.id.sina_iv));
		for (ImageView imageView : mImageViews) {
			imageView.setOnClickListener(this);
		}
		// Share icons are preselected from the stored login type: type 2 selects qq and sina, and
		// type 1 selects weixin. The check below reloads the login info through this activity and
		// applies the same rule.
		boolean isTwoLogin = isLoginTypeTwo();
		if (isTwoLogin) {
			mImageViews.get(1).setSelected(true);
			mImageViews.get(2).setSelected(true);
		}
		boolean isOneLogin = isLoginTypeOne();
		if (isOneLogin) {
			mImageViews.get(0).setSelected(true);
		}
		LoginResultInfo info = AppPrefs.loadLoginInfo(this);
		int loginType = info.getLoginType();
		if (loginType == 1) {
			mImageViews.get(0).setSelected(true);
		} else if (loginType == 2) {
			mImageViews.get(1).setSelected(true);
			mImageViews.get(2).setSelected(true);
		}
		previewImage = (ImageView) findViewById(R.id.upload_img);
		descriptionInput = (EditText) findViewById(R.id.upload_et);
		wordCountView = (TextView) findViewById(R.id.word_tv);
		audioLayout = (RelativeLayout) findViewById(R.id.audio_root);
		durationText = (TextView) findViewById(R.id.audio_duration_tv);
		playButton = (ImageView) findViewById(R.id.audio_player_iv);
		TextView label = (TextView) findViewById(R.id.label_tv);
		label.setVisibility(View.GONE);
		nextButton = (Button) findViewById(R.id.next_btn);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText(R.string.picture_upload);
		uploadButton = (Button) findViewById(R.id.add_radio);
		uploadButton.setVisibility(View.VISIBLE);
		uploadButton.setText(R.string.finish);
		descriptionInput.setHint(R.string.picture_description_hint);
		findViewById(R.id.infoLayout).setVisibility(View.VISIBLE);

		mGridView = (MyGridVeiw) findViewById(R.id.my_gridView);
		mLayout = (LinearLayout) findViewById(R.id.grid_layout);
		left = (RelativeLayout) findViewById(R.id.left_relative);
		right = (RelativeLayout) findViewById(R.id.right_relative);

		// Grid height is half of the screen width plus a fixed extra; with a width of 1080 and
		// dip2px(120) returning 360, the height is (1080 + 360) / 2 = 720.
		mWidth = getWindowManager().getDefaultDisplay().getWidth();
		mLayout.getLayoutParams().height = (mWidth + DensityUtils.dip2px(this, 120)) / 2;

		// With no tag names, init returns here, so the panel sizing, audio row, picture preview
		// and input listeners below are not set up.
		if (tagNames == null || tagNames.length == 0) {
			return;
		}
		tags = new ArrayList<TagInfo>();
		for (int i = 0; i < tagNames.length; i++) {
			TagInfo info3 = new TagInfo();
			info3.name = tagNames[i];
			info3.isSelected = false;
			if (i == 0) {
				info3.isSelected = true;
			}
			info3.id = i;
			tags.add(info3);
		}
		mTagAdapter = new TagAdapter(this, tags);

		mGridView.setAdapter(mTagAdapter);
		// 添加点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (TagInfo info : tags) {
					info.isSelected = false;
				}
				tags.get(position).isSelected = true;
				getTagAdapter(PictrueUploadActivity.this).notifyDataSetChanged();
			}
		});

		// The two panels share the width minus a margin; with a width of 1080 and dip2px(40)
		// returning 120, each panel is 480 wide and 600 high.
		left.getLayoutParams().height = (mWidth + DensityUtils.dip2px(this, 40)) / 2;
		left.getLayoutParams().width = (mWidth - DensityUtils.dip2px(this, 40)) / 2;
		right.getLayoutParams().height = (mWidth + DensityUtils.dip2px(this, 40)) / 2;
		right.getLayoutParams().width = (mWidth - DensityUtils.dip2px(this, 40)) / 2;

		// The audio row appears only when a path was passed and the file exists; taps on it go to
		// the audio_root case in onClick.
		if (audioPath != null) {
			File file = new File(audioPath);
			if (file.exists()) {
				Logger.infoWithTag("PictrueUploadActivity", "auidoPath = " + audioPath + "picPath = " + picPath);
				duration = mediaplayer.getFileDurationSeconds(PictrueUploadActivity.this, Uri.parse("file://" + audioPath));
				audioLayout.setVisibility(View.VISIBLE);
				durationText.setText(duration + "\"");
				// 设置监听事件
				audioLayout.setOnClickListener(this);
				playButton.setVisibility(View.VISIBLE);
			}
		}
		// 加载图片
		if (picPath != null) {
			// decodeFile returns null when the file cannot be decoded, and then the preview image
			// is left unset.
			originalBitmap = BitmapFactory.decodeFile(picPath);
			if (originalBitmap != null) {
				scaledBitmap = BitmapUtils.compressToLimit(originalBitmap);
			}
		}
		if (scaledBitmap != null) {
			ImageViewUtils.setBitmapSafe(previewImage, scaledBitmap);
		}
		descriptionInput.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		// onTextChanged keeps the latest text, and afterTextChanged shows how many characters
		// remain; with 48 characters the counter reads 2.
		descriptionInput.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = mMaxLength - s.length();
				getWordCountView(PictrueUploadActivity.this).setText(number + "");
				selectionStart = getDescriptionInput(PictrueUploadActivity.this).getSelectionStart();
				selectionEnd = getDescriptionInput(PictrueUploadActivity.this).getSelectionEnd();
				// At 51 characters the character before the cursor is deleted and the text is set
				// again, which runs this watcher once more and leaves the counter at 0.
				if (temp.length() > mMaxLength) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					getDescriptionInput(PictrueUploadActivity.this).setText(s);
					getDescriptionInput(PictrueUploadActivity.this).setSelection(tempSelection);
				}

			}
		});
	}

	/**
	 * Plays audioPath with empty progress and error callbacks; any exception thrown while starting
	 * is printed and not rethrown.
	 */
	public final void playAudio() {

		try {
			mediaplayer.startPlaybackFrom(new VoiceRecorder.RecordProgressListener() {

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onError(int errorType, String saveDir) {
				}
			}, audioPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when stored login info exists and its type is 2; it is loaded through the
	 * application context.
	 */
	public final boolean isLoginTypeTwo() {
		Context context = ShowSelfApp.getContext();
		LoginResultInfo info = AppPrefs.loadLoginInfo(context);

		if (info == null) {
			return false;
		}
		if (info.getLoginType() == 2) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isLoginTypeOne() {
		Context context = ShowSelfApp.getContext();
		LoginResultInfo info = AppPrefs.loadLoginInfo(context);

		if (info == null) {
			return false;
		}
		if (info.getLoginType() == 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each share icon click flips that icon's selected state; onClick reads the states only
		// when the finish button is pressed.
		case R.id.weixin_iv:
			v.setSelected(!v.isSelected());
			break;
		case R.id.qq_iv:
			v.setSelected(!v.isSelected());
			break;
		case R.id.sina_iv:
			v.setSelected(!v.isSelected());
			break;
		case R.id.next_btn:
			openPreview();
			break;
		case R.id.add_radio:
			ArrayList<Integer> arrayList = new ArrayList<Integer>();
			// The selected share icons, by the codes weixin = 5, qq = 2 and sina = 1.
			for (int i = 0; i < mImageViews.size(); i++) {
				if (mImageViews.get(i).isSelected()) {
					arrayList.add(i == 0 ? 5 : i == 1 ? 2 : 1);
				}
			}
			// A picture with audio sends the audio fields too, a picture alone sends none, and no
			// picture shows the failure toast; all three cases close the screen.
			if (picPath != null && audioPath != null) {
				// 获取选中的position
				for (TagInfo info : tags) {
					if (info.isSelected) {
						this.tag = info.name;
					}
				}
				// Modes 2 and 3 only broadcast the data to whatever receives ACTIONNAME, and
				// nothing is uploaded here; the extra keys must match what those receivers read.
				if(isPutVideo == 3 || isPutVideo == 2){
					Intent intent = new Intent();
					intent.setAction(ACTIONNAME);
					intent.putExtra("mTag", tag);
					intent.putExtra("et_picture_discrible", descriptionInput.getText().toString());
					intent.putExtra("auidoPath", audioPath);
					// The share targets collected above.
					intent.putExtra("share", arrayList);
					intent.putExtra("picPath", picPath);
					intent.putExtra("allTime", duration);
					sendBroadcast(intent);
				}else { 
					// The button is disabled at once so a second press before the screen closes
					// does not start another upload.
					startUploadService(this.tag, descriptionInput.getText().toString(), audioPath, picPath, duration, arrayList);
					uploadButton.setEnabled(false);
					if(aid == 0)
						Utils.showToast(getApplicationContext(), R.string.photo_uploading);
				}
				finish();
			} else if (picPath != null) {
				// 获取选中的position
				for (TagInfo info : tags) {
					if (info.isSelected) {
						this.tag = info.name;
					}
				}
				if(isPutVideo == 3 || isPutVideo == 2){
					Intent intent = new Intent();
					intent.setAction(ACTIONNAME);
					intent.putExtra("mTag", tag);
					intent.putExtra("et_picture_discrible", descriptionInput.getText().toString());
					intent.putExtra("share", arrayList);
					intent.putExtra("picPath", picPath);
					sendBroadcast(intent);
				}else {
					// Without audio, the service gets a null audio path and a duration of 0.
					startUploadService(this.tag, descriptionInput.getText().toString(), null, picPath, 0, arrayList);
					uploadButton.setEnabled(false);
					if(aid == 0)
						Utils.showToast(getApplicationContext(), R.string.photo_uploading);
				}
				finish();
			} else {
				if(aid == 0)
					Utils.showToast(getApplicationContext(), R.string.photo_upload_faile);
				finish();
			}

			break;
		case R.id.audio_root:
			// The first tap, when mIsAvalible is set and more than 1000 ms have passed since the
			// last start, begins playback; later taps pause or resume. lastClickTime starts at 0,
			// so the first tap always passes the time check.
			startTime = System.currentTimeMillis();
			if (mIsAvalible && startTime - lastClickTime > 1000) {
				lastClickTime = System.currentTimeMillis();
				playAudio();
				playButton.setBackgroundResource(R.color.cl_media_play);
				mIsAvalible = false;
			} else {
				if (mediaplayer.isPlaying()) {
					mediaplayer.pausePlayback();
					playButton.setBackgroundResource(R.color.cl_media_pause);
				} else {
					mediaplayer.resumePlayback();
					playButton.setBackgroundResource(R.color.cl_media_play);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转到预览界面
	 */
	public final void openPreview() {
		if(isPutVideo == 3 || isPutVideo == 2){
			Intent intent = new Intent(PictrueUploadActivity.this, PictureAcitivityPreview.class);
			intent.putExtra("picPath", picPath);
			intent.putExtra("isPutvideo", isPutVideo);
			intent.putExtra("isfinish", isFinish);
			startActivity(intent);
		}else {
			Intent intent = new Intent(PictrueUploadActivity.this, PictureAcitivityPreview.class);
			intent.putExtra("picPath", picPath);
			intent.putExtra("isfinish", isFinish);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 方法名称:startUploadService</br>
	 * 功能描述:启动图片上传服务</br>
	 */
	public final void startUploadService(String mTag, String discrible, String audio, String picPath, int duration, ArrayList<Integer> share) {
		Intent intent = new Intent(PictrueUploadActivity.this, UploadService.class);
		intent.setAction("com.alsania.upload.AUDIO");
		Bundle data = new Bundle();
		data.putInt("aid", aid);
		data.putInt("uid", AppPrefs.loadLoginInfo(this).getUserId());
		data.putInt("duration", duration);
		if(!share.isEmpty()){
			data.putSerializable("shareTo", share);
		}
		data.putString("tags", mTag);
		data.putString("note", discrible);
		data.putString("audiopath", audio);
		data.putString("phontPath", picPath);
		intent.putExtras(data);
		startService(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, with no key repeat, opens the preview; the base class then
		// still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			openPreview();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stops playback so audio does not keep playing while the screen is not in front.
		if (mediaplayer != null) {
			mediaplayer.stopPlayback();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if (mediaplayer != null) {
			mediaplayer.stopPlayback();
			mediaplayer = null;
		}
		super.onDestroy();
	}

	/**
	 * These static accessors give the anonymous listeners access to the activity's fields.
	 */
	public static VoiceRecorder getAudioPlayer(PictrueUploadActivity activity) {
		return activity.mediaplayer;

	}

	public static TextView getDurationText(PictrueUploadActivity activity) {
		return activity.durationText;

	}

	public static int getDuration(PictrueUploadActivity activity) {
		return activity.duration;

	}

	/**
	 * Sets whether the next audio tap starts playback afresh, and returns the value it was given.
	 */
	public static boolean setAudioReady(PictrueUploadActivity activity, boolean ready) {
		activity.mIsAvalible = ready;
		return ready;
	}

	public static ImageView getPlayButton(PictrueUploadActivity activity) {

		return activity.playButton;
	}

	public static ArrayList getTags(PictrueUploadActivity activity) {

		return activity.tags;
	}

	public static TagAdapter getTagAdapter(PictrueUploadActivity activity) {

		return activity.mTagAdapter;
	}

	public static int getMaxLength(PictrueUploadActivity activity) {

		return activity.mMaxLength;
	}

	public static TextView getWordCountView(PictrueUploadActivity activity) {

		return activity.wordCountView;
	}

	public static EditText getDescriptionInput(PictrueUploadActivity activity) {

		return activity.descriptionInput;
	}

}
