/*
 * Reports QQ sign-in on the login page: a click, then an outcome of success, failure or cancel.
 * Each event carries the Login category, the LoginButton action and a "type" parameter from
 * ShareChannel.QQ, so the channel rather than the page separates QQ from other sign-ins.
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

public class QqLoginTracker {
    public static void reportQqLoginClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(ActionType.Click)
                .putParam(ParamKey.type.name(), ShareChannel.QQ.getValue())
                .build());
    }

    /**
     * Shared builder for the outcome events; the three wrappers below pass Success, Failed or
     * Cancel, and the click method builds the same fields with Click.
     */
    public static void reportQqLoginStatus(ActionType actionType) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(actionType)
                .putParam(ParamKey.type.name(), ShareChannel.QQ.getValue())
                .build());
    }


    public static void reportQqLoginSuccess() {
        reportQqLoginStatus(ActionType.Success);
    }

    public static void reportQqLoginFailed() {
        reportQqLoginStatus(ActionType.Failed);
    }

    public static void reportQqLoginCancel() {
        reportQqLoginStatus(ActionType.Cancel);
    }
}
