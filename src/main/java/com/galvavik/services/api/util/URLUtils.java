package com.galvavik.services.api.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URLUtils {

	/** Encodes as JavaScript's encodeURIComponent does: space as %20, and !'()~ left as they are. */
	public static String encodeURIComponent(String s) {
		if (s == null) {
			return null;
		}
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%21", "!")
				.replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
	}
}
