/*
 * Each public method wraps one request object and passes it to runOrQueue, which either runs it on
 * the connected service or queues it and binds. onServiceConnected drains the queue. Every request
 * class builds its bundle with makeRequestBundle, calls sendBillingRequest, and hands the response
 * code to its own responseCodeReceived. All requests share the context, service, bound flag and
 * queue, so setContext must come before the first request, and unbind when the owner is destroyed.
 * A successful purchase request chains a GET_PURCHASE_INFORMATION request, whose signed data goes
 * through purchaseStateChanged.
 */
package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

import com.android.vending.billing.IMarketBillingService;

/**
 * Sends the app's billing requests to the market's billing service. Requests wait in a queue until
 * the service is bound and then run in order; each answer goes to PurchaseObserverRegistry, and
 * purchase data passes BillingSecurity.verifyPurchases before it is recorded or reported.
 */
public class BillingService implements ServiceConnection {
    private static final String TAG = "BillingService";

    /**
     * setPackage limits the bind intent to the market app's package, so no other app's service
     * with this action can answer.
     */
    private static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    private static final String MARKET_PACKAGE = "com.android.vending";

    // Keys and values of the request bundles.
    private static final String BILLING_REQUEST = "BILLING_REQUEST";
    private static final String API_VERSION = "API_VERSION";
    private static final String PACKAGE_NAME = "PACKAGE_NAME";
    private static final String ITEM_ID = "ITEM_ID";
    private static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    private static final String NONCE = "NONCE";
    private static final String NOTIFY_IDS = "NOTIFY_IDS";

    // Keys of the response bundles.
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String NOTIFY_ID = "NOTIFY_ID";
    private static final String SIGNED_DATA = "signed_data";
    private static final String SIGNATURE = "signature";

    /**
     * Read by runOrQueue, unbind and makeRequestBundle, so it must be set before the first
     * request.
     */
    private Context context;

    /**
     * The bound service, or null while not connected.
     */
    private IMarketBillingService service;
    /**
     * True from a successful bindService until unbind. It stays true after a disconnect, so
     * runOrQueue queues without binding again while the connection is re-established.
     */
    private boolean bound;

    /**
     * Requests made before the service was connected, run in order once it is.
     */
    private final LinkedList pendingRequests = new LinkedList();

    /**
     * Sets the context the service is bound through and whose package name the requests carry.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Asks whether in-app billing is supported; the answer goes to onBillingSupported.
     *
     * @return false if the service could not be reached
     */
    public boolean checkBillingSupported() {
        return runOrQueue(new CheckBillingSupported());
    }

    /**
     * Requests a purchase; the answer goes to onRequestPurchaseResponse and the order's state to
     * onPurchaseStateChange.
     *
     * @param developerPayload payload sent with the request, may be null
     * @return false if the service could not be reached
     */
    public boolean requestPurchase(String productId, String developerPayload) {
        return runOrQueue(new RequestPurchase(productId, developerPayload));
    }

    /**
     * Asks for every order of the user again; each goes to onPurchaseStateChange, then the answer to
     * onRestoreTransactionsResponse.
     *
     * @return false if the service could not be reached
     */
    public boolean restoreTransactions() {
        return runOrQueue(new RestoreTransactions());
    }

    /**
     * Unbinds from the service and drops the requests still waiting.
     */
    public void unbind() {
        // Dropped requests get no responseCodeReceived call. With bound false and service null,
        // the next request binds again.
        pendingRequests.clear();
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
    }

    /**
     * Runs the request now when connected, otherwise queues it and binds to the service.
     */
    private boolean runOrQueue(BillingRequest request) {
        // Example: the first request with no connection is queued and binds, returning true. A
        // second one before onServiceConnected is only queued, since bound is already true. Both
        // then run in that order.
        if (service != null) {
            // Inside onServiceConnected, service is already set, so a request chained from run,
            // such as GetPurchaseInformation, runs at once instead of joining the queue.
            return request.runRequest();
        }
        // True here means accepted, not answered; the answer arrives later through the request's
        // callbacks.
        pendingRequests.add(request);
        if (!bound) {
            Intent intent = new Intent(BIND_ACTION);
            intent.setPackage(MARKET_PACKAGE);
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!bound) {
                Log.w(TAG, "could not bind to the billing service");
                // A failed bind clears the whole queue, earlier requests included, and none of
                // them gets a callback.
                pendingRequests.clear();
                return false;
            }
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // asInterface returns null for a null binder, and the check below the loop handles that
        // case.
        service = IMarketBillingService.Stub.asInterface(binder);
        while (!pendingRequests.isEmpty()) {
            BillingRequest request = (BillingRequest) pendingRequests.removeFirst();
            // A request that cannot run still reports RESULT_SERVICE_UNAVAILABLE through its own
            // callback, so every drained request gets an answer.
            if (!request.runRequest()) {
                request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
            }
        }
        if (service == null) {
            // The binder was not a billing service; bind again on the next request.
            unbind();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The queue and the bound flag are kept; with BIND_AUTO_CREATE the system reconnects, and
        // onServiceConnected then drains any requests queued meanwhile.
        service = null;
    }

    /**
     * Verifies the signed purchase data, records each PURCHASED order and reports every order.
     */
    private void purchaseStateChanged(String signedData, String signature) {
        ArrayList purchases = BillingSecurity.verifyPurchases(signedData, signature);
        // Null from verification means nothing is recorded or reported for this data.
        if (purchases == null) {
            return;
        }
        for (Object o : purchases) {
            Purchase purchase = (Purchase) o;
            // verifyPurchases lets a PURCHASED order through only with a verified signature.
            if (purchase.purchaseState == PurchaseState.PURCHASED) {
                // Each PURCHASED order opens, updates and closes its own PurchaseDatabase; orders
                // in other states are reported but not stored.
                PurchaseDatabase db = new PurchaseDatabase(context);
                db.updatePurchase(purchase.orderId, purchase.productId, purchase.purchaseState,
                        purchase.purchaseTime, purchase.developerPayload);
                db.close();
            }
            // Reported after the database write, so an observer that reads the database already
            // sees the order.
            PurchaseObserverRegistry.purchaseStateChanged(purchase.purchaseState, purchase.productId,
                    purchase.developerPayload);
        }
    }

    private static ResponseCode responseCode(Bundle response) {
        // A bundle without RESPONSE_CODE is read as RESULT_ERROR's ordinal before fromCode maps
        // it.
        return ResponseCode.fromCode(response.getInt(RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal()));
    }

    /**
     * One request to the service.
     */
    private abstract class BillingRequest {
        /**
         * Sends the request and reports the answer.
         */
        abstract void run() throws RemoteException;

        /**
         * Reports the response code of the request.
         */
        abstract void responseCodeReceived(ResponseCode responseCode);

        /**
         * Runs the request on the connected service.
         *
         * @return false if there is no service or it failed
         */
        boolean runRequest() {
            // Checked again because onServiceDisconnected can clear service between queueing and
            // running.
            if (service == null) {
                return false;
            }
            try {
                run();
                return true;
            } catch (RemoteException e) {
                // Only RemoteException is caught here; when run returns normally, it has already
                // reported its answer.
                Log.w(TAG, "billing request failed", e);
                return false;
            }
        }

        /**
         * Every request carries the method name, API version 1 and this app's package name;
         * subclasses add their own keys.
         */
        Bundle makeRequestBundle(String method) {
            Bundle request = new Bundle();
            request.putString(BILLING_REQUEST, method);
            request.putInt(API_VERSION, 1);
            request.putString(PACKAGE_NAME, context.getPackageName());
            return request;
        }
    }

    private final class CheckBillingSupported extends BillingRequest {
        @Override
        void run() throws RemoteException {
            Bundle response = service.sendBillingRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
            responseCodeReceived(responseCode(response));
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            // Only RESULT_OK counts as supported; any other code, including the unavailable code
            // after a failed run, reports false.
            PurchaseObserverRegistry.billingSupported(responseCode == ResponseCode.RESULT_OK);
        }
    }

    private final class RequestPurchase extends BillingRequest {
        private final String productId;
        private final String developerPayload;

        RequestPurchase(String productId, String developerPayload) {
            this.productId = productId;
            this.developerPayload = developerPayload;
        }

        @Override
        void run() throws RemoteException {
            Bundle request = makeRequestBundle("REQUEST_PURCHASE");
            request.putString(ITEM_ID, productId);
            // A null payload is left out of the bundle rather than sent as null.
            if (developerPayload != null) {
                request.putString(DEVELOPER_PAYLOAD, developerPayload);
            }
            Bundle response = service.sendBillingRequest(request);
            ResponseCode code = responseCode(response);
            // The observer hears the purchase response before the order's state is asked for.
            responseCodeReceived(code);
            if (code == ResponseCode.RESULT_OK) {
                // The new order's state is asked for at once.
                runOrQueue(new GetPurchaseInformation(response.getString(NOTIFY_ID)));
            }
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            PurchaseObserverRegistry.requestPurchaseResponse(
                    new PurchaseRequest(productId, developerPayload), responseCode);
        }
    }

    private final class GetPurchaseInformation extends BillingRequest {
        private final String notifyId;

        GetPurchaseInformation(String notifyId) {
            this.notifyId = notifyId;
        }

        @Override
        void run() throws RemoteException {
            Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
            // Each state query gets a fresh nonce from BillingSecurity.
            request.putLong(NONCE, BillingSecurity.nextNonce());
            // Asks only for the one notification id returned by the purchase response.
            request.putStringArray(NOTIFY_IDS, new String[] { notifyId });
            Bundle response = service.sendBillingRequest(request);
            ResponseCode code = responseCode(response);
            // On RESULT_OK no response callback runs; the outcome is reported only through
            // purchaseStateChanged.
            if (code == ResponseCode.RESULT_OK) {
                purchaseStateChanged(response.getString(SIGNED_DATA), response.getString(SIGNATURE));
            } else {
                responseCodeReceived(code);
            }
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            // No observer callback answers this request.
            Log.w(TAG, "GET_PURCHASE_INFORMATION returned " + responseCode);
        }
    }

    private final class RestoreTransactions extends BillingRequest {
        @Override
        void run() throws RemoteException {
            Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
            request.putLong(NONCE, BillingSecurity.nextNonce());
            Bundle response = service.sendBillingRequest(request);
            ResponseCode code = responseCode(response);
            // Orders are stored and reported before responseCodeReceived runs, so observers hear
            // the restore result last; on other codes only the result is reported.
            if (code == ResponseCode.RESULT_OK) {
                purchaseStateChanged(response.getString(SIGNED_DATA), response.getString(SIGNATURE));
            }
            responseCodeReceived(code);
        }

        @Override
        void responseCodeReceived(ResponseCode responseCode) {
            PurchaseObserverRegistry.restoreTransactionsResponse(responseCode);
        }
    }
}
