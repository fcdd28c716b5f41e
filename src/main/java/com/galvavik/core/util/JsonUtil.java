/*
 * Converts objects to and from JSON through one shared Jackson mapper that omits null properties,
 * ignores unknown ones and accepts raw control characters inside strings. The read methods return
 * null for null, empty or failing input and log the error. The write methods return null for null
 * input and an empty string on failure. The compact pair routes lists through ConversionUtil and a
 * string-keyed map.
 */
package com.galvavik.core.util;

import com.fasterxml.jackson.core.json.JsonReadFeature;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil{
	
	private final static Logger logger = LoggerFactory.getLogger(JsonUtil.class);
	
	final static ObjectMapper defaultObjectMapper = createDefaultMapper();

	private static ObjectMapper createDefaultMapper() {
		final ObjectMapper result = new ObjectMapper();

        result.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        result.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        result.enable(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS
                .mappedFeature());

		return result;
	}

	/**
	 * Reads the JSON as a Map of String to Object through the generic fromJson overload and hands
	 * it to ConversionUtil. Malformed input passes a null map on.
	 */
	public static <T> List<T> fromCompactJson(final String json, final Class<T> clazz) {
		Map map = fromJson(json, Map.class, String.class, Object.class);
		return ConversionUtil.compactedMapToList(map, clazz);
	}

	public static <T> T fromJson(final String json, final Class<T> clazz) {
		T ret = null;
		if (json != null && json.length() != 0) {
			try {
				ret = defaultObjectMapper.readValue(json, clazz);
			} catch (final JsonParseException e) {
				logger.warn("fromJson failed json={} clazz={}", json, clazz.getName());
			} catch (final Exception e) {
				logger.error("fromJson error ex", e);
			}
		}
		return ret;
	}

	public static JavaType getCollectionType(Class<?> collectionClass,
			Class<?>... elementClasses) {
		// The first size entries of elementClasses are the collection's own type arguments. Any of
		// those that is itself generic takes its arguments from the entries after them, consumed
		// in order. Example: Map.class with String, List and Integer has size 2, so List reads
		// elementClasses[2] and the result is Map<String, List<Integer>>. Too few entries throw
		// ArrayIndexOutOfBoundsException.
		int size = collectionClass.getTypeParameters().length;
		JavaType[] javaTypes = new JavaType[size];
		int i = size;
		for (int j = 0; j < size; j++) {
			int size1 = elementClasses[j].getTypeParameters().length;
			if (size1 != 0) {
				Class[] parCls = new Class[size1];
				for (int k = 0; k < size1; k++) {
					parCls[k] = elementClasses[i];
					++i;
				}
				javaTypes[j] = defaultObjectMapper.getTypeFactory()
						.constructParametricType(elementClasses[j], parCls);
			} else {
				javaTypes[j] = defaultObjectMapper.getTypeFactory()
						.constructType(elementClasses[j]);
			}
		}
		return defaultObjectMapper.getTypeFactory().constructParametricType(
				collectionClass, javaTypes);
	}

    /**
     * A null list gives null, while a serialization failure gives an empty string, so callers must
     * tell the two apart.
     */
    public static String toCompactJson(final List<Object> data) {
        if (data == null) {
            return null;
        }
        String ret;
        Map map = ConversionUtil.listToCompactMap(data);
        try {
            ret = defaultObjectMapper.writeValueAsString(map);
        } catch (final Exception e) {
            logger.error("toJson error ex", e);
            ret = "";
        }
        return ret;
    }

	public static String toJson(final Object o) {
		if (o == null) {
			return null;
		}
		String ret;
		try {
			
			ret = defaultObjectMapper.writeValueAsString(o);
		} catch (final Exception e) {
			logger.error("toJson error ex", e);
			ret = "";
		}
		return ret;
	}

	/**
	 * Unlike the single-class overload, parse errors here are logged at error level. Any failure,
	 * including too few element classes, yields null.
	 */
	public static <T> T fromJson(final String json, final Class<T> clazz, final Class<?>... elementClasses) {
		T ret = null;
		if (json != null && json.length() != 0) {
			try {
				ret = defaultObjectMapper.readValue(json, getCollectionType(clazz, elementClasses));
			} catch (final JsonProcessingException e) {
				logger.error("fromJson error json={} clazz={}", json, clazz.getName());
			} catch (final Exception e) {
				logger.error("fromJson error ex", e);
			}
		}
		return ret;
	}


}
