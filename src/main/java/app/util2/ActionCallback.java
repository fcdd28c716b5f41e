/*
 * Callback interface reporting whether the user chose the positive option.
 */
package app.util2;

public interface ActionCallback {
    public void onResult(boolean positive);
}
