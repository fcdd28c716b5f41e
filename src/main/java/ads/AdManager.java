package ads;

import java.util.EnumMap;
import java.util.Map;

/**
 * One provider per ad network for the whole app: the launch screen initialises it and the home
 * and card screens load their ads through the same instance.
 */
public class AdManager {
    private static final Map<AdType, SplashAdProvider> PROVIDERS = new EnumMap<>(AdType.class);

    public static synchronized SplashAdProvider get(AdType type) {
        SplashAdProvider provider = PROVIDERS.get(type);
        if (provider == null) {
            provider = (SplashAdProvider) AdProviderFactory.createProvider(type);
            PROVIDERS.put(type, provider);
        }
        return provider;
    }
}
