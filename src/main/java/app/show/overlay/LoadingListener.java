/*
 * Callback a host implements to show or hide its loading indicator.
 */
package app.show.overlay;

public abstract interface LoadingListener
{
  public abstract void setLoadingVisible(boolean visible);
}
