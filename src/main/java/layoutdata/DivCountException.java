/*
 * Unchecked error thrown when a division count is zero or odd.
 */
package layoutdata;

public class DivCountException extends RuntimeException {
    public DivCountException(String message) {
        super(message);
    }
}
