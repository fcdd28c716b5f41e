package com.alsania.utils;

import app.util2.AppConfig;

/**
 * The app's constants of AppConfig under the names its older screens use. The card header and the
 * family screen listen for and send the same message-count broadcast that the newer card
 * fragments register as notificationAction.
 */
public class IntentActions extends AppConfig {
    public static final String cardAction = notificationAction;
    public static final String NOTICE_COUNT_CHANGED = notificationAction;
}
