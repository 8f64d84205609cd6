/*
 * Routes billing responses to whichever observer is current. register and unregister swap a single
 * static slot under the class lock. Each delivery method takes a snapshot of that slot and then
 * queues a Runnable on the snapshot's handler. The callback therefore runs later on that handler's
 * thread, with the arguments captured at call time.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

import android.util.Log;

/**
 * Holds the one observer of the screen in front and hands each billing response to it, posted on
 * the observer's handler. A response that arrives while nothing is registered is dropped.
 */
public final class PurchaseObserverRegistry {
    private static final String TAG = "PurchaseObserverRegistry";

    /**
     * Read and written only inside synchronized static methods of this class, so the class object
     * is the lock guarding it.
     */
    private static PurchaseObserver sObserver;

    private PurchaseObserverRegistry() {
    }

    /**
     * Makes the observer the receiver of the following responses, replacing any earlier one.
     */
    public static synchronized void register(PurchaseObserver observer) {
        sObserver = observer;
    }

    /**
     * Removes the registered observer.
     */
    public static synchronized void unregister() {
        sObserver = null;
    }

    private static synchronized PurchaseObserver observer() {
        if (sObserver == null) {
            Log.d(TAG, "no observer registered, response dropped");
        }
        return sObserver;
    }

    static void billingSupported(final boolean supported) {
        // The snapshot is used after the lock is released, so a response read just before
        // unregister still reaches the old observer.
        final PurchaseObserver observer = observer();
        if (observer != null) {
            // post only queues the call and returns at once; if the handler's looper has quit, the
            // callback is lost without notice.
            observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onBillingSupported(supported);
                }
            });
        }
    }

    static void requestPurchaseResponse(final PurchaseRequest request, final ResponseCode responseCode) {
        final PurchaseObserver observer = observer();
        if (observer != null) {
            observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    /**
     * productId and developerPayload reach the observer as its itemId and signature parameters.
     */
    static void purchaseStateChanged(final PurchaseState state, final String productId,
            final String developerPayload) {
        final PurchaseObserver observer = observer();
        if (observer != null) {
            observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onPurchaseStateChange(state, productId, developerPayload);
                }
            });
        }
    }

    static void restoreTransactionsResponse(final ResponseCode responseCode) {
        final PurchaseObserver observer = observer();
        if (observer != null) {
            observer.handler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onRestoreTransactionsResponse(responseCode);
                }
            });
        }
    }
}
