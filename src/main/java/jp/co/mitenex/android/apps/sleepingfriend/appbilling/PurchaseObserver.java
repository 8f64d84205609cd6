/*
 * Base class that each billing screen extends to receive the four billing callbacks. Its only
 * state is the handler, which PurchaseObserverRegistry reads directly to post each callback. A
 * subclass must therefore pass a handler tied to the thread its callback work needs.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing responses for one screen. PurchaseObserverRegistry posts every callback to
 * the handler given here, so the callbacks run on that handler's thread.
 */
public abstract class PurchaseObserver {
    /**
     * Handler the callbacks are posted to.
     */
    final Handler handler;

    /**
     * @param activity the screen the responses are for; subclasses keep their own reference
     * @param handler handler the callbacks are run on
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        // The handler is not checked here; a null one makes the registry's post throw
        // NullPointerException when a response arrives.
        this.handler = handler;
    }

    /**
     * Called with the result of the billing support check.
     */
    public abstract void onBillingSupported(boolean supported);

    /**
     * Called when a reported order changes state.
     *
     * @param state the new state of the order
     * @param itemId the product id of the order
     * @param signature the developer payload of the order, may be null
     */
    public abstract void onPurchaseStateChange(PurchaseState state, String itemId, String signature);

    /**
     * Called with the service's answer to a purchase request.
     */
    public abstract void onRequestPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);

    /**
     * Called with the service's answer to a restore transactions request.
     */
    public abstract void onRestoreTransactionsResponse(ResponseCode responseCode);
}
