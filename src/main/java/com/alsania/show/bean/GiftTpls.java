package com.alsania.show.bean;

import java.util.List;
import java.util.Map;

/**
 * A gift count template: how many gifts one send holds, and the note shown for it.
 */
public class GiftTpls {

    public int gifttpl_id;
    public int count;
    public String note;

    /** Appends one template per map, read from the keys named like the fields. */
    public static void json2Bean(List<GiftTpls> into, List<Map<String, Object>> list) {
        for (Map<String, Object> map : list) {
            GiftTpls tpl = new GiftTpls();
            tpl.gifttpl_id = toInt(map.get("gifttpl_id"));
            tpl.count = toInt(map.get("count"));
            Object note = map.get("note");
            tpl.note = note == null ? "" : note.toString();
            into.add(tpl);
        }
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
