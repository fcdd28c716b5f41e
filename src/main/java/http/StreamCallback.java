/*
 * Adapts the varargs callback to a typed stream callback, matching send's stream-mode arguments: a
 * boxed length, then the InputStream.
 */
package http;

import java.io.InputStream;

public abstract class StreamCallback implements HttpCallback{
    @Override
    public void onError(int errorCode, Object... object) {
        // Errors arrive as success false with length 0 and no stream.
        onStream(false, 0, null);
    }

    @Override
    public void onSuccess(Object... object) {
        onStream(true, (long)object[0], (InputStream) object[1]);
    }

    public abstract void onStream(boolean success, long length, InputStream inputStream);
}
