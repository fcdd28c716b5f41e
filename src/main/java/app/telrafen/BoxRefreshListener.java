/*
 * Declares a single no-argument refresh callback for implementers.
 */
package app.telrafen;

public interface BoxRefreshListener {
	public void refresh();
}
