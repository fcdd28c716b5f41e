/*
 * Declares SeatPanel with no fields, methods or explicit constructors.
 */
package panel;

public class SeatPanel {
}
