/*
 * Registers a local video file with a remote video service over HTTP, and checks whether an
 * uploaded video can be played. getVideoInfo passes the file's name and length, with the
 * UploadInfo fields, to getUploadInfo. That method gets a timestamp from getServerTime, signs the
 * metadata through RetriveUtil, sends the request through Trigger and parses the XML reply into a
 * VideoInfo, to which getVideoInfo then adds path, size, MD5 and title. isVideoCanPlay follows the
 * same timestamp, sign, fetch order but reads JSON.
 */
package com.quasator.upload;

import android.util.Log;

import com.quasator.upload.encrypt.Md5Encrypt;
import com.quasator.upload.encrypt.RetriveUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SparkAPI {
	
	
	private static final String SPARKAPI_CCVID = "http://spark.bokecc.com/api/uploadvalidate";
	private static final String SPARKAPI_TIME = "http://spark.bokecc.com/api/system/localtime?format=json";
	private static final String SPARKAPI_VIDO_INFO = "http://spark.bokecc.com/api/video";


	public static final String RESUMERECEIVE_URL = "servlet/resumereceive";

	/**
	 * UTF-8 is always supported by the Java platform, so the empty-string fallback is not reached
	 * in practice. A space becomes a plus, e.g. "a b.mp4" gives "a+b.mp4".
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static long getFileRangeFromServer(VideoInfo videoInfo,String range){
		RangeRequester rangeRequester = new RangeRequester(videoInfo,range);
		return rangeRequester.getRange();
	}

	/**
	 * Reads system.time from the JSON reply. It returns 0 when the reply is null or empty, or when
	 * the JSON can't be parsed or lacks the field; callers treat 0 as a cue to use local time.
	 */
	public static long getServerTime() {

		long time = 0;
		String jsonData = Trigger.stringTrigger(SPARKAPI_TIME, 5000);

		if (jsonData != null && !"".equals(jsonData)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonData);
				JSONObject systemObject = (JSONObject) jsonObject.get("system");
				time = systemObject.getLong("time");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return time;
	}

	/**
	 * @param fileName 文件名
	 * @param fileSize 长度
	 */
	public static VideoInfo getUploadInfo(String fileName, String fileSize,
			String userId, String title, String description, String tag,
			String apiKey, String notifyUrl) {
		VideoInfo videoInfo = null;
		long time = getServerTime();

		// Local fallback in seconds, e.g. 5000 ms since the epoch becomes 5, so signing still gets
		// a timestamp.
		if (0L == time) {
			time = System.currentTimeMillis() / 1000;
		}
		// Only these four fields, with the time and key, go into createHashedQueryString;
		// filename, filesize and the fixed fields are appended after its output.
		Map<String, String> tmpHashMap = new HashMap<String, String>();
		
		
		
		
		// userId must not be null because it is trimmed.
		tmpHashMap.put("userid", userId.trim());
		tmpHashMap.put("title", title);
		tmpHashMap.put("description", description);
		tmpHashMap.put("tag", tag);
	

		String queryString = RetriveUtil.createHashedQueryString(tmpHashMap,
				time, apiKey);
		StringBuilder uploadUrl = new StringBuilder();
		// filename and notify_url are URL-encoded but filesize is appended raw, so it must already
		// be a plain digit string such as the file.length() text from getVideoInfo.
		uploadUrl.append(SPARKAPI_CCVID).append("?").append(queryString)
				.append("&").append("filename=").append(encode(fileName))
				.append("&").append("filesize=").append(fileSize).append("&")
				.append("videouploadtype=").append(10).append("&")
				.append("client_type").append("=").append(2)// 增加默认值
				.append("&").append("notify_url").append("=")
				.append(encode(notifyUrl));
				
		// A null reply here and a caught parse exception below both end in a null return.
		String xmldata = Trigger.stringTrigger(uploadUrl.toString(), 5000);
		if (xmldata == null) {
			return null;
		}
		Log.i("document", xmldata);
		try {
			videoInfo = getVideoFromDocument(xmldata);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return videoInfo;
	}

	/**
	 * Copies the text of videoid, createtime, servicetype, priority, encodetype and server
	 * elements, at any depth, into a new VideoInfo; a repeated name keeps the later text. An error
	 * element stores its text and returns at once, so fields after it stay null.
	 */
	private static VideoInfo getVideoFromDocument(String xmldata)
			throws IOException, XmlPullParserException {

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xmldata));
		int eventType = xpp.getEventType();
		VideoInfo v = new VideoInfo();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("error".equals(xpp.getName())) {
					v.setError(xpp.nextText());
					return v;
				}
				if ("videoid".equals(xpp.getName())) {

					v.setVideoId(xpp.nextText());
				}
				if ("createtime".equals(xpp.getName())) {
					v.setStartDate(xpp.nextText());
				}
				if ("servicetype".equals(xpp.getName())) {
					v.setServicetype(xpp.nextText());
				}
				if ("priority".equals(xpp.getName())) {
					v.setPriority(xpp.nextText());
				}
				if ("encodetype".equals(xpp.getName())) {
					v.setEncodetype(xpp.nextText());
				}
				if ("server".equals(xpp.getName())) {

					v.setServer(xpp.nextText());

				}
			}
			eventType = xpp.next();
		}
		return v;
	}

	/**
	 * A missing file gives length 0 and an empty MD5 rather than an exception. A readable file is
	 * read whole once for the MD5.
	 */
	public static VideoInfo getVideoInfo(UploadInfo uploadInfo) {

		File file = new File(uploadInfo.getPath());
		VideoInfo videoInfo2 = getUploadInfo(file.getName(), file.length()
				+ "", uploadInfo.getUserId(), uploadInfo.getTitle(),
				uploadInfo.getDescription(), uploadInfo.getTag(),
				uploadInfo.getApiKey(), uploadInfo.getNotifyUrl());
		if (videoInfo2 == null) {
			return null;
		}
		videoInfo2.setFilePath(uploadInfo.getPath());
		String md5 = Md5Encrypt.md5(new File(videoInfo2.getFilePath()));
		videoInfo2.setFileName(file.getName());
		videoInfo2.setFileByteSize(file.length() + "");
		videoInfo2.setMd5(md5);
		videoInfo2.setTitle(uploadInfo.getTitle());
		videoInfo2.setFirstOrResume(VideoInfo.FIRST_UPLOAD);
		return videoInfo2;
	}
	
	/**
	 * 判断视频是否被云播放(是否处理过)
	 */
	public static boolean isVideoCanPlay(String userid,String videoid,String apikey){
		// true only if the JSON reply has a non-null video object. A null or empty reply gives
		// false, and a parse failure or a missing video key throws JSONException, which is logged
		// and also gives false.
		boolean result = true;
	    long time = getServerTime();
	    if(0 == time){
	    	time=System.currentTimeMillis()/1000;
	    }
		
		Map<String,String>parameters = new HashMap<String,String>();
		parameters.put("userid", userid);
		parameters.put("videoid", videoid);
		parameters.put("format", "json");
		System.out.println("  uid: "+userid+"  vid:"+videoid);
		System.out.println("key::"+apikey);
		String queryString = RetriveUtil.createHashedQueryString(parameters,time, apikey);
		
		String videoJson = Trigger.stringTrigger(SPARKAPI_VIDO_INFO+"?"+queryString, 5*1000);
		
		System.out.println(videoJson);
		if (videoJson == null || "".equals(videoJson)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(videoJson);
			if ((JSONObject) json.get("video")==null) {
				result = false;
			}
			
			
		} catch (JSONException e) {
			Log.i("SparkAPI","视频正在处理中");
			result = false;
		}
		
		
		return result;
	}
}
