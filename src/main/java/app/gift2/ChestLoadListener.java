/*
 * Told once a chest-list load ends; hasError reports failure.
 */
package app.gift2;

public interface ChestLoadListener {
    void onChestLoaded(boolean hasError);
}
