/*
 * Records voice clips from the default audio source into timestamped files, and plays back the
 * latest recording or a given file. startRecordingTo configures a MediaRecorder as AMR-NB, or as
 * AAC in MPEG-4 on newer OS levels, starts it and runs two timers: one polls amplitude every 100
 * ms, the other reports elapsed seconds. stopRecording cancels both timers, finishes the file and
 * reports its path, while recordFile stays set so startPlaybackFrom replays it. The end of
 * playback sets completed and notifies the RecordCompletionListener.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder implements OnCompletionListener {
	private MediaRecorder recorder;
	private MediaPlayer player;
	private String saveDir;
	private Timer recordTimer, positionTimer;
	private TimerTask recordTask, playTask;
	private boolean completed = false;
	private boolean legacyFormat;
	private float amplitude;
	private int sampleRate = 8000;
	private int bitDepth = 16000;
	private File recordFile, cachedFile;
	private RecordCompletionListener listener;
	private Context context;

	public interface RecordProgressListener {
		public void onProgress(int seconds);

		public void onError(int errorType, String saveDir);
	}

	public interface RecordFileListener {
		public void onFileSaved(String path);
	}

	public interface AmplitudeListener {
		public void onAmplitude(float percent);
	}

	public interface RecordCompletionListener {
		public void onFinish();
	}

	public VoiceRecorder(Context context) {
		// init
		this.context = context;
		// make sure the data directory exists
		File destPath2 = new File(Utils.androidDataDir);
		if (destPath2.exists() == false) {
			destPath2.mkdirs();
		}
	}

	/**
	 * Keeps the extension in step with the format chosen in startRecordingTo: .amr for the legacy
	 * flag or an OS below GINGERBREAD_MR1, otherwise .aac.
	 */
	private String getAudioFileExtension() {
		String extension = ".amr";
		if (legacyFormat || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
			extension = ".amr";
		else
			extension = ".aac";
		return extension;
	}

	/**
	 * Prepares the shared player synchronously and returns its duration in whole seconds,
	 * truncated, so 2500 ms gives 2; any caught exception is printed and the result is 0.
	 */
	public int getFileDurationSeconds(Context context, Uri path) {
		int millis = 0;
		try {
			if (player == null) {
				player = new MediaPlayer();
			}

			player.setDataSource(context, path);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();

			millis = player.getDuration();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return millis / 1000;
	}

	/**
	 * Duration and position are in milliseconds, and 0 when no player exists.
	 */
	public int getDuration() {
		if (player != null) {
			return player.getDuration();
		}
		return 0;
	}

	public int getCurrentPosition() {
		if (player != null) {
			return player.getCurrentPosition();
		}
		return 0;
	}

	public boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}
		return false;
	}

	public void pausePlayback() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}

	/**
	 * True only after playback ran to its end; each startPlaybackFrom sets it back to false.
	 */
	public boolean isCompleted() {
		return completed;
	}

	public void startPlayback(final RecordProgressListener listener)
			throws IllegalArgumentException, IllegalStateException, IOException {
		startPlaybackFrom(listener, null);
	}

	/**
	 * Throws FileNotFoundException when a recording is known but its file is gone, or when no
	 * source is available at all.
	 */
	public void startPlaybackFrom(final RecordProgressListener listener,
								  String path) throws FileNotFoundException,
			IllegalArgumentException, IllegalStateException, IOException {
		String recordedPath = null;
		if (recordFile != null) {
			recordedPath = recordFile.getAbsolutePath();
		}

		// a finished recording takes precedence, then the cached file, then the given path
		if (recordedPath != null) {
			File f = new File(recordedPath);
			if (f.exists() == false) {
				throw new FileNotFoundException();
			}
			path = recordedPath;
		} else if (cachedFile != null && cachedFile.exists() == true && cachedFile.getAbsolutePath() != null) {
			path = cachedFile.getAbsolutePath();
		} else if (path == null) {
			throw new FileNotFoundException();
		}

		if (player == null) {
			player = new MediaPlayer();
		}
		completed = false;
		player.setOnCompletionListener(this);
		// If the player is already playing, the call changes nothing and schedules no new progress
		// ticks.
		if (player.isPlaying() == false) {
			player.reset();
			player.setDataSource(path);
			// prepare is synchronous, so start may follow at once; the caller's thread waits until
			// the file is ready.
			player.prepare();
			player.start();

			// The first tick, one second after start, reports 0, then 1, 2 and so on; ticks run on
			// the Timer's thread.
			playTask = new TimerTask() {
				int progress = 0;

				@Override
				public void run() {
					listener.onProgress(progress++);
				}
			};

			if (positionTimer == null) {
				positionTimer = new Timer();
				positionTimer.schedule(playTask, 1000, 1000);
			}
		}

	}

	public void setOnFinishListener(RecordCompletionListener listener) {
		this.listener = listener;
	}

	public void startRecording(final RecordProgressListener listener,
							   int duration, final AmplitudeListener amplitudeListener) {
		startRecordingTo(listener, null, duration, amplitudeListener, false);
	}

	public void startRecordingTo(final RecordProgressListener listener,
								 String saveDir1, int duration,
								 final AmplitudeListener amplitudeListener,
								 boolean forceLegacyFormat) {
		// Must be set before the file name is built, because getAudioFileExtension reads it.
		legacyFormat = forceLegacyFormat;
		saveDir = saveDir1;
		if (saveDir == null) {
			saveDir = Utils.androidDataDir + "/media";
		}

		playTask = new TimerTask() {
			int progress = 0;

			@Override
			public void run() {
				listener.onProgress(progress++);
			}
		};

		File destPath = new File(saveDir);
		if (destPath.exists() == false) {
			destPath.mkdirs();
		}

		if (recorder == null) {
			recorder = new MediaRecorder();
		}
		// reset lets a reused recorder be configured again; the source, format and encoder calls
		// then follow the order MediaRecorder requires.
		recorder.reset();
		recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

		if (legacyFormat) {
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				sampleRate = 16000;
			} else {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}
		}
		// sampleRate starts at 8000 and the AAC branch raises it to 16000; bitDepth is passed as
		// the encoding bit rate.
		recorder.setAudioSamplingRate(sampleRate);
		recorder.setAudioEncodingBitRate(bitDepth);
		recorder.setAudioChannels(1);
		// The limit is in milliseconds; zero or a negative value disables it.
		recorder.setMaxDuration(duration);

		// The name is the current time in milliseconds plus the extension, for example 123456.aac.
		recordFile = new File(saveDir, String.valueOf(System
				.currentTimeMillis()) + getAudioFileExtension());
		if (recordFile.exists() == true) {
			recordFile.delete();
		}
		recorder.setOutputFile(recordFile.getAbsolutePath());

		try {
			// On failure the recorder is released and set to null so the next call builds a fresh
			// one; errorType 1 means an IllegalStateException, 2 an IOException.
			recorder.prepare();
		} catch (IllegalStateException e) {
			recorder.reset();
			recorder.release();
			e.printStackTrace();
			listener.onError(1, saveDir);
			recorder = null;
			return;
		} catch (IOException e) {
			recorder.reset();
			recorder.release();
			e.printStackTrace();
			listener.onError(2, saveDir);
			recorder = null;
			return;
		}
		recorder.start();

		// Cancels any earlier amplitude task so that only one keeps polling.
		if (recordTask != null) {
			recordTask.cancel();
		}

		recordTask = new TimerTask() {
			@Override
			public void run() {
				// getMaxAmplitude gives the peak since the last call, up to 32767, and this scales
				// it to about 0 to 10, so 16384 yields 5.0.
				amplitude = (float) recorder.getMaxAmplitude() / 32768 * 10f;
				amplitudeListener.onAmplitude(amplitude);
			}
		};

		if (recordTimer == null) {
			recordTimer = new Timer();
		}
		// The first poll comes after 70 ms, then one every 100 ms, on the Timer's thread.
		recordTimer.schedule(recordTask, 70, 100);

		if (positionTimer == null) {
			positionTimer = new Timer();
			positionTimer.schedule(playTask, 1000, 1000);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		if (listener != null)
			listener.onFinish();
	}

	public void resumePlayback() {
		if (player != null) {
			if (player.isPlaying() == false) {
				player.start();
			}
		}
	}

	/**
	 * Timers and tasks are cancelled before recorder.stop so that no tick reads a stopped
	 * recorder. recordFile is kept, so later playback replays this file. Any player is also
	 * stopped and released.
	 */
	public void stopRecording(RecordFileListener recordFileListener) {
		if (positionTimer != null) {
			positionTimer.cancel();
			positionTimer = null;
		}
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (recordTask != null) {
			recordTask.cancel();
			recordTask = null;
		}
		if (playTask != null) {
			playTask.cancel();
			playTask = null;
		}

		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
			if (recordFile.getAbsolutePath() != null
					&& recordFileListener != null)
				recordFileListener.onFileSaved(recordFile.getAbsolutePath());
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Leaves the recorder and its amplitude timer untouched, but the position timer it cancels is
	 * the same one recording progress uses.
	 */
	public void stopPlayback() {
		if (positionTimer != null) {
			positionTimer.cancel();
			positionTimer = null;
		}
		if (playTask != null) {
			playTask.cancel();
			playTask = null;
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
