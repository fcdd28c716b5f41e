package db;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;

import app.config2.RegionDao;

/**
 * The region database of RegionDao under the name and lookups its callers use: a province, city
 * or zone by its number in an area code.
 */
public class AreaDao extends RegionDao {
    public static ProvinceInfo getProvince(int sort) {
        return getProvinceBySort(sort);
    }

    public static CityInfo getCity(int sort) {
        return getCityBySort(sort);
    }

    public static ZoneInfo getZone(int id) {
        return getZoneById(id);
    }
}
