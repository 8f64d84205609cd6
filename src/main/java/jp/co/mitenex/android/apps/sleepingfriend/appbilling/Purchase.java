/*
 * Immutable record of one verified order: the constructor stores its six arguments unchanged in
 * public final fields. Nothing is validated, so null ids or payloads pass straight through to
 * whoever reads them.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

/**
 * One order read from the signed purchase data by BillingSecurity.verifyPurchases.
 */
public final class Purchase {
    /**
     * Holds the order's state as converted from its code; BuyTest reads REFUNDED back here for an
     * order whose code was 2.
     */
    public final PurchaseState purchaseState;
    /**
     * Notification id of the order, or null when the data has none.
     */
    public final String notificationId;
    public final String productId;
    public final String orderId;
    public final long purchaseTime;
    /**
     * Payload given with the purchase request, or null.
     */
    public final String developerPayload;

    public Purchase(PurchaseState purchaseState, String notificationId, String productId,
            String orderId, long purchaseTime, String developerPayload) {
        this.purchaseState = purchaseState;
        this.notificationId = notificationId;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}
