/*
 * Event for showing or refreshing a profile dialog, with an int-valued sub-type and optional
 * public x and y coordinates.
 */
package event;

public class PositionEvent {
    /**
     * x and y are public and mutable, unlike type and subType.
     */
    public int x;

    public int y;

    private ProfileEventType type;

    private ValueEventData subType;

    /**
     * This constructor leaves x and y at 0. Only the four-argument constructor sets them.
     */
    public PositionEvent(ProfileEventType type, ValueEventData subType) {
        this.type = type;
        this.subType = subType;
    }

    public ValueEventData getSubType() {
        return subType;
    }

    public ProfileEventType getType() {
        return type;
    }

    public PositionEvent(ProfileEventType type, ValueEventData subType, int x, int y) {
        this.type = type;
        this.subType = subType;
        this.x = x;
        this.y = y;
    }

    /**
     * Wraps one int as the sub-type. For example, new ValueEventData(3).getValue() returns 3.
     */
    public static class ValueEventData {

        private int value;

        public ValueEventData(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ProfileEventType {
        SHOW_PROFILE_DIALOG, REFRESH_PROFILE_DIALOG
    }

}
