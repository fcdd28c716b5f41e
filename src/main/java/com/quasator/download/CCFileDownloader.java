/*
 * Wraps one video download as a small state machine over the status constants. It builds the
 * remote address from key, vid and definition, and hands the byte transfer to an HttpDownloader.
 * beginDownload creates a fresh HttpDownloader at the resume position and queues it on the shared
 * thread pool. That worker then moves status to downloading, done or pause through setStatus.
 * pauseDownload and deleteDownload stop a running worker through its stop flag and take a queued
 * task back out of the pool.
 */
package com.quasator.download;

import com.quasator.upload.ThreadPoolWrap;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class CCFileDownloader {
	public static final int STATUS_INIT = 0;// 初始状态
	public static final int STATUS_DOWNLOADING = 1;// 下载状态
	public static final int STATUS_PAUSE = 2;// 暂停状态
	public static final int STATUS_DONE = 3;// 下载完成状态
	public static final int STATUS_WAITING = 4;// 等待状态

	public static final String NET_EXCEPTION = "网络错误";
	public static final String FILE_CREATE_FAILED = "建立文件失败";
	public static final String FILE_WRITE_FAILED = "文件写入失败";
	public static final String FILE_CLOSE_FAILED = "文件关闭错误";

	private int status;
	private URL url;
	private File file;
	private DownloadListenner downloadListenner;
	HttpDownloader httpDownloader;
	private String vid;
	private Runnable runnable;

	/**
	 * @param key
	 *            用户的key
	 */
	public CCFileDownloader(String key, String vid, File file,
			DownloadListenner listenner) {
		this(key, vid, file, listenner, 0);
	}

	/**
	 * @param key
	 *            用户的key
	 * @param definition
	 *            0:普清，1：高清
	 */
	public CCFileDownloader(String key, String vid, File file,
			DownloadListenner listenner, int definition) {
		// An existing file is treated as a partly downloaded one, so the first status is pause
		// rather than init.
		if (!file.exists()) {
			status = STATUS_INIT;
		} else {
			status = STATUS_PAUSE;
		}
		// On a malformed address the stack trace is printed and url stays null.
		try {
			url = new URL(getCCURI(key, vid, definition));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		this.file = file;
		this.vid = vid;
		this.downloadListenner = listenner;
		httpDownloader = new HttpDownloader(url, file, downloadListenner, vid);
		httpDownloader.setCcFileDownloader(this);
	}

	/**
	 * 返回下载地址
	 * 
	 * @param userId
	 *            用户id
	 * @param vid
	 *            视频id
	 * @param definition
	 *            0:普清，1高清
	 */
	private String getCCURI(String userId, String vid, int definition) {
		// Any definition other than 0 or 1 leaves the address empty, so new URL in the constructor
		// throws. Definition 1 only adds the pad query to the same path.
		String path = "";
		if (definition == 0) {
			path = "http://union.bokecc.com/file/" + userId + "/"//
					+ vid + ".mp4";
		} else if (definition == 1) {
			path = "http://union.bokecc.com/file/" + userId + "/"//
					+ vid + ".mp4?shdtype=pad";
		}
		return path;
	}

	/**
	 * 开始下载
	 * 
	 * @param position
	 *            下载开始的位置
	 */
	public int beginDownload(long position) {

		// A missing file forces a restart from byte 0 whatever position was passed. It also turns
		// a done entry whose file is gone back into a new download.
		if (!file.exists()) {
			status = STATUS_INIT;
			position = 0;
		}
		// A running, finished or queued download is left alone and its status returned, so one
		// instance never queues a second task.
		if (status == STATUS_DOWNLOADING || status == STATUS_DONE
				|| status == STATUS_WAITING) {
			return status;
		}

		status = STATUS_WAITING;
		downloadListenner.handleStatus(vid, STATUS_WAITING);
		// A new instance per start drops any stop or delete flag left from an earlier run. Because
		// its size is still 0, the total size is fetched again.
		httpDownloader = new HttpDownloader(url, file, downloadListenner, vid);
		httpDownloader.setCcFileDownloader(this);
		httpDownloader.setStart(position);
		httpDownloader.setStop(false);
		runnable = new Runnable() {
			@Override
			public void run() {
				httpDownloader.begin();
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(runnable);
		// Returns at once with status waiting. The worker switches status to downloading only when
		// begin actually runs.
		return status;
	}

	/**
	 * 删除下载
	 */
	public int deleteDownload() {
		if (status == STATUS_INIT) {// 初始状态
			downloadListenner.handleDelete(vid);
			return status;
		}
		// The task is still queued, so removing it means begin never runs and the delete is
		// reported here.
		if (status == STATUS_WAITING) {// 等待状态
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			downloadListenner.handleDelete(vid);
			status = STATUS_INIT;
			return status;
		}
		// The running worker sees the stop flag after its current read. Because delete is set,
		// begin itself sends handleDelete once the loop ends, so it is not sent here.
		if (status == STATUS_DOWNLOADING) {// 下载状态
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			httpDownloader.setDelete(true);
			httpDownloader.pause();
			status = STATUS_INIT;
			return status;
		} else {
			// Pause and done have no worker running, so the delete is reported at once. This class
			// only resets status and does not touch the file.
			downloadListenner.handleDelete(vid);
			status = STATUS_INIT;
			return status;
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * 暂停下载
	 */
	public int pauseDownload() {
		// Only a running download can pause; a waiting task stays queued.
		if (status != STATUS_DOWNLOADING) {
			return status;
		} else {
			status = STATUS_PAUSE;
			httpDownloader.pause();
			ThreadPoolWrap.getThreadPool().removeTask(runnable);
			return status;
		}
	}

	/**
	 * Package-private so the HttpDownloader worker thread can move status.
	 */
	void setStatus(int status) {
		this.status = status;
	}
}
