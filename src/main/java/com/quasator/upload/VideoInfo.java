/*
 * Mutable record of one upload. It is filled first from the server's XML reply (video id, create
 * time, service type, priority, encode type, server, or an error), then from the local file (path,
 * name, byte size, MD5, title). Values are kept as strings as received, file size included. It
 * also has slots for a byte range, a runnable and an integer status.
 */
package com.quasator.upload;

public class VideoInfo {
	/**
	 * Values for firstOrResume; getVideoInfo stores FIRST_UPLOAD ("1") for a new record.
	 */
	public static final String RESUME_UPLOAD = "2";
	public static final String FIRST_UPLOAD = "1";

	/**
	 * A boxed Long, so it is null until set.
	 */
	private Long _id;
	private String filePath;
	private String fileName;
	/**
	 * Decimal text of the file length, e.g. "1024" for a 1024-byte file.
	 */
	private String fileByteSize;
	/**
	 * Uppercase hex MD5 of the file contents, 32 characters, or empty when the file could not be
	 * read.
	 */
	private String md5;

	private String title = "";
	private String tags = "";
	private String startDate;

	private String servicetype;
	private String priority;
	private String encodetype;
	private String videoId;
	private String server;

	/**
	 * Set only when the upload reply has an error element; the reply fields after it then stay
	 * null.
	 */
	private String error;
	private String firstOrResume;
	/**
	 * A primitive long, so it reads 0 until setRange is called.
	 */
	private long range;
	private Runnable uploadRunnable = null;
	private int uploadStatus = 0;

	public String getEncodetype() {
		return encodetype;
	}

	public String getError() {
		return error;
	}

	public String getFileByteSize() {
		return fileByteSize;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFirstOrResume() {
		return firstOrResume;
	}

	public String getMd5() {
		return md5;
	}

	public String getPriority() {
		return priority;
	}

	public long getRange() {
		return range;
	}

	public String getServer() {
		return server;
	}

	public String getServicetype() {
		return servicetype;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getTags() {
		return tags;
	}

	public String getTitle() {
		return title;
	}

	public Runnable getUploadRunnable() {
		return uploadRunnable;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public String getVideoId() {
		return videoId;
	}

	public Long get_id() {
		return _id;
	}

	public void setEncodetype(String encodetype) {
		this.encodetype = encodetype;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setFileByteSize(String fileByteSize) {
		this.fileByteSize = fileByteSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFirstOrResume(String firstOrResume) {
		this.firstOrResume = firstOrResume;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setRange(long range) {
		this.range = range;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUploadRunnable(Runnable uploadRunnable) {
		this.uploadRunnable = uploadRunnable;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void set_id(Long id) {
		this._id = id;
	}

}
