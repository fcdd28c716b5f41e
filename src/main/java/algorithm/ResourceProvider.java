package algorithm;

/** Where the effect SDK's models and resources lie. */
public interface ResourceProvider {
    String getResourcePath();
}
