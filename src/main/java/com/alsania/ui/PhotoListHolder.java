/*
 * Holds one shared photo list in a static field. The synchronized accessors lock on the class, and
 * the list is stored and returned by reference, so all callers share one instance. getList,
 * setList and setPhotos only delegate.
 */
package com.alsania.ui;

import com.alsania.domain.PhotoInfo;

import java.util.List;

public final class PhotoListHolder {
	private static List<PhotoInfo> photoList;
	
	public static synchronized List<PhotoInfo> getPhotoList() {
		return photoList;
	}
	
	public static synchronized int getPhotoCount() {
		// A list that was never set, or was set to null, counts as 0 photos.
		return (photoList == null) ? 0 : photoList.size();
	}
	
	public static synchronized void setPhotoList(List<PhotoInfo> photoList) {
		PhotoListHolder.photoList = photoList;
	}

	public static List<PhotoInfo> getList() {
		return getPhotoList();
	}

	public static void setList(List<PhotoInfo> photoList) {
		setPhotoList(photoList);
	}

	public static void setPhotos(List<PhotoInfo> photoList) {
		setPhotoList(photoList);
	}
}
