/*
 * Turns message templates plus a data map into lists of styled fragments. A template is fetched
 * from the ResourceProvider by key, converted to MessageTemplateDef by a JSON round trip, and each
 * of its parts is expanded by resolveMessagePart into fragments, which are then renumbered from
 * zero. Style lookups try the requested theme first and fall back to the default theme.
 * setResourceProvider must be called before any resolve method.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResolvedMessage.Fragment;
import com.galvavik.themeservice.domain.MessagePart;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageResolver {

	private static final String TEMPLATE_PROPERTY_NAME = "templates";

	private static final String DEFAULT_STYLE = "default";

	private ResourceProvider resourceProvider;

	/**
	 * A NestedParts part whose value is "$name" repeats its nested parts for each row found under
	 * data[name]: a List is used as the rows, a single Map as one row, and anything else yields
	 * nothing. Any other part produces one fragment per entry of the resource its value resolves
	 * to.
	 */
	private List<Fragment> resolveMessagePart(MessagePart messagePart, Map<String, Object> data,String style) {
		List<Fragment> ret = new ArrayList<Fragment>();
		if ("NestedParts".equalsIgnoreCase(messagePart.getType())
				&& messagePart.getNestedParts() != null &&
				messagePart.getValue().startsWith("$")) {
			try {
				Object dt = data.get(messagePart.getValue().substring(1));
				List<Map<String, Object>> nestedData;
				if (dt instanceof List) {
					nestedData = (List<Map<String, Object>>) data.get(messagePart.getValue().substring(1));
				} else if(dt instanceof Map){
					nestedData = Arrays.asList((Map<String, Object>) dt);
				} else {
					return ret;
				}

				for (Map<String, Object> row : nestedData) {
					for (MessagePart nestedMsgPart : messagePart.getNestedParts()) {
						ret.addAll(resolveMessagePart(nestedMsgPart, row, style));
					}
				}
			} catch (Exception e) {
				// malformed nested data is skipped
			}
		} else {
			List<Object> list = resourceProvider.getResource(messagePart.getValue(), data);
			List<Object> url = resourceProvider.getResource(messagePart.getUrl(), data);
			Map<String, List<Object>> embeded = null;
			// Extra keys on the part are looked up as resources and later copied onto each
			// fragment under the same key. Only the first value of each is kept, or null when the
			// result is null or empty.
			if(!messagePart.keySet().isEmpty()){
				embeded = new HashMap<String, List<Object>>();
				for(String key : messagePart.keySet()){
					// predefined fields are not embedded
					if("|seq|type|style|url|images|nestedParts|value|line|".contains("|" + key + "|")){
						continue;
					}
					embeded.put(key,
							resourceProvider.getResource(messagePart.get(key).toString(), data));
				}
			}
			// Only the first url resource is used, and a null lookup gives no url.
			Object url0 = url == null ? null : url.get(0);
			List tmp = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + messagePart.getStyle() + "\", \"theme\":\""+style+"\"}}", data);
			// The style is fetched with a JSON query string. If the themed lookup returns null or
			// a list whose first element is null, it is repeated with the default theme.
			if (tmp == null || tmp.size() > 0 && tmp.get(0) == null){
				tmp = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + messagePart.getStyle() + "\", \"theme\":\""+DEFAULT_STYLE+"\"}}", data);
			}
			Object style0 = tmp != null && tmp.size() > 0 ? tmp.get(0) : null;
			// Each fragment copies the part's seq and line here, but the public resolve later
			// overwrites seq with the fragment's position.
			for (Object entry : list) {
				Fragment fragment = new Fragment();
				fragment.setSeq(messagePart.getSeq());
				fragment.setLine(messagePart.getLine());
				fragment.setStyle(style0);
				fragment.setType(FragmentType.of(messagePart.getType()));
				fragment.setUrl(url0);
				fragment.setImages(messagePart.getImages());
				fragment.setValue(entry);
				if(embeded != null){
					for(Map.Entry<String, List<Object>> entry0 : embeded.entrySet()){
						List<Object> values0 = entry0.getValue();
						fragment.put(entry0.getKey(), values0 == null || values0.isEmpty() ? null : values0.get(0));
					}
				}

				ret.add(fragment);
			}
		}
		return ret;
	}

	public ResourceProvider getResourceProvider() {
		return resourceProvider;
	}

	public List<ResolvedMessage> resolve(Map<String, Object> data) {
		return resolve(data, DEFAULT_STYLE);
	}

	public void setResourceProvider(ResourceProvider resourceProvider) {
		this.resourceProvider = resourceProvider;
	}

	public List<ResolvedMessage> resolve(Map<String, Object> data, String style){
		List<ResolvedMessage> ret = new ArrayList<ResolvedMessage>();
		// Only a List under "templates" is used. Each element is taken as a message key and
		// resolved in order, and a key with no template adds a null entry.
		Object templates = data.get(TEMPLATE_PROPERTY_NAME);
		if(templates == null || !(templates instanceof List)){
			return ret;
		}
		for(String key : (List<String>)templates){
			ret.add(resolve(key, data, style));
		}
		return ret;
	}

	public ResolvedMessage resolve(String messageKey, Map<String, Object> data) {
		return resolve(messageKey, data, DEFAULT_STYLE);
	}

	public ResolvedMessage resolve(String messageKey, Map<String, Object> data, String style){
		// The template is found by messageKey through a JSON query. The lookup result is
		// serialized and read back into MessageTemplateDef, so its fields must match by their JSON
		// names.
		Object defObj = resourceProvider.getResource("{\"res\":\"messageTemplates\",\"cons\":{\"messageKey\":\""+messageKey +"\"}}");
		if(defObj == null){
			return null;
		}
		return resolve(
				JsonUtil.fromJson(JsonUtil.toJson(defObj), MessageTemplateDef.class),
				data,
				style);
	}

	public ResolvedMessage resolve(MessageTemplateDef messageTemplateDef, Map<String, Object> data) {
		return resolve(messageTemplateDef, data, DEFAULT_STYLE);
	}

	public ResolvedMessage resolve(MessageTemplateDef messageTemplateDef, Map<String, Object> data,String style) {
		List<Fragment> retFragments = new ArrayList<Fragment>();
		for (MessagePart messagePart : messageTemplateDef.getMessageParts()) {
			retFragments.addAll(resolveMessagePart(messagePart, data,style));
		}
		// Renumbers fragments 0, 1, 2 and so on across all parts, so seq reflects the final order
		// rather than the part's own seq. For example, parts yielding 2 and 1 fragments end with
		// seq 0, 1 and 2.
		int seq = 0;
		for (Fragment fragment : retFragments) {
			fragment.setSeq(seq++);
		}
		ResolvedMessage ret = new ResolvedMessage();
		ret.setFragments(retFragments);
		ret.setRegion(messageTemplateDef.getRegion());
		return ret;
	}

	
}
