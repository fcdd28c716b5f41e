package effect;

/**
 * One beauty setting for the effect engine: the resource path of the effect, the key of the
 * setting in it, and its strength.
 */
public class EffectItem {
    private final String path;
    private final String key;
    private double value;

    public EffectItem(String path, String key, double value) {
        this.path = path;
        this.key = key;
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
