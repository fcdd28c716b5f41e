/*
 * Maps an AdType to a provider: AD_TYPE_PANGLE yields a new PangleAdManager, anything else null.
 */
package ads;

public class AdProviderFactory {
    public static AdProvider createProvider(AdType type) {
        switch (type) {
            case AD_TYPE_PANGLE:
                return new PangleAdManager();
            default:
                return null;
        }

    }
}
