package model;

/**
 * One face setting of the beauty panel: its label and icon, its value in whole percents, and
 * whether its slider also goes below zero.
 */
public class FaceItem {
    private final String name;
    private final int icon;
    private int value;
    private final boolean negativeable;

    public FaceItem(String name, int icon, int value, boolean negativeable) {
        this.name = name;
        this.icon = icon;
        this.value = value;
        this.negativeable = negativeable;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isNegativeable() {
        return negativeable;
    }
}
