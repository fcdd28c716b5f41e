/*
 * Reports Wechat sign-in on the login page: a click and then success, failure or cancel, each sent
 * at once through TrackerApi.track. Here the channel parameter is written as literal key and value
 * strings, not taken from ParamKey and ShareChannel as in the QQ and Weibo trackers.
 */
package app.analytics.login;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

public class WechatLoginTracker {
    public static void reportWechatLoginClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(ActionType.Click)
                .putParam("type", "Wechat")
                .build());
    }

    /**
     * This method and the click method each hold their own copy of the "type" and "Wechat"
     * literals, so a change to the channel value must be made in both places.
     */
    public static void reportWechatLoginStatus(ActionType actionType) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(actionType)
                .putParam("type", "Wechat")
                .build());
    }


    public static void reportWechatLoginSuccess() {
        reportWechatLoginStatus(ActionType.Success);
    }

    public static void reportWechatLoginFailed() {
        reportWechatLoginStatus(ActionType.Failed);
    }

    public static void reportWechatLoginCancel() {
        reportWechatLoginStatus(ActionType.Cancel);
    }
}
