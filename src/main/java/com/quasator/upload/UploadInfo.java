/*
 * Holds one upload request as the caller fills it in: user id, API key, text metadata, local file
 * path and notify URL, all read by SparkAPI.getVideoInfo.
 */
package com.quasator.upload;

public class UploadInfo {
	private String userId;
	private String apiKey;
	/**
	 * title, description, tag and notifyUrl start as empty strings. userId, apiKey and path start
	 * null and must be set before getVideoInfo, which trims userId and opens path.
	 */
	private String title = "";
	private String description = "";
	private String tag = "";
	private String path;
	private String notifyUrl = "";

	public UploadInfo() {
	}

	/**
	 * Copies arguments as given; a null argument replaces the empty-string default.
	 */
	public UploadInfo(String userId, String apiKey, String title,
			String description, String tag, String path, String notifyUrl) {
		this.userId = userId;
		this.apiKey = apiKey;
		this.title = title;
		this.description = description;
		this.tag = tag;
		this.path = path;
		this.notifyUrl = notifyUrl;
	}


	public String getApiKey() {
		return apiKey;
	}

	public String getDescription() {
		return description;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getPath() {
		return path;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
