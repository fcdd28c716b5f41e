package app.net;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of one BaseHttpRequest: keyed values (sent inside "data" with the common params),
 * an optional JSON body that they are added to, and files for multipart uploads.
 */
public class RequestParams {

    /** One file of a multipart upload. */
    public static class FileParam {
        public String paramName;
        public String mimeType;
        public String filePath;
        public String fileName;
    }

    private final Map<String, Object> params = new LinkedHashMap<>();
    private final List<FileParam> files = new ArrayList<>();
    private String jsonData;

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public void putInt(String key, int value) {
        params.put(key, value);
    }

    public void putString(String key, String value) {
        params.put(key, value);
    }

    public void putObject(String key, Object value) {
        params.put(key, value);
    }

    public void putValue(String key, Object value) {
        params.put(key, value);
    }

    public void putJson(String key, Object json) {
        params.put(key, json);
    }

    public void addString(String key, String value) {
        params.put(key, value);
    }

    public void addInt(String key, int value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public void addFile(String paramName, String mimeType, String filePath, String fileName) {
        FileParam file = new FileParam();
        file.paramName = paramName;
        file.mimeType = mimeType;
        file.filePath = filePath;
        file.fileName = fileName;
        files.add(file);
    }

    public Map<String, Object> getParamMap() {
        return params;
    }

    public List<FileParam> getFiles() {
        return files;
    }

    public FileParam[] getFileParams() {
        return files.toArray(new FileParam[0]);
    }

    /** The JSON text that the keyed values are added to; null sends them alone. */
    public String getJsonData() {
        return jsonData;
    }

    public void setBody(String json) {
        jsonData = json;
    }
}
