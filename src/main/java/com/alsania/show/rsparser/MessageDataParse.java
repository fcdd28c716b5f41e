/*
 * Builds an instance of a given class from a map by reflection, matching map keys to field names
 * across the class and its superclasses. Some value types are converted first: Integer to Long,
 * numeric strings to number types, Long to Date, anything to String. Unmatched fields stay at
 * their defaults.
 */
package com.alsania.show.rsparser;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class MessageDataParse {

	/**
	 * 转换
	 * 
	 * @param map
	 *            源数据Map对象
	 * @param _class
	 *            目标对象类型
	 * @return _class类型的对象（注：属性名不对应的属性会为null）
	 */
	static public <T> T of(Map<String, Object> map, Class<T> _class) {
		if (_class == Void.class) {
			return null;
		}
		T t;
		try {
			// Needs an accessible no-argument constructor; otherwise null is returned.
			t = _class.newInstance();
		} catch (Exception e) {
			return null;
		}
		Object v;
		Class<?> fieldType;
		Class<?> vType;
		for (Class<?> clazz = _class; clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				field.setAccessible(true);
				v = map.get(field.getName());
				if (v == null) {
					continue;
				}
				fieldType = field.getType();
				vType = v.getClass();
				try {
					// A failed numeric parse or an incompatible type is printed and that field
					// keeps its default value, while the other fields are still set.
					if (vType == Integer.class && fieldType == Long.class) {
						field.set(t, new Long((Integer) v));
					} else if (vType == String.class && fieldType == Integer.class) {
						try {
							field.set(t, Integer.parseInt((String) v));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (vType == String.class && fieldType == Long.class) {
						try {
							field.set(t, Long.parseLong((String) v));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (vType == String.class && fieldType == Float.class) {
						try {
							field.set(t, Float.parseFloat((String) v));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (vType == String.class && fieldType == Double.class) {
						try {
							field.set(t, Double.parseDouble((String) v));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (vType == Long.class && fieldType == Date.class) {
						try {
							field.set(t, new Date((Long) v));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (fieldType == String.class) {
						field.set(t, v.toString());
					} else {
						field.set(t, map.get(field.getName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return t;
	}

}
