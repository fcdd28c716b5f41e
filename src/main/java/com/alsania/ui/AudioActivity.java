/*
 * Drives a screen where the user records a voice clip, plays it back, picks a tag, types a short
 * description and uploads the clip. Every click goes through one onClick switch. Recording and
 * playback progress callbacks bump shared minute and second counters through advanceTimer and post
 * the time text to the UI thread, while amplitude values pass through a Handler that swaps a
 * volume image. Stopping a recording copies the counters into the saved fields, which later give
 * the upload duration and the total shown after playback ends. Upload sends a parameter map as a
 * task, and refresh handles the reply under the same request code.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.alsania.utils.Utils;

import app.media.VoiceRecorder;

import app.response.ApiEndpoints;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import app.request.dispatch.MessageTask;

public class AudioActivity extends BaseActivity implements View.OnClickListener {
    private Button recordButton;
    private Button pauseButton;
	private Button restartButton;
    private Button submitButton;
    private TextView typeTextView;
    private HorizontalScrollView typeScrollView; //作者类型选择条
    private EditText descEdit;
    private Button backButton;
    private TextView countTextView;
    private TextView timeTextView;
    /**
     * Filled in init from a string array; the five tag buttons read indexes 0 to 4, so the array
     * needs at least five entries.
     */
    public static String[] tagLabels;
    /**
     * Stays null when external storage was not mounted during init.
     */
    private VoiceRecorder recorder;
    private String filePath;
    private File audioFile;
    private boolean isRecording = false;
    /**
     * Running counters shared by recording and playback progress; restart and startPlayback reset
     * them to zero.
     */
    private int seconds; /*声音文件获得长度 */
	private int minutes;
	/**
	 * Snapshot of the counters taken when a recording is stopped; used for the uploaded duration
	 * and the total shown in the time label.
	 */
	private int savedSeconds; /*声音文件获得长度 */ 
	private int savedMinutes;
	private ProgressDialog progressDialog;
	/**
	 * The formatter appends into this builder, so formatDuration clears it before each use.
	 */
	private StringBuilder formatBuilder;
	private Formatter formatter;
	/**
	 * Maximum description length; the count view shows how many characters are left.
	 */
	private int maxDescLength= 50;
	/**
	 * Keeps the description TextWatcher from being added more than once.
	 */
	private boolean descWatcherAdded = false;
	private ImageView volumeImage; 
	private float amplitudeLevel;
	/**
	 * Set false when the first recording starts and never set back in this class, so later record
	 * presses can only stop a recording.
	 */
	private boolean canRecord = true;
	private boolean hasUnsavedAudio= false;      //是否有未处理的音频
	/**
	 * While true, the next press of the pause button starts playback from the beginning instead of
	 * toggling pause and resume; onFinish sets it back to true.
	 */
	private boolean readyToRecord = true;
	/**
	 * Set when the activity is constructed, so a restart pressed within three seconds of opening
	 * the screen is also ignored.
	 */
	private long lastActionTime = System.currentTimeMillis();



	@Override
	public void init() {
	    tagLabels = getResources().getStringArray(R.array.announcer_tag);
        //根据Id获得控件
        recordButton = (Button) findViewById(R.id.audioBtn);
        pauseButton = (Button) findViewById(R.id.pauseBtn);
		restartButton = (Button) findViewById(R.id.restartBtn);
        typeTextView = (TextView) findViewById(R.id.typeTextView);
        timeTextView = (TextView) findViewById(R.id.timeTxt);
        backButton = (Button) findViewById(R.id.backBtn);
        submitButton = (Button) findViewById(R.id.acceptBtn);
        submitButton.setText(R.string.submit);
        submitButton.setVisibility(View.VISIBLE);
        descEdit = (EditText) findViewById(R.id.desEdit);
        countTextView = (TextView) findViewById(R.id.count);
        volumeImage = (ImageView) findViewById(R.id.recordImage);
        typeScrollView = (HorizontalScrollView) findViewById(R.id.typePickScrView);

        // Playback and restart stay gray and disabled until the first recording is stopped.
        pauseButton.setBackgroundResource(R.drawable.btn_background_gray);
		restartButton.setBackgroundResource(R.drawable.btn_background_gray);
        pauseButton.setEnabled(false);
		restartButton.setEnabled(false);
        formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		countTextView.setText(String.valueOf(maxDescLength));

		// The description field only becomes focusable once it is clicked (see the desEdit case),
		// so focus starts on the tag label instead.
		descEdit.setFocusable(false);
		descEdit.setFocusableInTouchMode(false);
		timeTextView.setText("00:00/06:00");

        typeTextView.requestFocus();

        //添加控件监听器
        findViewById(R.id.rbReporter).setOnClickListener(this);
        findViewById(R.id.rbOpera).setOnClickListener(this);
        findViewById(R.id.rbDrama).setOnClickListener(this);
        findViewById(R.id.rbAudiobook).setOnClickListener(this);
        findViewById(R.id.rbVideo).setOnClickListener(this);

        recordButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);
        typeTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        descEdit.setOnClickListener(this);
    	
    	// The recorder is created only when storage is mounted; otherwise a toast is shown and
    	// onCreate skips attaching the finish listener.
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)) {
    		recorder = new VoiceRecorder(this);
		}else {
			Utils.showToastById(R.string.sdcard_removed_title);
		}
	}

	/**
	 * Created as a field, so it handles messages on the activity's main thread and may touch
	 * views. The integer part of the amplitude picks one of five images: for example, 4.7 casts to
	 * 4 and selects icon_recordbar2. Values of 10 or more, or below 0, leave the image unchanged.
	 */
	private final Handler volumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			float result = (Float) msg.obj;
			amplitudeLevel = result;

			switch ((int) amplitudeLevel) {
			case 0:
			case 1:
				volumeImage.setImageResource(R.drawable.icon_recordbar);
				break;

			case 2:
			case 3:
				volumeImage.setImageResource(R.drawable.icon_recordbar1);
				break;
			case 4:
			case 5:
				volumeImage.setImageResource(R.drawable.icon_recordbar2);
				break;

			case 6:
			case 7:
				volumeImage.setImageResource(R.drawable.icon_recordbar3);
				break;
			case 8:
			case 9:
				volumeImage.setImageResource(R.drawable.icon_recordbar4);
				break;
			}

			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The first press starts recording; once canRecord is false, a press stops a running
			// recording.
			case R.id.audioBtn:
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					if (canRecord) {
						recordButton.setText(R.string.stop_recording);
						startRecording();
						isRecording = true;
						canRecord = false;
						hasUnsavedAudio = true;

						pauseButton.setBackgroundResource(R.drawable.btn_background_gray);
						pauseButton.setEnabled(false);
						restartButton.setBackgroundResource(R.drawable.btn_background_gray);
						restartButton.setEnabled(false);
					} else {
						if (isRecording) {
							recorder.stopRecording(new VoiceRecorder.RecordFileListener() {
								@Override
								public void onFileSaved(String path) {
									filePath = path;
								}
							});
							// Freezes the recorded length before the counters are reused by
							// playback.
							savedSeconds = seconds;
							savedMinutes = minutes;

							// For example, 1 minute and 5 seconds shows "00:00/01:05".
							timeTextView.setText("00:00/" + twoDigits(savedMinutes) + ":" + twoDigits(savedSeconds));
							isRecording = false;

							// After a stop, recording can only start again through the restart
							// button.
							recordButton.setBackgroundResource(R.drawable.btn_background_gray);
							recordButton.setEnabled(false);
							pauseButton.setBackgroundResource(R.drawable.btn_background_red);
							pauseButton.setEnabled(true);
							restartButton.setBackgroundResource(R.drawable.btn_background_red);
							restartButton.setEnabled(true);
						}
					}
				} else {
					Utils.showToastById(R.string.sdcard_removed_title);
				}
				break;
			case R.id.pauseBtn:
				// Starts playback from the start when the last playback completed or none has run
				// yet; otherwise toggles between pause and resume and swaps the button text to
				// match.
				if (recorder.isCompleted() || readyToRecord) {
					startPlayback();
				} else {
					if (recorder.isPlaying()) {
						recorder.pausePlayback();
						pauseButton.setText(R.string.audio_player_continue);

					} else {
						recorder.resumePlayback();
						pauseButton.setText(R.string.audio_player_stop);
					}
				}
				break;
			// A press within 3000 ms of the last restart is ignored. For example, one at 2500 ms
			// after the previous restart returns before any state changes.
			case R.id.restartBtn:
				// 3秒内不允许重复重录
				if ((System.currentTimeMillis() - lastActionTime)
						< 3000) {
					return;
				}
				recordButton.setBackgroundResource(R.drawable.btn_background_red);
				recordButton.setEnabled(true);
				pauseButton.setBackgroundResource(R.drawable.btn_background_gray);
				pauseButton.setEnabled(false);

				pauseButton.setText(R.string.audio_player_continue);
				lastActionTime = System.currentTimeMillis();

				pauseButton.setEnabled(false);

				// Stops the current recording and deletes the file it reports, then resets the
				// counters and starts a fresh recording straight away.
				recorder.stopRecording(new VoiceRecorder.RecordFileListener() {
					@Override
					public void onFileSaved(String path) {
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
				});
				seconds = 0;
				minutes = 0;
				startRecording();

				recordButton.setText(R.string.stop_recording);
				isRecording = true;
				canRecord = false;
				break;
			// Each tag button writes a fixed label index into the tag text and hides the picker
			// bar.
			case R.id.rbAudiobook:
				typeTextView.setText(tagLabels[3]);
				typeScrollView.setVisibility(View.GONE);
				break;
			case R.id.rbDrama:
				typeTextView.setText(tagLabels[2]);
				typeScrollView.setVisibility(View.GONE);
				break;
			case R.id.rbReporter:
				typeTextView.setText(tagLabels[0]);
				typeScrollView.setVisibility(View.GONE);
				break;
			case R.id.rbOpera:
				typeTextView.setText(tagLabels[1]);
				typeScrollView.setVisibility(View.GONE);
				break;
			case R.id.rbVideo:
				typeTextView.setText(tagLabels[4]);
				typeScrollView.setVisibility(View.GONE);
				break;
			// Tapping the tag label shows the picker bar again.
			case R.id.typeTextView:
				typeScrollView.setVisibility(View.VISIBLE);
				break;
			case R.id.backBtn:
				confirmExit();
				break;
			case R.id.acceptBtn:
				// Upload requires a network connection, a known file path, no recording in
				// progress and the file existing on disk; each failed check shows its own toast.
				if (Utils.isNetworkConnected(this)) {
					if (this.filePath != null) {
						this.audioFile = new File(filePath);
						if (isRecording || !audioFile.exists()) {
							Utils.showToastById(R.string.audio_upload_notice);
							break;
						}
					} else {
						Utils.showToastById(R.string.audio_upload_warning);
						break;
					}
					// Duration in seconds uses the saved recording length. For example, 2 minutes
					// and 15 seconds gives 135.
					uploadAudio(0, this.typeTextView.getText().toString(), descEdit.getText().toString(), filePath, savedMinutes*60 + savedSeconds);
					// Stays disabled until refresh receives the upload reply.
					submitButton.setEnabled(false);	//设置按钮不可用
					progressDialog = new ProgressDialog(this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.audio_uploading_message));
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);	//按手机的后退按钮和触摸对话框以外的地方都无效，不能取消

					progressDialog.show();	//显示进度对话框
				} else {
					ToastUtils.showShort(R.string.network_exception);
				}
				break;
			// Focus and the soft keyboard are enabled here on first tap; the flag below stops
			// repeated taps from stacking watchers.
			case R.id.desEdit:
				descEdit.setFocusable(true);
				descEdit.setFocusableInTouchMode(true);
				descEdit.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) descEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(descEdit, 0);
				if (descWatcherAdded) {
					break;
				}
				descWatcherAdded = true;
				descEdit.addTextChangedListener(new TextWatcher() {

					CharSequence temp;
					private int selectionStart;
					private int selectionEnd;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						this.temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Remaining count, e.g. 48 characters leaves 2.
						int number = maxDescLength - s.length();
						countTextView.setText("" + number);
						selectionStart = descEdit.getSelectionStart();
						selectionEnd = descEdit.getSelectionEnd();
						// Past the limit, the character just before the selection start is removed
						// along with any selected text. For example, typing a 51st character at
						// the end deletes the range 50 to 51, leaving 50 characters.
						if (temp.length() > maxDescLength) {
							s.delete(selectionStart - 1, selectionEnd);
							int tempSelection = selectionEnd;
							descEdit.setText(s);
							descEdit.setSelection(tempSelection);
						}
					}
				});
				break;
		}
	}

	private void startRecording() {
		// Each progress call advances the counters by one second and shows the elapsed time
		// against the fixed "06:00" on the UI thread. Amplitude values are handed to volumeHandler
		// rather than touching the image here.
		recorder.startRecording(new VoiceRecorder.RecordProgressListener() {
			@Override
			public void onProgress(final int progress) {
				advanceTimer(progress);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						timeTextView.setText(twoDigits(minutes) + ":" + twoDigits(seconds) + "/06:00");
					}
				});
			}

			@Override
			public void onError(int errorCode, String message) {
			}
		}, 60000, new VoiceRecorder.AmplitudeListener() {
			@Override
			public void onAmplitude(final float amplitude) {
				Message msg = volumeHandler.obtainMessage();
				msg.obj = amplitude;
				volumeHandler.sendMessage(msg);
			}
		});

	}

	/**
	 * Any exception from starting playback shows the no-record toast. The play button switches
	 * to its stop text only when playback starts.
	 */
	private void startPlayback() {
		try {
			// Counters restart so playback progress counts from zero.
			seconds = 0;
			minutes = 0;
			recorder.startPlayback(new VoiceRecorder.RecordProgressListener() {
				@Override
				public void onProgress(int progress) {
					advanceTimer(progress);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The label shows the recorder's own position and duration rather than
							// the counters.
							timeTextView.setText(formatDuration(recorder.getCurrentPosition()) + "/" + formatDuration(recorder.getDuration()));
						}
					});
				}
				@Override
				public void onError(int errorCode, String message) {
				}

			});
			// Later presses of the pause button now toggle pause and resume until onFinish resets
			// this flag.
			readyToRecord = false;
			pauseButton.setText(R.string.audio_player_stop);
		} catch (FileNotFoundException e) {
			Utils.showToastById(R.string.audio_no_record);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Utils.showToastById(R.string.audio_no_record);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Utils.showToastById(R.string.audio_no_record);
			e.printStackTrace();
		} catch (IOException e) {
			Utils.showToastById(R.string.audio_no_record);
			e.printStackTrace();
		}

	}

	/*	   声音文件获得长度     */
	public void advanceTimer(int progress) {
		// Each call adds exactly one second whatever the progress value is; 59 seconds rolls over
		// to 0 and adds a minute.
		seconds++;

		if (seconds >= 60) {
			seconds = 0;
			minutes++;
		}

	}

	private String formatDuration(int position) {
		// Converts milliseconds to text: 65000 gives "01:05", and 3725000 gives 3725 s, which is 1
		// h 2 min 5 s, so "1:02:05".
		int seconds = position / 1000;
		int sec = seconds % 60;
		int min = (seconds / 60) % 60;
		int hour = seconds / 3600;
		formatBuilder.setLength(0);
		if (hour > 0) {
			return formatter.format("%d:%02d:%02d", hour, min, sec).toString();
		} else {
			return formatter.format("%02d:%02d", min, sec).toString();
		}
	}

	private String twoDigits(int n) {
		// Pads single digits: 7 gives "07", and 12 gives "12".
		return (n / 10 == 0) ? ("0" + n) : (n + "");
	}

	private void uploadAudio(int id, String tag, String description,
			String voicePath, int time) {
		// The caller always passes 0 as the id; duration is in whole seconds.
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("aid",id);
		map.put("tags",tag);
		map.put("note",description);
		map.put("path",voicePath);
		map.put("duration",time);
		// The same request code selects the reply branch in refresh.
		MessageTask ac = new MessageTask(10095, map);
		addTask(ac, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.create_voice);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// init must run first because it creates the recorder that the listener below is attached
		// to.
		init();
		if (recorder != null)
		recorder.setOnFinishListener(new VoiceRecorder.RecordCompletionListener() {

			@Override
			public void onFinish() {
				// When playback ends, the label returns to the saved total, and the next
				// pause-button press replays from the start.
				recorder.stopRecording(null);
				pauseButton.setText(R.string.audio_player_continue);
				timeTextView.setText("00:00/" + twoDigits(savedMinutes) + ":" + twoDigits(savedSeconds));
				// 播放完成后，下次点击重新播放
				readyToRecord = true;
			}
		});
		super.onCreate(savedInstanceState);
	}

	@Override
	public void refresh(Object... obj) {
		// obj[0] is the request code and obj[1] the result map. A null map is ignored, so the
		// submit button stays disabled and the progress dialog stays shown.
		int key = (Integer) obj[0];
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> hashMap = (HashMap<Object, Object>) obj[1];
		if (hashMap != null){   //判断返回的结果集是否为null
			int result = (Integer) hashMap.get(ApiEndpoints.statusKey);
			String message = (String) hashMap.get(ApiEndpoints.messageKey);
			switch (key) {
				case 10095:
					submitButton.setEnabled(true);
					progressDialog.dismiss();
					// Status 0 clears the unsaved flag and closes the screen; any other status
					// shows the returned message and leaves submit enabled for another try.
					if (result == 0) {
						hasUnsavedAudio = false;
						Utils.showToastIfActive(this, R.string.audio_upload_success);
						finish();
					} else {
						Utils.showToastSafe(this, message);
					}
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any recording in progress; the listener ignores the path, so the file is kept.
		if (recorder != null)
		recorder.stopRecording(new VoiceRecorder.RecordFileListener() {

			@Override
			public void onFileSaved(String path) {
			}
		});
		super.onDestroy();
	}

	private void confirmExit() {
		// hasUnsavedAudio is set by the first recording and cleared only by a successful upload.
		// The positive button stops recording, deletes the file at filePath and closes the screen.
		// The negative button just dismisses the dialog.
		if (hasUnsavedAudio) {		//如果录制的音频文件未提交
			new AlertDialog.Builder(this)
			.setTitle(R.string.audio_leave_tip)
			.setMessage(R.string.audio_upload_not_submit_message)
			.setPositiveButton(R.string.confirm_stay, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					recorder.stopRecording(new VoiceRecorder.RecordFileListener() {
						@Override
						public void onFileSaved(String path) {
							if (path != null)
								filePath = path;
						}
					});
					if (filePath != null) {
						File audioFile = new File(filePath);
						if (audioFile.exists()) {
							audioFile.delete();
						}
					}
					finish();

				}
			})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

					}
					}).create().show();

		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press triggers this, and it is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		// Other keys, and repeated back events, get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
