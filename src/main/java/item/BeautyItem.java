package item;

/**
 * A face setting of the older beauty options (app.beauty3): its label, value and icon, and
 * whether its slider also goes below zero.
 */
public class BeautyItem {
    private final String name;
    private double value;
    private final int icon;
    private final boolean negativeable;

    public BeautyItem(String name, double value, int icon) {
        this(name, value, icon, false);
    }

    public BeautyItem(String name, double value, int icon, boolean negativeable) {
        this.name = name;
        this.value = value;
        this.icon = icon;
        this.negativeable = negativeable;
    }
}
