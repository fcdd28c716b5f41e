/*
 * Static base URLs that SdkManager.init replaces with the values it receives.
 */
package sdkcore;

public class ServerUrls {
    public static String infoUrl = "https://e1.api.example/inf/";

    public static String csUrl = "https://cs.api.example/";
}
