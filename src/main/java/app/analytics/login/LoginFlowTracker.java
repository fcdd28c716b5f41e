/*
 * Builds login-screen analytics events and hands each one to TrackerApi.track as soon as it is
 * built, keeping nothing between calls. All four methods use the Login category and the
 * LoginButton action. They differ only in page, action type and an optional "type" parameter
 * naming the sign-in channel.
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

public class LoginFlowTracker {
    /**
     * Records a login-page click whose "type" parameter comes from ShareChannel.QQ, the same
     * fields that QqLoginTracker.reportQqLoginClick sends.
     */
    public static void reportQqLoginClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(ActionType.Click)
                .putParam(ParamKey.type.name(), ShareChannel.QQ.getValue())
                .build());
    }

    /** The tap on the login list's other sign-in (channel "More"). */
    public static void reportOtherLoginClick() {
        // Identical to the QQ click except that the channel value comes from ShareChannel.More.
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.LoginPage)
                .withAction(UiElement.LoginButton)
                .withType(ActionType.Click)
                .putParam(ParamKey.type.name(), ShareChannel.More.getValue())
                .build());
    }

    /**
     * Sends whatever action type the caller passes for the fast-login page, with no channel
     * parameter, so callers choose the outcome.
     */
    public static void reportFastLoginStatus(analytics.ActionType actionType) {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.FastLoginPage)
                .withAction(UiElement.LoginButton)
                .withType(actionType)
                .build());
    }

    public static void reportFastLoginFailed() {
        reportFastLoginStatus(ActionType.Failed);
    }
}
