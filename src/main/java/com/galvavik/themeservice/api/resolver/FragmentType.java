package com.galvavik.themeservice.api.resolver;

/** What a fragment of a resolved message shows. */
public enum FragmentType {
	Text, Image, Animation, Param;

	/** The type named, in any case; Text for a name that is none of them. */
	public static FragmentType of(String name) {
		for (FragmentType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return Text;
	}
}
