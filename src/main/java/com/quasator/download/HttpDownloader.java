/*
 * Performs one resumable HTTP transfer into a local file. begin first asks the server for the
 * total size, then opens a second connection with a Range header from start. It writes each chunk
 * at start plus a two-byte offset and advances start, and when start reaches the size it appends
 * two zero bytes and reports completion. Each failure path reports an exception message to the
 * listener and sets the owner's status to pause. setCcFileDownloader must be called before begin,
 * because begin writes status through it from its first line.
 */
package com.quasator.download;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

class HttpDownloader {
	private final int BUFFER_SIZE = 1024;
	private CCFileDownloader ccFileDownloader;
	private boolean delete = false;// 是否删除下载
	/**
	 * Bytes kept ahead of the data in the file: data byte n sits at file offset n + 2. For
	 * example, start 1000 seeks to 1002.
	 */
	private final long CODE_START_LENGTH = 2;
	private final long CODE_END_LENGTH = 2;
	private long start;// 下载位置,不包括添加码
	private URL url;
	private long end;// 下载大小,不包括添加码
	private File file;
	/**
	 * Volatile because pause writes it from a caller thread while begin's loop reads it on the
	 * worker thread.
	 */
	private volatile boolean stop;
	private HttpURLConnection httpUrlConnection;
	private DownloadListenner downloadListenner;
	private String vid;
	private RandomAccessFile randomAccessFile;
	private InputStream inputStream;

	public HttpDownloader(URL url, File file, DownloadListenner downloadListenner, String vid) {
		this.url = url;
		this.file = file;
		this.stop = false;
		this.downloadListenner = downloadListenner;
		this.vid = vid;
	}

	/**
	 * 获取下载文件大小
	 */
	private void setEnd(URL url, DownloadListenner downloadListenner, String vid) {
		// Only a 200 reply sets end, from Content-Length. getContentLength returns -1 when the
		// length is unknown or beyond int range, which leaves end at or below 0, and begin then
		// gives up with a network error.
		try {
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			setRequest(httpUrlConnection);
			httpUrlConnection.connect();
			if (httpUrlConnection.getResponseCode() == 200) {
				end = httpUrlConnection.getContentLength();
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			} else {
				httpUrlConnection.disconnect();
				downloadListenner.handleException(new RuntimeException(CCFileDownloader.NET_EXCEPTION), vid);
			}
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
		}
	}

	private void setRequest(HttpURLConnection httpUrlConnection) throws ProtocolException {
		// setFollowRedirects is static, so it changes the default for every HttpURLConnection in
		// the process. Both timeouts are 5 seconds.
		HttpURLConnection.setFollowRedirects(true);
		// 设置连接网络的timeout
		httpUrlConnection.setConnectTimeout(5000);
		// 设置向服务器请求资源的timeout
		httpUrlConnection.setReadTimeout(5000);
		httpUrlConnection.setRequestMethod("GET");
		httpUrlConnection.setRequestProperty(
				"Accept",
				"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, "
						+ "application/xaml+xml, application/vnd.ms-xpsdocument, "
						+ "application/x-ms-xbap, application/x-ms-application, "
						+ "application/vnd.ms-excel, application/vnd.ms-powerpoint, "
						+ "application/msword, */*");
		// 设置服务器请求的语言
		httpUrlConnection.setRequestProperty("Accept-Language", "zh-CN");
		// 设置服务器来源的域名
		httpUrlConnection.setRequestProperty("Referer", "http://union.bokecc.com/flash/player.swf");
		// 设置字符编码
		httpUrlConnection.setRequestProperty("Charset", "UTF-8");
		httpUrlConnection.setRequestProperty("User-Agent", "Android,iPhone");
		httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
	}

	/**
	 * 开始下载
	 */
	public void begin() {
		ccFileDownloader.setStatus(CCFileDownloader.STATUS_DOWNLOADING);
		downloadListenner.handleStatus(vid, CCFileDownloader.STATUS_DOWNLOADING);
		// The size is cached per instance; the owner makes a new instance for each start, so it is
		// fetched once per run.
		if (end <= 0) {
			setEnd(url, downloadListenner, vid);
		}
		// 获取大小失败
		if (end <= 0) {
			downloadListenner.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			setRequest(httpUrlConnection);
		} catch (IOException e1) {
			downloadListenner.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		System.out.println(start + "---start");
		System.out.println(end + "----end");

		// Example: with end 5000 and start 3000 the header asks for bytes=3000-5000.
		httpUrlConnection.setRequestProperty("Range", "bytes=" + start + "-" + end);
		try {
			// Mode "rwd" writes file content to the device synchronously on each write, so every
			// chunk is stored before progress is reported.
			randomAccessFile = new RandomAccessFile(file, "rwd");
			randomAccessFile.seek(start + CODE_START_LENGTH);
		} catch (IOException e1) {
			downloadListenner.handleException(new Exception(CCFileDownloader.FILE_CREATE_FAILED), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			inputStream = httpUrlConnection.getInputStream();
		} catch (IOException e1) {
			closeQuietly(randomAccessFile);
			downloadListenner.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}

		byte[] buffer = new byte[BUFFER_SIZE];
		int hasRead = 0;
		try {
			// The read happens before the stop check. A chunk read just after pause is dropped
			// without being written or counted, so the next resume requests it again.
			while ((hasRead = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1 
					&& !stop) {
				randomAccessFile.write(buffer, 0, hasRead);
				start = start + hasRead;
				// Exact equality: with end 2048, two full 1024-byte reads reach it. Setting stop
				// ends the loop at the next check, and handleProcess still reports start equal to
				// end after handleFinish.
				if (start == end) {
					byte[] temp = new byte[] { 0x00, 0x00 };
					randomAccessFile.write(temp);// 如果文件下载完成，添加完整结束标志
					stop = true;
					ccFileDownloader.setStatus(CCFileDownloader.STATUS_DONE);
					downloadListenner.handleFinish(vid);
				}
				downloadListenner.handleProcess(start, end, vid);
			}
		} catch (IOException e1) {
			closeQuietly(randomAccessFile);
			closeQuietly(inputStream);
			httpUrlConnection.disconnect();
			downloadListenner.handleException(new Exception(CCFileDownloader.FILE_WRITE_FAILED), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}

		// The delete notice comes only after the loop has stopped writing, so the listener sees no
		// writes after it.
		if (delete) {
			downloadListenner.handleDelete(vid);
			delete = false;
		}

		try {
			randomAccessFile.close();
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(CCFileDownloader.FILE_CLOSE_FAILED), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		try {
			inputStream.close();
		} catch (IOException e) {
			downloadListenner.handleException(new Exception(CCFileDownloader.NET_EXCEPTION), vid);
			ccFileDownloader.setStatus(CCFileDownloader.STATUS_PAUSE);
			return;
		}
		httpUrlConnection.disconnect();
	}

	/**
	 * Only sets the flag. The worker stops after its current blocking read returns, which can take
	 * up to the 5-second read timeout.
	 */
	public void pause() {
		stop = true;
	}

	/**
	 * Used on paths that already report an error, so a second close failure does not replace that
	 * report.
	 */
	private void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}

	void setCcFileDownloader(CCFileDownloader ccFileDownloader) {
		this.ccFileDownloader = ccFileDownloader;
	}

	void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * A position in the downloaded data, not counting the two-byte offset in the file.
	 */
	void setStart(long start) {
		this.start = start;
	}

	void setStop(boolean stop) {
		this.stop = stop;
	}
}
