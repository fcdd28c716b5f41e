/*
 * Carries the data for one media upload: user and video ids, image path, tag, description, media
 * path and duration, four long counters, a state code and a linked UploadTask, all read and
 * written through plain getters and setters. The full constructor fills every field except state
 * and task, which must be set separately.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MediaUploadInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String videoId;
	private int userid;
	private String ImagePath, Tag;
	private int state;
	private long time, size, range, uploadSize;
	private UploadTask task;
	private int mediaTime;
	private String video_discrible;
	private String mediaPath;

	/**
	 * Leaves every field at its default (0, or null for objects) so it can be filled one setter at
	 * a time.
	 */
	public MediaUploadInfo() {

	}

	public String getImagePath() {
		return ImagePath;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public int getMediaTime() {
		return mediaTime;
	}

	public long getRange() {
		return range;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public String getTag() {
		return Tag;
	}

	public UploadTask getTask() {
		return task;
	}

	public long getTime() {
		return time;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public int getUserid() {
		return userid;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideo_discrible() {
		return video_discrible;
	}

	/**
	 * The field name is capitalized, so this plain assignment needs no this prefix; setTag below
	 * works the same way.
	 */
	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public void setMediaTime(int mediaTime) {
		this.mediaTime = mediaTime;
	}

	public void setRange(long range) {
		this.range = range;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public void setTask(UploadTask task) {
		this.task = task;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideo_discrible(String video_discrible) {
		this.video_discrible = video_discrible;
	}

	/**
	 * Parameter order differs from field order: userid comes before videoId, and range then
	 * uploadSize come last. Swapping those two trailing longs, or time and size, still compiles
	 * but stores the wrong values. state stays 0 and task stays null.
	 */
	public MediaUploadInfo(int userid, String videoId, 
			String ImagePath, String Tag,long time, long size, int mediaTime, String video_discrible, String mediaPath, long range, long uploadSize) {
		this.ImagePath = ImagePath;
		this.Tag = Tag;
		this.time = time;
		this.size = size;
		this.mediaTime = mediaTime;
		this.video_discrible = video_discrible;
		this.mediaPath = mediaPath;
		this.uploadSize = uploadSize;
		this.userid = userid;
		this.videoId = videoId;
		this.range = range;
	}
}
