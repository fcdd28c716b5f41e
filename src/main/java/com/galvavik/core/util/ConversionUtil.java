/*
 * Turns a list of beans into that column form and back through the shared object mapper; both ways
 * a value's list index is its row.
 */
package com.galvavik.core.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The compact form of a list of beans: one map from each field name to the list of that field's
 * values, row by row.
 */
public class ConversionUtil {

	public static Map<String, List<Object>> listToCompactMap(List<Object> data) {
		Map<String, List<Object>> columns = new LinkedHashMap<String, List<Object>>();
		for (int row = 0; row < data.size(); row++) {
			Map<?, ?> fields = JsonUtil.defaultObjectMapper.convertValue(data.get(row), Map.class);
			for (Map.Entry<?, ?> field : fields.entrySet()) {
				List<Object> column = columns.get(String.valueOf(field.getKey()));
				if (column == null) {
					column = new ArrayList<Object>();
					columns.put(String.valueOf(field.getKey()), column);
				}
				// A field first seen at a later row is padded: first met at row 2, its column
				// becomes null, null, value.
				while (column.size() < row) {
					column.add(null);
				}
				column.add(field.getValue());
			}
		}
		// Padding to the row count makes every column the same length.
		for (List<Object> column : columns.values()) {
			while (column.size() < data.size()) {
				column.add(null);
			}
		}
		return columns;
	}

	public static <T> List<T> compactedMapToList(Map<?, ?> map, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (map == null) {
			return list;
		}
		// Rows are the longest list; a non-list entry counts as zero and adds no field.
		int rows = 0;
		for (Object column : map.values()) {
			rows = Math.max(rows, column instanceof List ? ((List<?>) column).size() : 0);
		}
		for (int row = 0; row < rows; row++) {
			Map<Object, Object> fields = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> column : map.entrySet()) {
				List<?> values = column.getValue() instanceof List ? (List<?>) column.getValue() : null;
				// A shorter column leaves the field out of that row's map.
				if (values != null && row < values.size()) {
					fields.put(column.getKey(), values.get(row));
				}
			}
			list.add(JsonUtil.defaultObjectMapper.convertValue(fields, clazz));
		}
		return list;
	}
}
