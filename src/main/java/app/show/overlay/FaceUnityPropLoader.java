/*
 * Queues face-effect props and plays them one at a time. addProp derives a cache name from the
 * URL. If an unzipped .bundle already exists under that name it queues the prop at once, and
 * otherwise it downloads and unzips the zip first. queueProp stores the bundle path, type, face
 * limit and duration in a JSONObject. The duration comes from the "time" field of the package's
 * JSON, turned into milliseconds. playNext pops the head only when ready, posts it on the GL
 * thread, and holds ready false for that duration. When the queue then drains, it restores the
 * anchor's saved prop or a "none" item. release() cancels the pending timer.
 */
package app.show.overlay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.model.ResourceItem;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.CacheKeys;
import app.util2.Logger;

import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.StreamEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceUnityPropLoader {
	public TelraFenActivity activity;
	/**
	 * Synchronized wrapper, so each single add or remove locks the list. Entries are added by
	 * queueProp and removed by playNext.
	 */
	public List<JSONObject> pendingProps = Collections.synchronizedList(new ArrayList<JSONObject>());
	/**
	 * Starts true. playNext sets it false, and only the delayed runnable posted for the current
	 * prop sets it true again.
	 */
	public boolean ready = true;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this loader. It is
	 * used only for postDelayed.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public FaceUnityPropLoader(TelraFenActivity activity) {
		this.activity = activity;
	}

	public void addProp(String url, int type, int maxFace, int count, boolean isPkFailed) {
		// The same name serves as the download's save name and as the folder name that
		// findBundlePath and findJsonPath search.
		String fileName = CacheKeys.forUrl(url);
		boolean exists = hasBundle(fileName);
		if(exists) {
			queueProp(fileName, type, maxFace, count, isPkFailed);
		} else {
			downloadProp(url, type, maxFace, count, isPkFailed);
		}
	}

	public final void downloadProp(final String url, final int type, final int maxFace, final int count, final boolean isFailed) {
		final String saveFileName = CacheKeys.forUrl(url);
		FileDownloader downloader = new FileDownloader(url, ".zip", saveFileName, AppConfig.faceunityDir, new FileDownloader.DownloadListener2() {

			@Override
			public void onProgress(long progress, int speed) {

			}

			@Override
			public void onComplete(String filePath) {
				File unzipFile = new File(filePath);
				// Unzipping must finish before queueProp, because queueProp looks up the .bundle
				// and .json files inside the unzipped folder.
				Utils.unzip(unzipFile);
				queueProp(saveFileName, type, maxFace, count, isFailed);
			}
		});
		downloader.start();
	}

	public final void queueProp(String fileName, int type, int maxFace, int count, boolean isPkFailed) {
		// Either path may be null when no matching file exists. With a null jsonPath, readFileText
		// returns "" and readFaceTime returns 0.
		String propPath = findBundlePath(fileName);
		String jsonPath = findJsonPath(fileName);
		int faceTime = readFaceTime(jsonPath);
		JSONObject prop = new JSONObject();
		try {
			prop.put("isPkFailedState", isPkFailed);
			prop.put("faceUnityPath", propPath);
			prop.put("faceUnitType", type);
			prop.put("faceUnitMaxFace", maxFace);
			// Stored in milliseconds, for example time 5 gives 5000. playNext uses it directly as
			// the postDelayed delay.
			prop.put("faceTime", faceTime * 1000);//毫秒为单位
		} catch (JSONException e){
			e.printStackTrace();
		}
		// The same JSONObject is added count times, and a count of 0 or less adds nothing.
		// PK-failed props go in at index 0, so they play before everything already queued.
		for(int i = 0; i < count; i++) {
			if (isPkFailed)
				pendingProps.add(0, prop);
			else
				pendingProps.add(prop);
		}
	}

	public final boolean hasBundle(String fileName) {
		String fileUnzipPath = findBundlePath(fileName);
		if (fileUnzipPath != null) {
			File fileUnzip = new File(fileUnzipPath);
			return fileUnzip.exists();
		} else {
			return false;
		}
	}

	/**
	 * Returns the last .bundle found in the folder, or null when the folder is missing or has no
	 * match. The order of listFiles() is not specified, so with several bundles the choice is
	 * arbitrary.
	 */
	public final String findBundlePath(String name) {
		String resultFilePath = null;
		String fileUnzipPath = AppConfig.cacheDir + "magicDrop" + File.separator + "Faceunity" + File.separator + name;
		File fileUnzip = new File(fileUnzipPath);
		if (fileUnzip.exists()) {
			File[] files = fileUnzip.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.getAbsolutePath().endsWith(".bundle")) {
						resultFilePath = file.getAbsolutePath();
					}
				}
			}
		}
		return resultFilePath;
	}

	/**
	 * Same search as findBundlePath, but for a .json file.
	 */
	public final String findJsonPath(String name) {
		String resultFilePath = null;
		String fileUnzipPath = AppConfig.cacheDir + "magicDrop" + File.separator + "Faceunity" + File.separator + name;
		File fileUnzip = new File(fileUnzipPath);
		if (fileUnzip.exists()) {
			File[] files = fileUnzip.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.getAbsolutePath().endsWith(".json")) {
						resultFilePath = file.getAbsolutePath();
					}
				}
			}
		}
		return resultFilePath;
	}

	public final int readFaceTime(String jsonPath) {
		JSONObject jsonObject;
		String json = readFileText(jsonPath);
		int faceTime = 0;
		try {
			jsonObject = new JSONObject(json);
			// optInt gives 0 when "time" is absent or not a number.
			faceTime = jsonObject.optInt("time");
			Logger.d("faceTime", jsonObject.toString() + faceTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return faceTime;
	}

	public final String readFileText(String fileName) {
		String returnText = "";
		FileInputStream in = null;
		BufferedReader br = null;
		try {
			in = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(in));
			String line = "";
			while ((line = br.readLine()) != null) {
				// Lines are joined without separators, which still leaves valid JSON text.
				returnText += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Each stream is null-checked and closed in its own try, so a failure closing one
				// does not skip the other.
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnText;
	}

	/**
	 * Plays at most one prop per call. The delayed runnable only sets ready back to true, so the
	 * next prop plays when playNext is called again after that.
	 */
	public void playNext(){
		if (pendingProps == null || pendingProps.isEmpty())
			return;
		if(!ready) {
			return;
		}
		final JSONObject prop = pendingProps.remove(0);
		// Cleared before the GL post, so a second call made before the Runnable runs cannot pop
		// another prop.
		ready = false;
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(prop == null) return;
				ready = false;
				final boolean isPkFailedState = prop.optBoolean("isPkFailedState");
				final int faceTime = prop.optInt("faceTime");
				String path = prop.optString("faceUnityPath");
				final int type = prop.optInt("faceUnitType");
				final int maxFace = prop.optInt("faceUnitMaxFace");
				ResourceItem resourceItem = new ResourceItem("", path, maxFace, type, true);
				EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP, resourceItem, faceTime));
				// After release() sets handler to null, ready stays false from here on, and later
				// playNext calls return without playing.
				if(handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ready = true;
							// Turns the PK-failed state off once that prop's duration has passed.
							if (isPkFailedState) {
								EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.IS_PK_FAILED_STATE, false));
							}
							// Only when nothing else is waiting. A null or empty saved URL posts
							// the "none" item, and otherwise the saved prop is posted with this
							// prop's face limit and type.
							if(pendingProps.size() == 0) {
								String propUrl = AppPrefs.getPropUrl();
								if(propUrl == null || TextUtils.isEmpty(propUrl)) {
									EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP_BY_ANCHOR, new ResourceItem("none", "none", 1, 0, true)));
								} else {
									ResourceItem anchorResourceItem = new ResourceItem("", propUrl, maxFace, type, true);
									EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.USE_FACE_UNITY_PROP_BY_ANCHOR, anchorResourceItem));
								}
							}
						}
					}, faceTime);
				}
			}
		});
	}

	public void release() {
		if (handler != null) {
			// A null token removes every pending callback, including the delayed ready reset.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

}
