/*
 * Defines a fixed set of action constants and a getAll method that returns them as an array.
 */
package analytics;

public enum ActionType {

    Click,

    View,

    FlipUp,
    FlipDown,

    Browse,

    Status,
    Start,
    End,
    NetworkIssue,

    Flip,

    Confirm,
    Cancel,
    Failed,
    Success,
    Exit,
    Skip,

    Complete,

    Use,

    Play
    ;

    /**
     * Builds a new array on each call listing every constant in declaration order, matching
     * values(); a constant added to the enum must also be added here.
     */
    public static ActionType[] getAll() {
        return new ActionType[]{
                Click,
                View,
                FlipUp,
                FlipDown,
                Browse,
                Status,
                Start,
                End,
                NetworkIssue,
                Flip,
                Confirm,
                Cancel,
                Failed,
                Success,
                Exit,
                Skip,
                Complete,
                Use,
                Play
        };
    }
}
