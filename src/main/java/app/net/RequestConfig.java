package app.net;

import com.alsania.basehttp.ResponseParser;

/**
 * How BaseHttpRequest parses a reply: 1 a JSONObject of status and data, 2 a HashMap, 3 the raw
 * text; the parsers extend it as they extend ResponseParser.
 */
public class RequestConfig extends ResponseParser {
    public RequestConfig(int parserType) {
        super(parserType);
    }
}
