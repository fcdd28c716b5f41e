/*
 * Pairs a FollowOperation with varargs arguments, readable by getters or the public fields; with
 * no extra arguments args is empty, not null.
 */
package event;

public class FollowEvent {

    public enum FollowOperation{
        FOLLOW, GET_TOP, CHANGE_MESSAGE_STATE, FOLLOW_LIST, FANS_LIST
    }

    public Object[] getArgs() {
        return args;
    }

    public FollowOperation getType() {
        return type;
    }

    public FollowOperation type;

    public Object[] args;

    public FollowEvent(FollowOperation type, Object ...args) {
        this.type = type;
        this.args = args;
    }
}
