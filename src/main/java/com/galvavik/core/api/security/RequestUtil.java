package com.galvavik.core.api.security;

import java.util.Map;
import java.util.TreeMap;

public class RequestUtil {

	public enum SignType {
		MD5, SHA1WITHRSA
	}

	/**
	 * The text that a request's signature covers: the prefix, the app id and the path, then the
	 * parameters sorted by name as name=value joined by "&".
	 */
	public String buildOrderedParamStr(String appId, String uri, Map<String, String> params, String prefix) {
		StringBuilder builder = new StringBuilder();
		if (prefix != null) {
			builder.append(prefix);
		}
		builder.append(appId).append(uri);
		String separator = "?";
		for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
			builder.append(separator).append(param.getKey()).append('=').append(param.getValue());
			separator = "&";
		}
		return builder.toString();
	}
}
