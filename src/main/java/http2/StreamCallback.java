package http2;

import java.io.InputStream;

/**
 * Unpacks ResponseCallback results for streamed downloads: success expects a Long length and then
 * an InputStream, and any error becomes onData(false, 0, null).
 */
public abstract  class  StreamCallback  implements  ResponseCallback{
  
    @Override
    public void onError(int code, Object... args) {
        onData(false, 0, null);
    }
    @Override
    public void onSuccess(Object... args) {
        onData(true, (Long) args[0], (InputStream) args[1]);
    }

    public  abstract    void   onData(boolean success, long contentLength, InputStream inputStream);
}
