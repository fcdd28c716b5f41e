package pushconfig;

/**
 * Who streams: the account (user id) and name, and whether the user is a visitor.
 */
public class StreamParams {
    private boolean visitor;
    private String account;
    private String userName;

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
