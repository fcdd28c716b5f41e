package com.alsania.domain.eventbus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A LiveShowFragmentItem as the server sends it; the parsers read each field under its own name.
 */
public class LiveShowFragmentItem implements Serializable {
    private String key;
    private HashMap<Object, Object> hallGuideBeanMap;
    private List<Object> homeBottomTabInfos;

    public LiveShowFragmentItem() {
    }

    public LiveShowFragmentItem(String key) {
        this.key = key;
    }

    public LiveShowFragmentItem(String key, HashMap<Object, Object> hallGuideBeanMap) {
        this.key = key;
        this.hallGuideBeanMap = hallGuideBeanMap;
    }

    public LiveShowFragmentItem(String key, HashMap<Object, Object> hallGuideBeanMap, List<Object> homeBottomTabInfos) {
        this.key = key;
        this.hallGuideBeanMap = hallGuideBeanMap;
        this.homeBottomTabInfos = homeBottomTabInfos;
    }

    public String getKey() {
        return key;
    }

    /** The guide map and the bottom tab list, in the order HomeActivity reads them. */
    public Object[] getValues() {
        return hallGuideBeanMap == null ? null : new Object[]{hallGuideBeanMap, homeBottomTabInfos};
    }
}
