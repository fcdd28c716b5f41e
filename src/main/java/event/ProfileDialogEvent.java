/*
 * Describes a profile dialog operation with a PositionParam and two int values. The four-argument
 * constructor sets all of them, the two-argument one only type and param.
 */
package event;

public class ProfileDialogEvent {
    public ProfileOperation type;

    public int firstValue;

    public int secondValue;

    public PositionParam getParam() {
        return param;
    }

    public PositionParam param;

    public ProfileOperation getType() {
        return type;
    }

    public ProfileDialogEvent(ProfileOperation type, PositionParam param, int firstValue, int secondValue){
        this.type = type;
        this.param = param;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * firstValue and secondValue keep their default of 0 here.
     */
    public ProfileDialogEvent(ProfileOperation type, PositionParam param){
        this.type = type;
        this.param = param;
    }

    public enum ProfileOperation{
        SHOW_PROFILE_DIALOG,REFRESH_PROFILE_DIALOG
    }

    /**
     * Wraps a single int position, read back through getPosition.
     */
    public static class PositionParam{
        public int position;

        public PositionParam(int position){
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
