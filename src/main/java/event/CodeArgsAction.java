/*
 * Bundles an int code with its varargs arguments, an empty array when none are passed.
 */
package event;

public class CodeArgsAction {
    public Object[] args;
    public int code;

    public CodeArgsAction(int code, Object ...args) {
        this.code = code;
        this.args = args;
    }

}
