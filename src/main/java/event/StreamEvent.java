/*
 * Describes one streaming operation, carrying its data either in a StreamParam or directly in an
 * args array; each constructor sets at most one of them.
 */
package event;

/**
 * 推流的事件
 */
public class StreamEvent {

    /**
     * Holds either a flag or an argument array: the boolean constructor leaves args null, the
     * varargs one leaves enabled false.
     */
    public static class StreamParam{
        public boolean enabled;

        public Object[] args;

        public StreamParam(boolean enabled){
            this.enabled = enabled;
        }
        /**
         * A single boolean argument resolves to the constructor above, not here.
         */
        public StreamParam(Object ...args){
            this.args = args;
        }

        public Object[] getArgs() {
            return args;
        }

        public boolean getEnabled() {
            return enabled;
        }
    }

    public enum StreamOperation{
        START_STREAM, START_RTC, STOP_RTC, START_MULTI_RTC, STOP_MULTI_RTC, SET_MUTE_AUDIO,
        SET_CAMERA_MIRROR, TOGGLE_TORCH, SWITCH_CAMERA,
        SHOW_MAGIC_PROP, HIDE_MAGIC_PROP, USE_FACE_UNITY_PROP, ERASE_FACE_UNITY_PROP,
        USE_FACE_UNITY_PROP_BY_ANCHOR,
        IS_PK_FAILED_STATE, CHANGE_LAYOUT_TO_PK_MODE, CHANGE_LAYOUT_TO_FULL_SCREEN, BEAUTY_CODE_WHITE,
        BEAUTY_WARM_WHITE, BEAUTY_WARM, BEAUTY_FEN_NEN, BEAUTY_RED, ANCHOR_VIOLATIONS,
        ANCHOR_DEVOURE_GIFT, RESET_MIC_STATUS, UPDATE_MARGIN_TOP, SHOW_BEAUTY_DIALOG, AUDIO_ROOM_PUSH_STREAM, AUDIO_ROOM_STOP_STREAM
    }

    public Object[] getArgs() {
        return args;
    }

    public Object[] args;

    /**
     * param and args both stay null.
     */
    public StreamEvent(StreamOperation type) {
        this.type = type;
    }

    public StreamParam getParam() {
        return param;
    }

    public StreamOperation getType() {
        return type;
    }

    public StreamOperation type;

    public StreamParam param;

    public StreamEvent(StreamOperation type, StreamParam param) {
        this.type = type;
        this.param = param;
    }

    /**
     * A single StreamParam argument goes to the constructor above instead, so param stays null on
     * this path.
     */
    public StreamEvent(StreamOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
