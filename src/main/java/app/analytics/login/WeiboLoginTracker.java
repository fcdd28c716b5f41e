/*
 * Reports Weibo sign-in on the login page: a click, then success, failure or cancel. Every event
 * uses the Login category, the LoginButton action and a "type" parameter from ShareChannel.WeiBo,
 * so the events differ only in their action type.
 */
package app.analytics.login;

import analytics.ActionType;
import analytics.ParamKey;
import analytics.PageType;
import analytics.ScreenName;
import analytics.ShareChannel;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

public class WeiboLoginTracker {
    public static void reportWeiboLoginClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(ActionType.Click)
                .putParam(ParamKey.type.name(), ShareChannel.WeiBo.getValue())
                .build());
    }

    /**
     * Shared by the three outcome wrappers below; passing ActionType.Click here would send an
     * event with exactly the fields of reportWeiboLoginClick.
     */
    public static void reportWeiboLoginStatus(ActionType actionType) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(actionType)
                .putParam(ParamKey.type.name(), ShareChannel.WeiBo.getValue())
                .build());
    }

    public static void reportWeiboLoginSuccess() {
        reportWeiboLoginStatus(ActionType.Success);
    }

    public static void reportWeiboLoginFailed() {
        reportWeiboLoginStatus(ActionType.Failed);
    }

    public static void reportWeiboLoginCancel() {
        reportWeiboLoginStatus(ActionType.Cancel);
    }
}
