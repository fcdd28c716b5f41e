/*
 * Declares an empty public class in widget, with no state or behaviour.
 */
package widget;

public class PopupView {
}
