/*
 * Declares refresh and onDestroy callbacks for implementers to supply.
 */
package app.telrafen;

public interface Lifecycle2 {

    void refresh();

    void onDestroy();
}
