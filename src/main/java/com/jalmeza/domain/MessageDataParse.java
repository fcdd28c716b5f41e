/*
 * Builds an object of a given class from a map keyed by field name, using reflection. It creates
 * the instance with the no-argument constructor, then walks the class and each superclass up to
 * Object. For every declared field it takes the map value of the same name, converts a few boxed
 * number, String and Date cases, and assigns it. An exception outside the guarded parse steps
 * returns null for the whole object.
 */
package com.jalmeza.domain;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

/**
 * 将Map的数据转成对象
 */

public class MessageDataParse {
    /**
     * Void.class gives null without reading the map. Absent or null entries leave a field at
     * whatever the constructor set.
     */
    public static <T> T of(Map<String, Object> data, Class<T> clazz) {
        if (clazz == Void.class) {
            return null;
        }

        try {
            // Needs an accessible no-argument constructor; otherwise the exception is caught below
            // and the method returns null.
            T t = clazz.newInstance();
            Class<? super T> currentClass = clazz;
            while (currentClass != Object.class) {
                Field[] fields = currentClass.getDeclaredFields();
                for (Field f : fields) {
                    f.setAccessible(true);
                    Object value = data.get(f.getName());
                    if (value != null) {
                        // Conversions match only boxed field types: an Integer value 5 for a Long
                        // field is stored as 5L. A String that fails to parse is printed, and the
                        // field keeps its previous value.
                        if (value.getClass() == Integer.class &&
                                f.getType() == Long.class) {
                            // 将Integer类型的Value转成Long
                            f.set(t, new Long((Integer) value));
                        } else if (value.getClass() == String.class &&
                                f.getType() == Integer.class) {
                            // 将String类型的Value转成Int
                            try {
                                f.set(t, Integer.parseInt((String) value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (value.getClass() == String.class &&
                                f.getType() == Long.class) {
                            // 将String类型的Value转成Long
                            try {
                                f.set(t, Long.parseLong((String) value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (value.getClass() == String.class &&
                                f.getType() == Float.class) {
                            // 将String类型的Value转成Float
                            try {
                                f.set(t, Float.parseFloat((String) value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (value.getClass() == String.class &&
                                f.getType() == Double.class) {
                            // 将String类型的Value转成Double
                            try {
                                f.set(t, Double.parseDouble((String) value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (value.getClass() == Long.class &&
                                f.getType() == Date.class) {
                            try {
                                // 将Long类型的Value转成Date
                                f.set(t, new Date((Long) value));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (f.getType() == String.class) {
                            // 将value转成String类型
                            f.set(t, value.toString());
                        } else {
                            // Passes the value as it is; if its type can't be assigned to the
                            // field, Field.set throws and the outer catch makes the whole result
                            // null.
                            f.set(t, data.get(f.getName()));
                        }
                    }
                }
                // A subclass's fields are filled before its superclass's; if both declare the same
                // name, both read the same map entry.
                currentClass = (Class<T>) currentClass.getSuperclass();
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
