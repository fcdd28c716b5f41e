// Stand-in for the Geetest captcha SDK's GTCaptcha4Config (not served here): the client's settings,
// of which the app sets none.
package com.geetest.captcha;

public class GTCaptcha4Config {

    public static class Builder {
        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
