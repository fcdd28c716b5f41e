/*
 * Wraps a single publicly mutable string value.
 */
package app.message;

public class Token{
    public String value;

    public Token(String value) {
        this.value = value;
    }
}
