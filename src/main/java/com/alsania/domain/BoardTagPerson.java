/*
 * Serializable record for one board tag holding its id and name, the disselect_pic and select_pic
 * strings, select_statc, an in-memory Bitmap with tagImageFileUrl, and the tag content fields; it
 * has no logic, so callers fill it through the setters or the name-only constructor.
 */
package com.alsania.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BoardTagPerson implements Serializable {
	
	private int tag_id;
	private String tag_name;
	private String disselect_pic;
	private String select_pic;
	private int select_statc;
	/**
	 * Holds the image object itself; it is separate from tagImageFileUrl, and neither setter
	 * updates the other.
	 */
	private Bitmap tagBitmap;
	private String tagImageFileUrl;
	
	private String tagNameAnim;
	private int tagContentType;
	private String tagContentH5Url;
	private String tagIcon;
	
	/**
	 * Sets only the name; the int fields stay 0 and the other fields null until set.
	 */
	public BoardTagPerson(String tag) {
		this.tag_name = tag;
	}
	/**
	 * Leaves every field at its default, so the name is null until setTag_name is called.
	 */
	public BoardTagPerson() {
	}
	public int getTag_id() {
		return tag_id;
	}
	public String getTag_name() {
		return tag_name;
	}
	public String getDisselect_pic() {
		return disselect_pic;
	}
	public String getSelect_pic() {
		return select_pic;
	}
	public int getSelect_statc() {
		return select_statc;
	}
	public Bitmap getTagBitmap() {
		return tagBitmap;
	}

	public String getTagImageFileUrl() {
		return tagImageFileUrl;
	}
	public String getTagNameAnim() {
		return tagNameAnim;
	}
	public int getTagContentType() {
		return tagContentType;
	}
	
	public String getTagContentH5Url() {
		return tagContentH5Url;
	}
	public String getTagIcon() {
		return tagIcon;
	}
	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}
	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}
	public void setDisselect_pic(String disselect_pic) {
		this.disselect_pic = disselect_pic;
	}
	public void setSelect_pic(String select_pic) {
		this.select_pic = select_pic;
	}
	public void setSelect_statc(int select_statc) {
		this.select_statc = select_statc;
	}
	public void setTagBitmap(Bitmap tagBitmap) {
		this.tagBitmap = tagBitmap;
	}
	
	public void setTagImageFileUrl(String tagImageFileUrl) {
		this.tagImageFileUrl = tagImageFileUrl;
	}
	public void setTagNameAnim(String tagNameAnim) {
		this.tagNameAnim = tagNameAnim;
	}
	public void setTagContentType(int tagContentType) {
		this.tagContentType = tagContentType;
	}
	public void setTagContentH5Url(String tagContentH5Url) {
		this.tagContentH5Url = tagContentH5Url;
	}
	public void setTagIcon(String tagIcon) {
		this.tagIcon = tagIcon;
	}
	
}
