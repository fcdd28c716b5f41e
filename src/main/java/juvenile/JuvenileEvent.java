/*
 * Wraps one of two action kinds: finishing an activity or starting a timer. allTypes builds a new
 * array holding both on every call.
 */
package juvenile;

public class JuvenileEvent {
    public JuvenileEvent.ActionType type;

    public JuvenileEvent(JuvenileEvent.ActionType type) {
        this.type = type;
    }

    public JuvenileEvent.ActionType getType() {
        return this.type;
    }

    public enum ActionType {
        FINISH_ACTIVITY,
        START_TIMER;

        private ActionType() {
        }

        public static JuvenileEvent.ActionType[] allTypes() {
            return new JuvenileEvent.ActionType[]{FINISH_ACTIVITY, START_TIMER};
        }
    }
}
