package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;

/**
 * Billing callbacks for BuyActivity. Each result goes to BuyActivity.logProductActivity with the product
 * ID and a status text, and purchases also update the voice pack views.
 */
public final class ActivityBuyBillingObserver extends jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseObserver {
	final BuyActivity activity;

	public ActivityBuyBillingObserver(BuyActivity activity,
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
		// purchase must be non-null, since its productId is read before any branch.
		Log.d("Dungeons", purchase.productId+": "+ result);

		if (result == jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode.RESULT_OK) {
			Log.i("Dungeons", "purchase was successfully sent to server");
			// RESULT_OK only means the request reached the server. The item counts as bought only
			// when onPurchaseStateChange reports PURCHASED.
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
		Log.i("Dungeons", "***** start ***********");
		if (signature == null) {
			// With no signature only the state name is passed. Otherwise the text is state,
			// newline, tab, signature, e.g. "PURCHASED\n\t" followed by the signature.
			activity.logProductActivity(itemId, state.toString());
		} else {
			activity.logProductActivity(itemId, state +"\n\t"+ signature);
			
		}
		Log.i("Dungeons", "***** before purchased invoked***********");
		// Views and stored flags change only for PURCHASED; other states are only reported.
		if (state == jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseState.PURCHASED) {
			Log.i("Dungeons","***** purchased ***********"+itemId);
			activity.knownItems.add(itemId);
			// Product IDs here are fixed strings, and itemId must be non-null because equals is
			// called on it. Any other ID is added to knownItems with no view change.
			if (itemId.equals("1tomoya.voicepack1")) {
				Log.i("Dungeons", "purchase was successfully sent to server");
				activity.boughtText1.setVisibility(View.VISIBLE);
				activity.voicePack1Button.setVisibility(View.INVISIBLE);
				activity.price1Text.setVisibility(View.INVISIBLE);
				activity.preferences.setBoughtPack1(activity.active);
			}
			else if (itemId.equals("2tomoya.voicepack2")) {
				activity.boughtText2.setVisibility(View.VISIBLE);
				activity.voicePack2Button.setVisibility(View.INVISIBLE);
				activity.preferences.setBoughtPack2(activity.active);
				activity.price2Text.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}

	/**
	 * Called with the response to a restore transactions request.
	 * 
	 * @param responseCode
	 *            the request result code.
	 */
	@Override
	public void onRestoreTransactionsResponse(jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode responseCode) {
		// db_initialized is written only on RESULT_OK; an error leaves the stored value as it was.
		if (responseCode == jp.co.mitenex.android.apps.sleepingfriend.appbilling.ResponseCode.RESULT_OK) {
			Log.d("Dungeons", "completed RestoreTransactions request");
			// Mark the purchase database as initialized.
			SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("db_initialized", true);
			// commit() writes synchronously before returning.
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
			// The voice pack buttons become usable only after support is confirmed. Without
			// support, dialog 2 is shown and the buttons are left as they were.
			activity.RestoreOwnedItems();
			activity.voicePack1Button.setEnabled(true);
			activity.voicePack2Button.setEnabled(true);
		} else {
			activity.showDialog(2);
		}
	}
}
