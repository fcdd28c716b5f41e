// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;
    public String userName;

    public ZegoUser(String userID) {
        this.userID = userID;
        this.userName = userID;
    }
}
