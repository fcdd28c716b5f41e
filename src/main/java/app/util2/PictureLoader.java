/*
 * Downloads an image from a URL into a file in a pictures folder under the app's cache directory,
 * then hands the file's path to an ImageCallback. start() reuses an existing file when no download
 * of that URL is in flight. Otherwise it records the URL in the static pendingUrls list and runs a
 * DownloadTask. The task's background step copies the HTTP response into the file, and its
 * onPostExecute clears the URL and calls onLoadComplete. Every instance shares pendingUrls, and
 * each access to it synchronizes on the list itself.
 */
package app.util2;

import app.common.FileCopier;
import android.os.AsyncTask;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import app.config.HttpRequests;

public class PictureLoader {
	public static final String CACHE_DIR = ShowSelfApp.getInstance()
			.getCacheDir().getAbsolutePath()
			+ File.separator
			+ "pictures";
	/**
	 * URLs with a download under way, across all loaders; being listed here stops a second
	 * download of the same URL, and a loader whose URL is already listed starts nothing.
	 */
	public static ArrayList<String> pendingUrls = new ArrayList<String>();
	public ImageCallback listener;
	public String url;
	public DownloadTask downloadTask;

	public PictureLoader(String url,
			PictureLoader.ImageCallback listener) {
		// Creates the cache folder up front so the later copy into it has a parent directory.
		File localFile = new File(CACHE_DIR);
		if (!localFile.exists())
			localFile.mkdirs();
		this.url = url;
		this.listener = listener;
	}

	public void cancel() {
		AsyncTask localAsyncTask = this.downloadTask;
		if (localAsyncTask != null)
			localAsyncTask.cancel(true);
	}

	public void start() {
		File localFile = getFile(this.url);
		synchronized (pendingUrls) {
			// A cached file with no download in flight counts as a hit, and the callback runs on
			// the caller's thread.
			if (localFile.exists() && !pendingUrls.contains(this.url)) {
				onLoadComplete(true);
			} else {
				if (!pendingUrls.contains(this.url)) {
					pendingUrls.add(this.url);
					DownloadTask localDownloadTask = new DownloadTask();
					this.downloadTask = localDownloadTask;
					String[] arrayOfString = new String[1];
					arrayOfString[0] = this.url;
					localDownloadTask.execute(arrayOfString);
				}
			}
		}
	}

	public final File getFile(String url) {
		return new File(buildPath(url));
	}

	public final String buildPath(String url) {
		String str = CacheKeys.getKey(url);
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append(CACHE_DIR);
		localStringBuilder.append(File.separator);
		localStringBuilder.append(str);
		localStringBuilder.append(".png");
		return localStringBuilder.toString();
	}

	public final void onLoadComplete(boolean success) {
		String str = buildPath(this.url);
		File localFile = new File(str);
		// A failed copy may leave a partial file; deleting it keeps the existence check below from
		// firing the callback for it.
		if (!success)
			localFile.delete();
		if (localFile.exists()) {
			ImageCallback locallistener = this.listener;
			locallistener.onImageSaved(str);
		}
	}

	public interface ImageCallback {
		void onImageSaved(String path);
	}

	public class DownloadTask extends AsyncTask<String, Void, String> {
		public boolean success;

		public DownloadTask() {
		}

		@Override
		public String doInBackground(String[] arrayOfString) {
			String str = arrayOfString[0];
			File localFile = null;
			try {
				InputStream localInputStream = HttpRequests.getResponseStream(
						str, 10);
				if (localInputStream != null) {
					localFile = PictureLoader.this.getFile(str);
					this.success = FileCopier.copy(localInputStream,
							localFile);
				}
				// A failure, including a null stream, drops the URL here on the background thread
				// so a later start() can retry; onPostExecute removes it again, which does nothing
				// on a list that no longer holds it.
				if (!this.success)
					synchronized (PictureLoader.pendingUrls) {
						PictureLoader.pendingUrls.remove(str);
					}
				return str;
			} catch (Exception localException) {
				if ((localFile != null) && (localFile.exists()))
					localFile.delete();
				synchronized (PictureLoader.pendingUrls) {
					PictureLoader.pendingUrls.remove(str);
				}
				localException.printStackTrace();
			}
			return str;
		}

		@Override
		public void onPostExecute(String url) {
			synchronized (PictureLoader.pendingUrls) {
				PictureLoader.pendingUrls.remove(url);
			}
			PictureLoader.this.onLoadComplete(this.success);
		}
	}
}
