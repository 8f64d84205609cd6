/*
 * Immutable pair of product id and payload, passed back unchanged to the observer with the
 * service's answer.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

/**
 * The parameters of a purchase request, handed back to the observer with the service's answer.
 */
public final class PurchaseRequest {
    public final String productId;
    /**
     * Payload sent with the request, may be null.
     */
    public final String developerPayload;

    public PurchaseRequest(String productId, String developerPayload) {
        this.productId = productId;
        this.developerPayload = developerPayload;
    }
}
