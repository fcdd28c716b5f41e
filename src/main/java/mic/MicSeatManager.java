/*
 * Declares MicSeatManager as an empty class with no members at all.
 */
package mic;

public class MicSeatManager {
}
