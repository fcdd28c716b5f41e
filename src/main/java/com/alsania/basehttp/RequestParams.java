/*
 * Collects the inputs for an HTTP call: a map of typed values keyed by name, an ordered list of
 * entries that also carry a content type and file name, and an optional URL. Callers fill it
 * through the put and addEntry methods and read it back through the getters, which return the live
 * collections held here.
 */
package com.alsania.basehttp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class RequestParams {

	// Keyed parameters
	private HashMap<String, Object> params = null;
	// Entries with content type and file name
	private LinkedList<Entry> entries = null;
	private String url = null;

	public static class Entry {
		public String key;
		public String value;
		public String contentType;
		public String fileName;
	}

	public RequestParams() {
		params = new HashMap<String, Object>();
		entries = new LinkedList<Entry>();
	}

	public void addEntry(String key, String value, String contentType, String fileName) {
		Entry entry = new Entry();
		entry.key = key;
		entry.value = value;
		entry.contentType = contentType;
		entry.fileName = fileName;
		entries.add(entry);

	}

	public void putInt(String key, int value) {
		params.put(key, value);
	}

	/**
	 * Same as putInt; the int is boxed to an Integer in the map.
	 */
	public void put(String key, int value) {
		putInt(key, value);
	}

	public void putLong(String key, long value) {
		params.put(key, value);
	}
	
	public void putObject(String key, Object value) {
		params.put(key, value);
	}
	
	public void putString(String key, String value) {
		params.put(key, value);
	}
	
	/**
	 * Entries keep insertion order and may repeat a key, while a repeated put on params replaces
	 * the earlier value.
	 */
	public List<Entry> getEntries() {
		return entries;
	}
	
    public HashMap<String, Object> getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
