package payment;

/**
 * The product of the recharge order that was placed last.
 */
public class RechargeRecord {
    private static int productId;

    public static void setProductId(int productId) {
        RechargeRecord.productId = productId;
    }
}
