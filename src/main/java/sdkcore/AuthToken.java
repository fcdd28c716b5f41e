/*
 * Holds one token string, which SdkManager.sendReport sets and posts on the event bus.
 */
package sdkcore;

public class AuthToken {
    /**
     * 令牌
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
