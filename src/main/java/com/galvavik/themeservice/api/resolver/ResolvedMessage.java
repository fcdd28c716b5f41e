/*
 * Holds the result of resolving a message: a region and an ordered list of fragments. Each
 * Fragment is a HashMap, so its typed properties sit in the same map as any extra keys the
 * resolver puts in.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.themeservice.domain.RegionType;

import java.util.HashMap;
import java.util.List;

public class ResolvedMessage {

	public static class Fragment extends HashMap<String, Object> {
		
		private static final long serialVersionUID = 4072491795845639898L;

		/**
		 * Returns null instead of throwing when the stored value is missing or has another type.
		 */
		private <T> T get(String key, Class<T> clazz){
			try{
				return clazz.cast(get(key));
			}catch(Exception e){
				return null;
			}
		}

		/**
		 * Null values are skipped, so setting null leaves any earlier value in place. setLine and
		 * setSeq call put directly and do store null.
		 */
		private <T> void set(String key, T v){
			if(v != null){
				this.put(key, v);
			}
		}
		
		/**
		 * Casts to the raw List type, so the element types are not checked.
		 */
		public List<String> getImages() {
			return get("images", List.class);
		}
		public Integer getLine() {
			return get("line", Integer.class);
		}
		public Integer getSeq() {
			return get("seq", Integer.class);
		}
		public Object getStyle() {
			return get("style");
		}
		public FragmentType getType() {
			return get("type", FragmentType.class);
		}
		public Object getUrl() {
			return get("url");
		}
		public Object getValue() {
			return get("value");
		}
		public void setImages(List<String> images) {
			set("images", images);
		}
		public void setLine(Integer line) {
			put("line", line);
		}
		public void setSeq(Integer seq) {
			put("seq", seq);
		}
		public void setStyle(Object style) {
			set("style", style);
		}
		public void setType(FragmentType type) {
			set("type", type);
		}
		public void setUrl(Object url) {
			set("url", url);
		}

		public void setValue(Object value) {
			set("value", value);
		}
	}
	
	private List<Fragment> fragments;

	private RegionType region;

	public List<Fragment> getFragments() {
		return fragments;
	}

	public RegionType getRegion() {
		return region;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void setRegion(RegionType region) {
		this.region = region;
	}
	
	
}
