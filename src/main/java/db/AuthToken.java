/*
 * Holds the credentials one sign-in platform returns. The type is fixed when the object is made,
 * and every other field is set afterwards through its setter.
 */
package db;

/**
 * What a sign-in platform hands back: the platform type (1 Weibo, 2 QQ, 5 WeChat, 7 phone gateway)
 * and the credentials the server checks.
 */
public class AuthToken {
    /**
     * This field has no setter, so it keeps the value given to the constructor.
     */
    private int type;
    private String code;
    private String account;
    private String openId;
    private String accessToken;
    private long expiresIn;

    public AuthToken(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public String toString() {
        // The text form includes the type, account, openId and expiresIn, and leaves out the code
        // and the access token.
        return "AuthToken{type=" + type + ", account=" + account + ", openId=" + openId + ", expiresIn=" + expiresIn + "}";
    }
}
