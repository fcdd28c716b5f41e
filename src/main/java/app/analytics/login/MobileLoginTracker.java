/*
 * Sends two click events from the mobile login page straight to TrackerApi.track. Both carry the
 * Login category and no extra parameters, so only the UiElement tells the login button apart from
 * the verification-code button.
 */
package app.analytics.login;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

public class MobileLoginTracker {
    public static void reportMobileLoginClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.MobileLoginPage)
                .withAction(UiElement.LoginButton)
                .withType(ActionType.Click)
                .build());
    }

    public static void verifyCodeButtonClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.MobileLoginPage)
                .withAction(UiElement.VerifyCodeButton)
                .withType(ActionType.Click)
                .build());
    }
}
