package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

/**
 * Billing callbacks for Dungeons. Purchase states feed managedItems, the spinner adapter and the
 * purchase cursor.
 */
final class DungeonsBillingObserver extends jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseObserver {
	final Dungeons activity;

	public DungeonsBillingObserver(Dungeons activity,
			Handler handler) {
		super(activity, handler);
		this.activity = activity;
	}

	/**
	 * Called with the response to a purchase request.
	 * 
	 * @param purchase
	 *            the purchase parameters used for the request.
	 * @param result
	 *            the result of the purchase request.
	 */
	@Override
	public void onRequestPurchaseResponse(jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseRequest purchase, jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode result) {
		// purchase must be non-null; its productId is read before any branch.
		Log.d("Dungeons", purchase.productId+": "+ result);

		if (result == jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode.RESULT_OK) {
			Log.i("Dungeons", "purchase was successfully sent to server");
			activity.logProductActivity(purchase.productId, "sending purchase request");
		} else if (result == jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode.RESULT_USER_CANCELED) {
			Log.i("Dungeons", "user canceled purchase");
			activity.logProductActivity(purchase.productId, "dismissed purchase dialog");
		} else {
			Log.i("Dungeons", "purchase failed");
			activity.logProductActivity(purchase.productId, "request purchase returned " + result);
		}
	}

	/**
	 * Called when the state of a purchase changes.
	 * 
	 * @param state
	 *            the new purchase state.
	 * @param itemId
	 *            the product ID of the item.
	 * @param signature
	 *            extra text appended to the logged entry, may be null.
	 */
	@Override
	public void onPurchaseStateChange(jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseState state, String itemId, String signature) {
		Log.i("Dungeons","onPurchaseStateChange() itemId: "+ itemId +" "+ state);
		// A null signature passes just the state name. Otherwise the text is state, newline, tab,
		// signature.
		if (signature == null) {
			activity.logProductActivity(itemId, state.toString());
		} else {
			activity.logProductActivity(itemId, state +"\n\t"+ signature);
			
		}
		if (state == jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseState.PURCHASED) {
			// Only PURCHASED adds to managedItems, and no state ever removes an item.
			activity.managedItems.add(itemId);
		}
		// Runs for every state, not just PURCHASED, so the adapter and purchase cursor refresh on
		// each change.
		activity.itemAdapter.setManagedItems(activity.managedItems);
		activity.purchaseCursor.requery();
	}

	/**
	 * Called with the response to a restore transactions request.
	 * 
	 * @param responseCode
	 *            the request result code.
	 */
	@Override
	public void onRestoreTransactionsResponse(jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode responseCode) {
		// db_initialized is written only on RESULT_OK; on error it keeps its earlier value.
		if (responseCode == jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode.RESULT_OK) {
			Log.d("Dungeons", "completed RestoreTransactions request");
			// Mark the purchase database as initialized.
			SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("db_initialized", true);
			edit.commit();
		} else {
			Log.d("Dungeons", "RestoreTransactions error: " + responseCode);
		}
	}

	/**
	 * Called when the availability of the in-app billing is checked.
	 * 
	 * @param supported
	 *            true if in-app billing is supported.
	 */
	@Override
	public void onBillingSupported(boolean supported) {
		Log.i("Dungeons", "supported: " + supported);
		if (supported) {
			// Purchase buttons are enabled only once support is confirmed; without it, dialog 2 is
			// shown instead.
			activity.restoreOwnedItems();
			activity.buyButton.setEnabled(true);
			activity.payloadEditButton.setEnabled(true);
		} else {
			activity.showDialog(2);
		}
	}
}
