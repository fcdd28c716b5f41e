/*
 * Sends one click event for the login button on the password login page, with the Login category
 * and no channel parameter, so the page alone identifies it.
 */
package app.analytics.login;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

public class PasswordLoginTracker {
    public static void reportPasswordLoginClick() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.Login)
                .withPage(PageType.PasswordLoginPage)
                .withAction(UiElement.LoginButton)
                .withType(ActionType.Click)
                .build());
    }
}
