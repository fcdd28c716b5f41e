/*
 * Carries two banner image URLs, one for the home-page slot and one for the half-screen slot,
 * through plain getters and setters.
 */
package com.alsania.show.bean;

/**
 * 通用的banner
 */
public class CommonBanner {
	private String bannerUrl;//首页banner位置
	private String halfScreenUrl;//半屏banner位置

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getHalfScreenUrl() {
		return halfScreenUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public void setHalfScreenUrl(String halfScreenUrl) {
		this.halfScreenUrl = halfScreenUrl;
	}
}
