package app.audio.show;

/**
 * Told when UserMoneyLoader has learnt whether the user has charged.
 */
public interface ChargeListener {
    void onChargeFinished();
}
