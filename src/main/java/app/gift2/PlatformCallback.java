package app.gift2;

/**
 * Told by WalletLoader when the balance reply says whether the user has ever recharged.
 */
public interface PlatformCallback {
    void onCharged();
}
