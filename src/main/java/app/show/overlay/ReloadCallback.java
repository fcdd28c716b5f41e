/*
 * Callback interface offering a single no-argument reload request.
 */
package app.show.overlay;

public abstract interface ReloadCallback
{
  public abstract void reload();
}
