package ads;

/** The provider of an ad network, as AdManager keeps it. */
public class AdRendererFactory {
    public static SplashAdProvider create(AdType type) {
        return AdManager.get(type);
    }
}
