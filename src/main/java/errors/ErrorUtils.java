package errors;

import org.json.JSONObject;

/** The message to show with a code that the server sends in a game's info. */
public class ErrorUtils {

    /** The info's "message", or, without one, its code and the stream it came for. */
    public static String getErrorMessage(JSONObject info, String streamId) {
        String message = info.optString("message");
        if (!message.isEmpty()) {
            return message;
        }
        return info.optInt("code") + " (" + streamId + ")";
    }
}
