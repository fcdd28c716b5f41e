/*
 * Single-method callback handing one boolean interactive state to its implementer.
 */
package app.telrafen;

public interface InteractionCallback {
    public void setInteractive(boolean interactive);
}
