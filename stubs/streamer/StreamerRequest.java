// Stand-in for the maker's live-push SDK (served by no registry): a request the pusher asks the
// app to send to its server (method, path under the API, JSON params or a raw body and headers).
package streamer;

import java.util.HashMap;
import java.util.Map;

public class StreamerRequest {
    private RequestMethod method;
    private String path;
    private Map<String, Object> params = new HashMap<>();
    private byte[] body;
    private Map<String, String> headers = new HashMap<>();

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return headers.get("Content-Type");
    }
}
