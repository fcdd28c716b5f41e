/*
 * Keeps the current area id, area name and area list in static fields shared across the process,
 * exposed through plain getters and setters with no synchronization.
 */
package com.alsania.ui;

import com.alsania.domain.AreaInfo;

import java.util.List;

public class AreaHolder {
	/**
	 * Reads as 0 until setAreaId runs, and the name and list read as null until they are set.
	 */
	private static int areaId;
	private static String areaName;
	private static List<AreaInfo> areaList;

	public static List<AreaInfo> getAreaList() {
		return areaList;
	}

	public static int getAreaId() {
		return areaId;
	}

	public static String getAreaName() {
		return areaName;
	}

	public static void setAreaList(List<AreaInfo> areaList) {
		AreaHolder.areaList = areaList;
	}

	public static void setAreaId(int areaId) {
		AreaHolder.areaId = areaId;
	}

	public static void setAreaName(String areaName) {
		AreaHolder.areaName = areaName;
	}
}
