/*
 * Reads province, city and zone rows from the region database through RegionDatabaseHelper's
 * singleton proxy. Each method opens a DatabaseWrapper, returns null when none is available, walks
 * the cursor into domain objects and closes it with ResourceUtils. List methods return an empty
 * list when there are no rows. The single-row lookups return a placeholder with empty or zero
 * fields, and when several rows match, the last one read wins.
 */
package app.config2;

import android.database.Cursor;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.util2.ResourceUtils;

public class RegionDao {
	//所有的省
	public static List<ProvinceInfo> getAllProvinces() {
		// getInstance builds the helper on first use, which also copies the bundled database file,
		// so the first region query pays that cost.
		DatabaseWrapper dbWrapper = RegionDatabaseHelper.getInstance().getReadableProxy();
        if (dbWrapper == null) {
            return null;
        }
		List<ProvinceInfo> provinceInfos = new ArrayList<ProvinceInfo>();
		// Columns are read by position, so this projection order must match the ProvinceInfo
		// constructor's arguments.
		Cursor cursor = dbWrapper.query("T_Province", new String[] { "ProName", "ProSort",
			"ProRemark" }, null, null, null, null, "ProSort asc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ProvinceInfo pInfo = new ProvinceInfo(cursor.getString(0), cursor.getInt(1), cursor.getString(2));
				provinceInfos.add(pInfo);
			}	
			cursor.moveToFirst();
		}
        ResourceUtils.closeCursor(cursor);
		Utils.log("********************provinceInfos.size()=="+"**"+provinceInfos.size());
		return provinceInfos;
	}
	//某个省的所有城市
	public static List<CityInfo> getCitiesByProvince(int proID) {
		DatabaseWrapper dbWrapper = RegionDatabaseHelper.getInstance().getReadableProxy();
        if (dbWrapper == null) {
            return null;
        }
		// select * is read by index, so this relies on T_City's column order matching CityInfo's
		// (String, int, int) constructor.
		String sql = "select * from T_City where ProID = "+proID;
		List<CityInfo> cityInfos = new ArrayList<CityInfo>();
		Cursor cursor = dbWrapper.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CityInfo cInfo = new CityInfo(cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
				cityInfos.add(cInfo);
			}	
			cursor.moveToFirst();
		}
        ResourceUtils.closeCursor(cursor);
		Utils.log("********************cityInfos.size()=="+"**"+cityInfos.size());
		return cityInfos;
	}
	//根据CitySort 获得城市名字
	public static CityInfo getCityBySort(int citySort) {
		DatabaseWrapper dbWrapper = RegionDatabaseHelper.getInstance().getReadableProxy();
        if (dbWrapper == null) {
            return null;
        }
		String sql = "select * from T_City where CitySort = "+ citySort;
		// Returned unchanged when no row matches, so an unknown citySort gives a CityInfo with an
		// empty name and zeros rather than null.
		CityInfo cInfo = new CityInfo("" , 0, 0); 
		Cursor cursor = dbWrapper.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				cInfo = new CityInfo(cursor.getString(0), cursor.getInt(1), cursor.getInt(2));
			}	
			cursor.moveToFirst();
		}
        ResourceUtils.closeCursor(cursor);
		return cInfo;
		
	}
	//根据ProvinceSort 获得 省信息
	public static ProvinceInfo getProvinceBySort(int proSort) {
		DatabaseWrapper dbWrapper = RegionDatabaseHelper.getInstance().getReadableProxy();
        if (dbWrapper == null) {
            return null;
        }
		ProvinceInfo pInfo = new ProvinceInfo("" , 0, "");
		String sql = "select * from T_Province where ProSort = "+proSort;
		Cursor cursor = dbWrapper.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pInfo = new ProvinceInfo(cursor.getString(0), cursor.getInt(1), cursor.getString(2));
			}	
			cursor.moveToFirst();
		}
        ResourceUtils.closeCursor(cursor);
		return pInfo;
	}
	////根据城市获得 所有区县 （如北京市）
	public static List<ZoneInfo> getZonesByCity(int cityID) {
		DatabaseWrapper dbWrapper = RegionDatabaseHelper.getInstance().getReadableProxy();
        if (dbWrapper == null) {
            return null;
        }
		String sql = "select * from T_Zone where CityID = "+ cityID;
		List<ZoneInfo> zoneInfos = new ArrayList<ZoneInfo>();
		Cursor cursor = dbWrapper.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// ZoneInfo takes (int, String, int), so T_Zone's first three columns are read as
				// int, text, int.
				ZoneInfo zInfo = new ZoneInfo( cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
				zoneInfos.add(zInfo);
			}	
			cursor.moveToFirst();
		}
        ResourceUtils.closeCursor(cursor);
		Utils.log("********************zoneInfos.size()=="+"**"+zoneInfos.size());
		return zoneInfos;
	}
	////根据ZoneID 获得 对应 的 区县 
	public static ZoneInfo getZoneById(int zoneID) {
		DatabaseWrapper dbWrapper = RegionDatabaseHelper.getInstance().getReadableProxy();
        if (dbWrapper == null) {
            return null;
        }
		String sql = "select * from T_Zone where ZoneID = "+zoneID;
		ZoneInfo zInfo = new ZoneInfo(0, "", 0);
		Cursor cursor = dbWrapper.rawQuery(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				zInfo = new ZoneInfo( cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
			}	
			cursor.moveToFirst();

		}
        ResourceUtils.closeCursor(cursor);
		return zInfo;
	}

	public static List<ProvinceInfo> getProvinces() {
		return getAllProvinces();
	}

	/**
	 * The value passes through unchanged, so it is matched against T_City.ProID; likewise,
	 * getZones matches its value against T_Zone.CityID.
	 */
	public static List<CityInfo> getCities(int proSort) {
		return getCitiesByProvince(proSort);
	}

	public static List<ZoneInfo> getZones(int citySort) {
		return getZonesByCity(citySort);
	}
}
