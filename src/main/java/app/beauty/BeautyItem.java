package app.beauty;

/** One beauty setting as the effect engine takes it: its composer node, its name and its value. */
public class BeautyItem {
    private final String node;
    private final String name;
    private float value;

    public BeautyItem(String node, String name, double value) {
        this.node = node;
        this.name = name;
        this.value = (float) value;
    }

    public String getNode() {
        return node;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
