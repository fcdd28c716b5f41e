package com.galvavik.themeservice.domain;

import java.util.List;

/** A message template: its key, the region it shows in and its parts in order. */
public class MessageTemplateDef {
	private String messageKey;
	private RegionType region;
	private List<MessagePart> messageParts;

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public RegionType getRegion() {
		return region;
	}

	public void setRegion(RegionType region) {
		this.region = region;
	}

	public List<MessagePart> getMessageParts() {
		return messageParts;
	}

	public void setMessageParts(List<MessagePart> messageParts) {
		this.messageParts = messageParts;
	}
}
