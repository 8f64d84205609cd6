/*
 * Order states whose declaration order is their numeric code, so the constants must not be
 * reordered.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

/**
 * State of an order as the market reports it in the signed purchase data (0 to 2).
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    /**
     * Converts the "purchaseState" value of an order; a value out of range gives CANCELED.
     */
    public static PurchaseState fromCode(int code) {
        PurchaseState[] values = PurchaseState.values();
        if (code < 0 || code >= values.length) {
            return CANCELED;
        }
        // For example 2 gives REFUNDED, while 3 or -1 fall to CANCELED; values() returns a fresh
        // array on each call.
        return values[code];
    }
}
