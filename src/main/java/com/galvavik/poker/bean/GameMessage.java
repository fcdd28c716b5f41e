/*
 * Holds the element name, namespace and body of a game packet and writes them as the IQ's child
 * element XML.
 */
package com.galvavik.poker.bean;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A game packet: an IQ whose child element (elementName in namespace) carries a text body, often
 * JSON.
 */
public class GameMessage extends IQ {
	private String elementName;
	private String namespace;
	private String body;

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder xml = new StringBuilder("<").append(elementName);
		// A null or empty namespace writes no xmlns attribute.
		if (namespace != null && namespace.length() > 0) {
			xml.append(" xmlns=\"").append(StringUtils.escapeForXML(namespace)).append('"');
		}
		xml.append('>');
		// The body is escaped as text, so quotes or angle brackets in it stay content; a null body
		// leaves the element empty, as in <message></message>.
		if (body != null) {
			xml.append(StringUtils.escapeForXML(body));
		}
		return xml.append("</").append(elementName).append('>').toString();
	}
}
