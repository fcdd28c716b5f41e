/*
 * Carries a single AccountOperation value, set by the constructor and read back through getType or
 * the public field.
 */
package event;

public class AccountEvent {

    public enum AccountOperation{
        RECALLED_MESSAGE, ADD_ACCOUNT, CHANGE_ACCOUNT, APP_BACKGROUND, APP_FOREGROUND
    }

    public AccountOperation type;

    public AccountOperation getType() {
        return type;
    }

    public AccountEvent(AccountOperation type) {
        this.type = type;
    }

}
