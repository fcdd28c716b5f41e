/*
 * Bundles an int code with its varargs arguments, an empty array when none are passed.
 */
package event;

public class CodeArgsPayload {
    public Object[] args;
    public int code;

    public CodeArgsPayload(int code, Object ...args) {
        this.code = code;
        this.args = args;
    }

}
