package com.alsania.utils;

import java.util.List;

/** Lists that a closing screen lets go of. */
public class ListUtils {
    /** Empties the list, so that the items it held can be collected. */
    public static void release(List list) {
        if (list != null)
            list.clear();
    }
}
