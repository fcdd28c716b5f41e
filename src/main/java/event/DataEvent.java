/*
 * Pairs a DataOperation with untyped varargs arguments; calling with only the type gives an empty
 * args array.
 */
package event;

public class DataEvent {

    public enum DataOperation{
        ON_DATA_OBTAINED, UPDATE_NEWBIE_CHEST_BANNER_STATE, HAS_SHOW_INPUT, ON_UPDATE_MSG_LIMITED_LENGTH
    }

    public DataOperation type;

    public Object[] args;

    public DataEvent(DataOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }

}
