package com.quasator.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 用CC视频直接请求接口填入视频的地址，不需要经过转换
 */
public final class CCVideoPlayHelper extends VideoView {

	/**
	 * Definition codes for setVideoCCURI. Any other value leaves path as set by the previous call.
	 */
	public static final int DEFINITION_PHONE = 0;
	public static final int DEFINITION_PAD = 1;
	private static String prefix = "http://union.bokecc.com/file/";
	private String path = null;
	

	public CCVideoPlayHelper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public CCVideoPlayHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCVideoPlayHelper(Context context) {
		super(context);
	}

	/**
	 * Resolves address to a playable URL with a GET. A 301 or 302 that was not followed (such as
	 * http to https) is resolved again from its Location header, and any status other than 200
	 * throws.
	 */
	private String getCCPlayerUrl(String address) throws Exception {
		String url = null;
		HttpURLConnection conn;
		try {
			URL admin_url = new URL(address);
			conn = (HttpURLConnection) admin_url.openConnection();
			setRequest(conn);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// With redirects followed, getURL() reports the URL after the last redirect, so a
				// 200 yields the resolved address rather than the one passed in.
				url = conn.getURL().toString();
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
					|| conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
				url = getCCPlayerUrl(new URL(conn.getURL(), conn.getHeaderField("Location")).toString());

			} else {
				throw new Exception("视频地址错误");
			}
		} catch (Exception e1) {
			throw e1;
		}

		return url;
	}

	private static void setRequest(HttpURLConnection conn) throws ProtocolException {
		// setFollowRedirects is static, so it applies to every HttpURLConnection created
		// afterwards in the process, not just conn.
		HttpURLConnection.setFollowRedirects(true);
		// The read timeout is 5000 ms. No connect timeout is set here.
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, " + "image/pjpeg, "
				+ "application/x-shockwave-flash, " + "application/xaml+xml, "
				+ "application/vnd.ms-xpsdocument, " + "application/x-ms-xbap, "
				+ "application/x-ms-application, " + "application/vnd.ms-excel, "
				+ "application/vnd.ms-powerpoint, " + "application/msword, " + "*/*");
		conn.setRequestProperty("Accept-Language", "zh-CN");
		conn.setRequestProperty("Referer", "http://union.bokecc.com/flash/player.swf");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("User-Agent", "Android,iPhone");
		conn.setRequestProperty("Connection", "Keep-Alive");

	}

	/**
	 * 调用setVideoCCURI(videoUserId,videoId)默认为手机清晰度
	 * 
	 * @param videoUserId
	 *            ,
	 * @param videoId
	 */
	public void setVideoCCURI(String videoUserId, String videoId) {
		setVideoCCURI(videoUserId, videoId, DEFINITION_PHONE);
	}

	/**
	 * 调用setVideoCCURI(videoUserId,videoId) ,definition为视频的清晰度可选值DEFINITION_PHONE代表手机清晰度DEFINITION_PAD代表ipad清晰度 
	 */
	public void setVideoCCURI(String videoUserId, String videoId,int definition) {
		// For example, user u1 and video v1 at DEFINITION_PAD give prefix +
		// "u1/v1.mp4?shdtype=pad".
		if(definition == DEFINITION_PHONE){
			path = prefix + videoUserId + "/" + videoId + ".mp4";
		}else if(definition == DEFINITION_PAD){
			path = prefix + videoUserId + "/" + videoId + ".mp4?shdtype=pad";
		}
		final String address = path;
		// The URL lookup does network I/O, so it runs on a worker thread and setVideoURI is posted
		// back to the view's thread. On failure the error is only printed and setVideoURI is not called.
		new Thread(() -> {
			try {
				final String url = getCCPlayerUrl(address);
				post(() -> setVideoURI(Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

}
