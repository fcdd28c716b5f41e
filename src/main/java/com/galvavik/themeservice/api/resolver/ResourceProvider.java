package com.galvavik.themeservice.api.resolver;

import java.util.List;

/** The theme resources that message templates refer to. */
public interface ResourceProvider {

	/** The resource a key names ({"res":..., "cons":{...}}), or the key itself when it names none. */
	Object getResource(String resourceKey);

	/**
	 * The resources of a key whose $name placeholders are filled from the context: one for each
	 * combination of the placeholders' values.
	 */
	List<Object> getResource(String resourceKeyWithPlaceholder, Object context);
}
