package app.common;

/**
 * The stored login info of AppPreferences, under the name its callers use.
 */
public class LoginInfoLoader extends AppPreferences {
}
