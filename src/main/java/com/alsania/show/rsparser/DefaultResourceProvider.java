/*
 * Resolves resource references (JSON strings naming a resource list, condition values and an
 * optional property) against resource data held in memory and mirrored to a cache file. Data comes
 * from a bundled asset chosen by server mode or from a server response; refresh merges it into
 * resourceMap, rewrites the cache file, drops every built index and posts a ResourceConfigEvent.
 * Lookups parse the key, build or reuse an index over one list keyed by the condition fields'
 * values, and fetch the matching record. The two-argument getResource first expands $name
 * placeholders from a context object into every value combination.
 */
package com.alsania.show.rsparser;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResourceProvider;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import app.response.RequestManager;
import app.response.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import event.ResourceConfigEvent;

public class DefaultResourceProvider implements ResourceProvider {

	/**
	 * Asset paths chosen by getJson from ServerConfig.getMode(): "local", "remoteTest", or this
	 * default for any other mode.
	 */
	private final String fileName = "resources/resources.json";

	private final String remoteTestFileName = "resources/resources_remoteTest.json";

	private final String localFileName = "resources/resources_local.json";

	/**
	 * Computed at construction, so the ShowSelfApp instance must already exist when the first
	 * provider is created.
	 */
	private final String catchPath = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator
			+ "resourcesdata.txt";

	/**
	 * Created on first getInstance call and reused afterwards.
	 */
	private static DefaultResourceProvider instance;

	/** 资源数据未经索引的原始形式 */
	public static class ResourceData {
		/**
		 * Maps a resource list name to its records; each record maps a property name to its value.
		 */
		private Map<String, List<Map<String, Object>>> dataLists;

		private String locale;

		private Long version;

		/**
		 * Merges by list name, so a list present in result replaces the whole same-named list
		 * rather than merging records; version and locale are overwritten even with null, and a
		 * null result throws NullPointerException.
		 */
		public void addAll(ResourceData result) {
			if (dataLists == null) {
				dataLists = result.getDataLists();
			} else {
				dataLists.putAll(result.getDataLists());
			}
			setVersion(result.getVersion());
			setLocale(result.getLocale());
		}

		public Map<String, List<Map<String, Object>>> getDataLists() {
			return dataLists;
		}

		public String getLocale() {
			return locale;
		}

		/**
		 * Null both when nothing has been loaded and when the list name is unknown.
		 */
		public List<Map<String, Object>> getResourceValues(String resourceListName) {
			return dataLists == null ? null : dataLists.get(resourceListName);
		}

		public Long getVersion() {
			return version;
		}

		public void setDataLists(Map<String, List<Map<String, Object>>> dataLists) {
			this.dataLists = dataLists;
		}

		public void setLocale(String locale) {
			this.locale = locale;
		}

		public void setVersion(Long version) {
			this.version = version;
		}
	}

	/** 资源引用字符串对应的键对象 */
	public static class ResourceKey {

		/**
		 * Parses a key such as {"res":"gifts","cons":{"id":5},"property":"name"}; returns null
		 * when parsing yields null or when res or cons is absent, while property may be omitted.
		 */
		public static ResourceKey of(String resourceKey) {
			ResourceKey key = JsonUtil.fromJson(resourceKey, ResourceKey.class);
			if (key == null || key.getResourceListName() == null || key.getConditions() == null) {
				return null;
			}
			return key;

		}

		/**
		 * Condition keys are record property names; values are the values a matching record must
		 * hold, compared through their string form.
		 */
		@JsonProperty("cons")
		private Map<String, Object> conditions;

		/** 按首字母排序的条件键列表 */
		@JsonIgnore
		private List<String> fields;

		/**
		 * When set, getResource returns only this property of the matched record instead of the
		 * whole record.
		 */
		@JsonProperty("property")
		private String property;

		@JsonProperty("res")
		private String resourceListName;

		@JsonIgnore
		private String vKey;

		public Map<String, Object> getConditions() {
			return conditions;
		}

		/**
		 * Sorted once and cached, so the index name and value key do not depend on key order in
		 * the JSON; a later setConditions does not reset this cache.
		 */
		public List<String> getIndexFields() {
			if (fields == null) {
				fields = new ArrayList<String>(conditions.keySet());
				Collections.sort(fields);
			}
			return fields;
		}

		/**
		 * For res "gifts" with cons {"type":2,"id":5} the sorted fields give "gifts_id_type";
		 * every key with the same list and field set shares one index.
		 */
		public String getIndexName() {
			StringBuilder sb = new StringBuilder();
			sb.append(resourceListName);
			for (String field : getIndexFields()) {
				sb.append('_').append(field);
			}
			return sb.toString();
		}

		public String getProperty() {
			return property;
		}

		public String getResourceListName() {
			return resourceListName;
		}

		/**
		 * For the same example this yields "_5_2", the exact form buildIndex produces from record
		 * values; the string is cached after the first call.
		 */
		public String getVKey() {
			if (vKey == null) {
				StringBuilder sb = new StringBuilder();
				for (String field : getIndexFields()) {
					sb.append('_').append(conditions.get(field));
				}
				vKey = sb.toString();
			}
			return vKey;
		}

		public void setConditions(Map<String, Object> conditions) {
			this.conditions = conditions;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public void setResourceListName(String resourceListName) {
			this.resourceListName = resourceListName;
		}

	}

	public static class GiftMessage {
		private Long id;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}
	}

	/**
	 * Maps a value-key string built from a record's indexed fields to that record.
	 */
	public static class Index extends HashMap<String, Map<String, Object>> {
		private static final long serialVersionUID = -3257535090298314430L;

		private String indexName;

		public Index(String indexName) {
			this.indexName = indexName;
		}

		public String getIndexName() {
			return indexName;
		}

		public void setIndexName(String indexName) {
			this.indexName = indexName;
		}

	}

	/**
	 * All merged resource data; every index is built from it.
	 */
	private ResourceData resourceMap;

	/**
	 * Index cache keyed by index name; refresh replaces it with an empty map so indexes are
	 * rebuilt from the new data.
	 */
	private Map<String, Index> indexes;

	public DefaultResourceProvider() {
		resourceMap = new ResourceData();
		indexes = new HashMap<String, Index>();
	}

	/**
	 * For each record appends "_" plus the value of each sorted field, so a record lacking a field
	 * contributes "_null"; when two records produce the same key the later one in the list wins.
	 */
	private Index buildIndex(String indexName, ResourceKey key) {
		// 索引键字符串，以该键字符串为键的值中的属性值必须与该键对应
		Index index = new Index(indexName);
		List<Map<String, Object>> resourceList = resourceMap.getResourceValues(key.getResourceListName());
		List<String> fields = key.getIndexFields();
		// An absent list gives an empty index, which getIndex caches until the next refresh.
		if (resourceList == null) {
			return index;
		}
		for (Map<String, Object> resource : resourceList) {
			StringBuilder sb = new StringBuilder();
			for (String field : fields) {
				sb.append('_').append(resource.get(field));
			}
			index.put(sb.toString(), resource);
		}
		return index;
	}

	public static DefaultResourceProvider getInstance() {
		if (instance == null) {
			instance = new DefaultResourceProvider();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	private List<String> getProperty(String property, Object context) {
		// 从context中获取property属性值列表
		Object value;
		if (context instanceof Map) {
			value = ((Map<String, Object>) context).get(property);
		} else {
			Field field;
			try {
				field = context.getClass().getDeclaredField(property);
				if (field == null) {
					return null;
				}
				field.setAccessible(true);
				value = field.get(context);
			} catch (Exception e) {
				// A missing field, or a null context whose getClass throws, lands here and is
				// treated as a null value.
				value = null;
			}
		}
		List<String> list;
		// Lists become one string per element, null becomes the single value "", and any other
		// value its toString, so a missing property still yields one substitution.
		if (value instanceof List) {
			list = new ArrayList<String>();
			for (Object e : ((List<Object>) value)) {
				list.add(e.toString());
			}
		} else if (value == null) {
			list = Arrays.asList("");
		} else {
			list = Arrays.asList(value.toString());
		}
		return list;
	}

	private void refreshFile(String content) {
		File target = new File(catchPath);
		if (target.exists())
			target.delete();
		saveRsToFile(content);
	}

	/**
	 * Joins the cache file's lines with no separator; on any read failure returns whatever was
	 * read, possibly "".
	 */
	public String getFileFromSD() {
		StringBuilder json = new StringBuilder();
		String line = "";
		FileInputStream in = null;
		BufferedReader reader = null;
		try {
			in = new FileInputStream(catchPath);
			reader = new BufferedReader(new InputStreamReader(in));
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}

	/**
	 * Builds the index on the first request for a given list and field set, then serves it from
	 * the cache.
	 */
	public Index getIndex(ResourceKey key) {
		String indexName = key.getIndexName();
		Index index = indexes.get(indexName);
		if (index == null) {
			index = buildIndex(indexName, key);
			indexes.put(index.getIndexName(), index);
		}
		return index;
	}

	/**
	 * Returns "" when the chosen asset cannot be opened or read.
	 */
	public String getJson(Context context) {
		StringBuilder json = new StringBuilder();
		String line = "";
		AssetManager assetManager = context.getAssets();
		BufferedReader reader = null;
		try {
			String fileName1 = "";
			if (ServerConfig.getMode().equals("local")) {
				fileName1 = localFileName;
			} else if (ServerConfig.getMode().equals("remoteTest")) {
				fileName1 = remoteTestFileName;
			} else {
				fileName1 = fileName;
			}
			reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName1)));
			while ((line = reader.readLine()) != null) {
				json.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}

	@Override
	public Object getResource(String resourceKey) {
		String trimmedKey = resourceKey.trim();
		if (!(trimmedKey.startsWith("{") && trimmedKey.endsWith("}"))) {
			return resourceKey;
		}
		ResourceKey key = ResourceKey.of(resourceKey);
		if (key == null) {
			return resourceKey;
		}
		Object resource = getIndex(key).get(key.getVKey());
		if (resource == null) {
			return null;
		}
		if (key.getProperty() != null) {
			// The matched record is a Map, so the property is read as a map entry.
			resource = ((Map<String, Object>) resource).get(key.getProperty());
		}
		return resource;
	}

	public ResourceData getResourceMap() {
		if (resourceMap == null) {
			resourceMap = new ResourceData();
			// The replacement data is loaded from the cache file or assets through
			// refreshAndgetVersion.
			refreshAndgetVersion(ShowSelfApp.getInstance().getApplicationContext());
		}
		return resourceMap;
	}

	/**
	 * Requests "v2/resource/<version>" with query parameters version=currentVersion and t=Android;
	 * the response is handled asynchronously by handleRsDataResponse.
	 */
	public void getRsData(final Context context, int version, final int currentVersion,
			final GetDataCallBack mCallBackData) {
		RequestParams params = new RequestParams();
		final ResponseParser responseParser = new ResponseParser(1);
		Map<String, Object> urlParamsMap = new HashMap<String, Object>();
		urlParamsMap.put("version", currentVersion);
		urlParamsMap.put("t", "Android");
		String url = RequestManager.getInstance().buildRequestUrl(String.format("v2/resource/%s", version + ""),
				urlParamsMap);
		BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, context);
		request.executeGet(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				handleRsDataResponse(response, context, currentVersion, mCallBackData);
			}
		});
	}

	public interface GetDataCallBack {
		void callBackData();
	}

	/**
	 * Asks the server for the latest resource version; the result reaches the callback
	 * asynchronously via handleRsResponse.
	 */
	public void getRsVersion(final Context context, final GetVersionCallBack _callBack) {
		RequestParams params = new RequestParams();
		final ResponseParser responseParser = new ResponseParser(1);
		String url = RequestManager.getInstance().buildSessionUrl("v2/resource/version");
		BaseHttpRequest request = new BaseHttpRequest(url, params, responseParser, context);
		request.executeGet(new RequestCallback() {
			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				handleRsResponse(response, context, _callBack);
			}
		});
	}

	protected void handleRsDataResponse(Object response, Context context, int currentVersion,
			GetDataCallBack mCallBackData) {
		// On status 0 non-empty data is merged through refresh with parse errors ignored; any
		// other status shows the server message as a toast.
		if (response instanceof JSONObject) {
			JSONObject result = (JSONObject) response;
			int statuscode = result.optInt("statuscode");
			String message = result.optString("message");
			switch (statuscode) {
			case 0:
				String data = result.optString("data");
				if (currentVersion == 0 && (!TextUtils.isEmpty(data))) {
					File file = new File(catchPath);
					if (!(file.exists() && file.length() > 0)) {
						file.delete();
					}
				}

				if (!TextUtils.isEmpty(data)) {
					try {
						refresh(data);
					} catch (Exception e) {
					}
				}
				break;
			default:// 其它错误
				Utils.showToastSafe(context, message);
				break;
			}
		}
		// Runs for every response, including non-JSON ones, so mCallBackData must not be null.
		mCallBackData.callBackData();
	}

	protected void handleRsResponse(Object response, Context context, GetVersionCallBack _callBack) {
		// A response that is not a JSONObject never reaches the callback; a non-zero status or
		// missing data object reports -1.
		if (response instanceof JSONObject) {
			JSONObject result = (JSONObject) response;
			int statuscode = result.optInt("statuscode");
			String message = result.optString("message");
			if (statuscode == 0 && result.optJSONObject("data") != null) {
				int version = result.optJSONObject("data").optInt("version");
				if (_callBack != null) {
					_callBack.callBackVersion(version);
				}
			} else {// 其它错误
				Utils.showToastSafe(context, message);
				if (_callBack != null) {
					_callBack.callBackVersion(-1);
				}
			}
		}
	}

	/**
	 * If parsing or merging throws, the cache file and indexes are untouched; the file is
	 * rewritten with the full merged data, not just the new part.
	 */
	public void refresh(String data) {
		ResourceData newData = JsonUtil.fromJson(data, ResourceData.class);
		resourceMap.addAll(newData);
		refreshFile(JsonUtil.toJson(resourceMap));
		// Must follow the merge: indexes built before it would still point at the old lists.
		indexes = new HashMap<String, Index>();
		org.greenrobot.eventbus.EventBus.getDefault().post(new ResourceConfigEvent(0));
	}

	/**
	 * Seeds the cache from assets when it is absent or empty and returns its "locale", or "" if
	 * the text is not valid JSON; the data is not loaded into memory.
	 */
	public String refreshAndgetCountry(Context gContext) {
		File file = new File(catchPath);
		if (!(file.exists() && file.length() > 0)) {
			saveRsToFileFromAssets(gContext);
		}
		String data = getFileFromSD();
		String country = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			country = jsonObject.optString("locale");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return country;
	}

	/**
	 * Loads the cache into memory, reseeding from assets and retrying once if that throws; returns
	 * the "version" of the text last read, or 0 when it is missing or unparseable.
	 */
	public int refreshAndgetVersion(Context gContext) {
		File file = new File(catchPath);
		if (!(file.exists() && file.length() > 0)) {
			saveRsToFileFromAssets(gContext);
		}
		String data = "";
		try {
			data = getFileFromSD();
			if (!TextUtils.isEmpty(data)) {
				refresh(data);
			}
		} catch (Exception e) {
			saveRsToFileFromAssets(gContext);
			data = getFileFromSD();
			if (!TextUtils.isEmpty(data)) {
				try {
					refresh(data);
				} catch (Exception e1) {
				}
			}
		}
		int currentVersion = 0;
		try {
			JSONObject jsonObject = new JSONObject(data);
			currentVersion = jsonObject.optInt("version");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentVersion;
	}

	/**
	 * Creates missing parent directories and replaces the file; append mode on a freshly created
	 * file writes only this content, followed by CRLF.
	 */
	public void saveRsToFile(String content) {
		FileWriter writer = null;
		try {
			File target = new File(catchPath);
			File outFile = target.getParentFile();
			if (!outFile.exists()) {
				outFile.mkdirs();
			}

			if (target.exists())
				target.delete();
			target.createNewFile();
			writer = new FileWriter(catchPath, true);

			writer.write(content + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void saveRsToFileFromAssets(Context context) {
		saveRsToFile(getJson(context));
	}

	public interface GetVersionCallBack {
		void callBackVersion(int version);
	}

	@Override
	public List<Object> getResource(String resourceKeyWidthPlaceholder, Object context) {
		if (resourceKeyWidthPlaceholder == null) {
			return null;
		}
		Set<String> placeholders = new HashSet<String>();
		Pattern pattern = Pattern.compile("\\$(\\w+)");
		Matcher matcher = pattern.matcher(resourceKeyWidthPlaceholder);
		while (matcher.find()) {
			placeholders.add(matcher.group(1));
		}
		String resourceKey = resourceKeyWidthPlaceholder;
		List<List<String>> result = new ArrayList<List<String>>();
		result.add(Arrays.asList(resourceKey));
		int i = 0;
		for (String placeholder : placeholders) {
			List<String> values = getProperty(placeholder, context);
			List<String> list = new ArrayList<String>();
			// result.get(i) holds the keys from the previous stage; an empty value list leaves
			// this stage, and so the final output, empty.
			for (String value : values) {
				for (String resourceKey1 : result.get(i)) {
					// The lookahead stops $id from matching inside $idx, and quoteReplacement
					// keeps $ or \ in values literal.
					list.add(resourceKey1.replaceAll("\\$" + placeholder + "(?!\\w)",
							Matcher.quoteReplacement(value == null ? "null" : value)));
				}
			}
			result.add(list);
			i += 1;
		}
		List<Object> list = new ArrayList<Object>();
		// The last stage holds fully substituted keys; a valid reference with no matching record
		// adds a null element.
		for (String resourceKey1 : result.get(i)) {
			String resourceKeyTrimmed = resourceKey1.trim();
			if (resourceKeyTrimmed.startsWith("{") && resourceKeyTrimmed.endsWith("}")) {
				if (ResourceKey.of(resourceKey1) != null) {
					list.add(getResource(resourceKey1));
				} else {
					// 非资源引用，原样返回
					list.add(resourceKey1);
				}
			} else {
				// 非资源引用，原样返回
				list.add(resourceKey1);
			}
		}
		return list;
	}
}
