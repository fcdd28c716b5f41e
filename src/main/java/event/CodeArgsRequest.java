/*
 * Bundles an int code with its varargs arguments, an empty array when none are passed.
 */
package event;

public class CodeArgsRequest {
    public Object[] args;
    public int code;

    public CodeArgsRequest(int code, Object ...args) {
        this.code = code;
        this.args = args;
    }

}
