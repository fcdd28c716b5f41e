package com.galvavik.themeservice.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One part of a message template. Its fields (seq, type, style, url, images, nestedParts, value,
 * line) are entries of the map; any other entry is a resource key embedded in each fragment.
 */
public class MessagePart extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private Integer integer(String key) {
		Object v = get(key);
		return v instanceof Number ? ((Number) v).intValue() : null;
	}

	private String string(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public Integer getSeq() {
		return integer("seq");
	}

	public void setSeq(Integer seq) {
		put("seq", seq);
	}

	public Integer getLine() {
		return integer("line");
	}

	public void setLine(Integer line) {
		put("line", line);
	}

	public String getType() {
		return string("type");
	}

	public void setType(String type) {
		put("type", type);
	}

	public String getStyle() {
		return string("style");
	}

	public void setStyle(String style) {
		put("style", style);
	}

	public String getUrl() {
		return string("url");
	}

	public void setUrl(String url) {
		put("url", url);
	}

	public String getValue() {
		return string("value");
	}

	public void setValue(String value) {
		put("value", value);
	}

	@SuppressWarnings("unchecked")
	public List<String> getImages() {
		Object v = get("images");
		return v instanceof List ? (List<String>) v : null;
	}

	public void setImages(List<String> images) {
		put("images", images);
	}

	/** The nested parts; read from JSON they are plain maps, and come back as parts. */
	public List<MessagePart> getNestedParts() {
		Object v = get("nestedParts");
		if (!(v instanceof List)) {
			return null;
		}
		List<MessagePart> parts = new ArrayList<MessagePart>();
		for (Object o : (List<?>) v) {
			if (o instanceof MessagePart) {
				parts.add((MessagePart) o);
			} else if (o instanceof Map) {
				MessagePart part = new MessagePart();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					part.put(String.valueOf(e.getKey()), e.getValue());
				}
				parts.add(part);
			}
		}
		return parts;
	}

	public void setNestedParts(List<MessagePart> nestedParts) {
		put("nestedParts", nestedParts);
	}
}
