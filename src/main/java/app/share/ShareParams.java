/*
 * Mutable holder for the fields of a share request, written through setters; type is the only
 * field that can be read back.
 */
package app.share;

public class ShareParams {
	/**
	 * Private and without a setter, so it is readable only through getType.
	 */
	private String type;
	private String title;
	private String summary;
	private String targetUrl;
	private String imageUrl;
	private String site;
	private String appId;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getType() {
		return type;
	}

}
