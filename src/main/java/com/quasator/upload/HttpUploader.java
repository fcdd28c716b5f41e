/*
 * Performs one upload on a worker thread. upload() fetches video info through SparkAPI and then
 * calls resume(). resume() asks the server how many bytes it already holds, seeks the local file
 * to that point, and lets outputFile stream the rest in a chunked POST while reporting progress.
 * The volatile flags stop and deleteSwitch let pause and delete, called from another thread, end
 * the copy loop between buffers. Every failure ends in callBackException.
 */
package com.quasator.upload;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

class HttpUploader {
	private RandomAccessFile videoFile;
	private OutputStream outPutStream = null;
	private HttpURLConnection connection;
	private UploadInfo uploadInfo;
	private volatile boolean stop;
	private long filePointer = 0;
	private UploadListenner uploadListenner;
	private volatile boolean deleteSwitch = false;
	private CCVideoUploader ccVideoUploader;
	private VideoInfo videoInfo;

	public HttpUploader(UploadListenner uploadListenner,
			UploadInfo uploadInfo, CCVideoUploader ccVideoUploader) {
		this.uploadListenner = uploadListenner;
		this.uploadInfo = uploadInfo;
		this.ccVideoUploader = ccVideoUploader;
	}
	public HttpUploader(UploadListenner uploadListenner,
			UploadInfo uploadInfo, CCVideoUploader ccVideoUploader, VideoInfo videoInfo) {
		this.uploadListenner = uploadListenner;
		this.uploadInfo = uploadInfo;
		this.ccVideoUploader = ccVideoUploader;
		this.videoInfo = videoInfo;
	}

	/**
	 * Failures set PAUSE rather than a separate error status. CCVideoUploader keeps the videoInfo,
	 * so a later upload() resumes from the server's range.
	 */
	private void callBackException() {
		// 回调通知上传失败
		this.ccVideoUploader.setStatus(CCVideoUploader.PAUSE);
		uploadListenner.handleException(new Exception("上传失败，请检查网络后重试"),
				uploadInfo);
		uploadListenner.handleStatus(uploadInfo, CCVideoUploader.PAUSE);
	}
	/**
	 * Returns null if the URL is malformed or the connection cannot be opened, and outputFile
	 * checks for that. Chunked streaming sends the body in 1024-byte chunks instead of buffering
	 * the whole file in memory.
	 */
	private HttpURLConnection createURLConnection(String urlString) {
		URL url = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(5000);
			connection.setChunkedStreamingMode(1024);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * Reads one byte of the response and decodes it as GBK. On an I/O error it reports the failure
	 * itself and returns "", which makes outputFile skip its second report.
	 */
	private String getUploadResultFromServer() {
		InputStream inputStream = null;
		byte[] result = new byte[1];
		try {
			inputStream = this.connection.getInputStream();
			inputStream.read(result);
			inputStream.close();
			return new String(result,"GBK");
		} catch (IOException e) {
			e.printStackTrace();
			this.callBackException();
			return "";
		}
	}

	private void outputFile(String urlString, UploadListenner uploadListenner) {
		byte[] buffer = new byte[8096];
		try {

			connection = createURLConnection(urlString);
			if(connection == null){
				// 回调通知上传失败
				callBackException();
				return;
			}
			outPutStream = this.connection.getOutputStream();
			int size = 0;
			// The stop check comes after the read, so when paused the last buffer read is not
			// written. filePointer is updated only after a write, so it counts bytes actually
			// sent.
			while (((size = videoFile.read(buffer)) != -1)&&(!stop)) {
				outPutStream.write(buffer, 0, size);
				this.filePointer = videoFile.getFilePointer();
				uploadListenner.handleProcess(this.filePointer, videoFile
						.length(), videoInfo.getVideoId(), uploadInfo);
			}
			// The position reaches the file length only when the whole file was sent. A paused or
			// deleted upload stops short, so no result is read.
			if (this.filePointer == videoFile.length()) {
				// 上传完成
				String result = this.getUploadResultFromServer();
				if (result.equals("1")) {
					Log.i("result", "" + Integer.valueOf(result));
					uploadListenner
							.handleFinish(videoInfo.getVideoId(),uploadInfo);
					this.ccVideoUploader.setStatus(CCVideoUploader.FINISH);
				} else if (result.length() > 0) {
					this.callBackException();
				}
			}
			// 删除方法
			if (this.deleteSwitch) {
				uploadListenner.handleDelete(uploadInfo);
				this.deleteSwitch = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.callBackException();
		} finally {
			try {
				if (this.outPutStream != null) {
					this.outPutStream.flush();
					this.outPutStream.close();
				}
				videoFile.close();
			} catch (IOException e) {
				e.printStackTrace();
				this.callBackException();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	/**
	 * Both methods only set flags. The running loop sees them at its next iteration.
	 */
	public void delete() {
		this.deleteSwitch = true;
		stop = true;
	}
	public void pause() {
		this.stop = true;
		this.ccVideoUploader.setStatus(CCVideoUploader.PAUSE);
	}

	/**
	 * Example: if the server reports 1048576, the file is opened, moved to byte 1048576, and
	 * posted to resumereceive with range=1048576.
	 */
	public void resume() {
		this.ccVideoUploader.setStatus(CCVideoUploader.UPLOADING);
		this.uploadListenner.handleStatus(uploadInfo,CCVideoUploader.UPLOADING);
		long range = SparkAPI.getFileRangeFromServer(videoInfo, uploadInfo.getUserId());
		// A negative range is one of RangeRequester's codes, never an offset: FINAL_SUCCESS means
		// the server already holds the whole video, any other code fails the upload.
		if (range == RangeRequester.FINAL_SUCCESS) {
			uploadListenner.handleFinish(videoInfo.getVideoId(), uploadInfo);
			this.ccVideoUploader.setStatus(CCVideoUploader.FINISH);
		} else if (range < 0) {
			callBackException();
			
		} else {
			videoInfo.setRange(range);
			Log.i("startUpload", "---"+ range + "----");
			try {
				videoFile = new RandomAccessFile(uploadInfo.getPath(), "r");
				videoFile.seek(videoInfo.getRange());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				callBackException();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				callBackException();
				return;
			}
			String urlString = videoInfo.getServer()
			+ "servlet/resumereceive" + "?ccvid="
			+ videoInfo.getVideoId() + "&range="
			+ videoInfo.getRange();
			outputFile(urlString, this.uploadListenner);
		}
	}

	/**
	 * On success, the video info is stored in CCVideoUploader before resume() runs, so a retry
	 * after a later failure resumes instead of starting again.
	 */
	public void upload() {
		this.ccVideoUploader.setStatus(CCVideoUploader.UPLOADING);
		this.uploadListenner.handleStatus(uploadInfo,CCVideoUploader.UPLOADING);
		videoInfo = SparkAPI.getVideoInfo(uploadInfo);
		this.ccVideoUploader.setVideoInfo(videoInfo);
		this.uploadListenner.handleVideoInfo(videoInfo);
		if ((videoInfo != null)&&(videoInfo.getError()==null)) {
			resume();
		} else {
			callBackException();

		}
	}

}
