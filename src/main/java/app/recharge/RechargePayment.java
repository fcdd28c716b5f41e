/*
 * Gives the recharge entry points of RechargeManager the names its callers use, each passing its
 * arguments straight through.
 */
package app.recharge;

import android.app.Activity;

import recharge.RechargeManager;

/**
 * RechargeManager under the names that the app.recharge callers use.
 */
public class RechargePayment extends RechargeManager {

    public RechargePayment(Activity activity) {
        super(activity);
    }

    /**
     * The cost is a double here, whereas pay takes an int price and goes to startRecharge.
     */
    public void dispatchRecharge(int type, int productId, double cost, int roomId) {
        recharge(type, productId, cost, roomId);
    }

    public void pay(int type, int productId, int price) {
        startRecharge(type, productId, price);
    }

    /**
     * Does the same as clearCallbacks.
     */
    public void refresh() {
        cancelCallbacks();
    }

    public void clearCallbacks() {
        cancelCallbacks();
    }

    public void destroy() {
        release();
    }
}
