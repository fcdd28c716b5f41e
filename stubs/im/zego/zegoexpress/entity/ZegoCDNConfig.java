// Stand-in for the ZEGO Express SDK (not served by any registry): only the members the app calls.
package im.zego.zegoexpress.entity;

public class ZegoCDNConfig {
    public String url = "";
}
