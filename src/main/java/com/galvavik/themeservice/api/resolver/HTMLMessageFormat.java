/*
 * Builds HTML from a message's fragments, returning an empty string for a null message or fragment
 * list.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.themeservice.api.resolver.ResolvedMessage.Fragment;

/** Writes a resolved message as HTML: texts as escaped text, images as img tags, in order. */
public class HTMLMessageFormat {

	public String format(ResolvedMessage message) {
		StringBuilder html = new StringBuilder();
		if (message == null || message.getFragments() == null) {
			return html.toString();
		}
		for (Fragment fragment : message.getFragments()) {
			Object value = fragment.getValue();
			// Null-valued fragments, and any type other than Image or Text (Animation, Param), add
			// nothing.
			if (value == null) {
				continue;
			}
			if (fragment.getType() == FragmentType.Image) {
				html.append("<img src=\"").append(escape(value.toString())).append("\"/>");
			} else if (fragment.getType() == FragmentType.Text) {
				html.append(escape(value.toString()));
			}
		}
		return html.toString();
	}

	/**
	 * Ampersand is replaced first so the entities added after it are not escaped twice.
	 */
	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
