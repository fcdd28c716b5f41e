// Stand-in for the old Weibo open-API SDK (sharing to Weibo; no such service here): only the members the app calls.
package weibo;

public class WeiboException extends Exception {
    private final int errorCode;

    public WeiboException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
