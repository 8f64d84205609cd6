package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.View;

/**
 * Billing callbacks for BuyActivity. The flow matches ActivityBuyBillingObserver, but voice pack IDs
 * are built from the detected character.
 */
public final class BuyBillingObserver extends jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseObserver {
	final BuyActivity activity;

	public BuyBillingObserver(BuyActivity activity,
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
			// RESULT_OK only means the request was sent. Ownership is reported later through
			// onPurchaseStateChange.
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
		// A null signature gives just the state name. Otherwise the text is state, newline, tab,
		// signature.
		if (signature == null) {
			activity.logProductActivity(itemId, state.toString());
		} else {
			activity.logProductActivity(itemId, state +"\n\t"+ signature);
			
		}
		if (state == jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseState.PURCHASED) {
			activity.knownItems.add(itemId);
			// The prefix is read on every check, so a prefix "p" matches only "p.voicepack1".
			// Because equals is called on the built string, a null itemId simply fails to match.
			if ((activity.preferences.detectCharacter()+".voicepack1").equals(itemId)) {
				activity.boughtText1.setVisibility(View.VISIBLE);
				activity.voicePack1Button.setVisibility(View.INVISIBLE);
				activity.voicePack1Label.setVisibility(View.INVISIBLE);
				activity.price1Text.setVisibility(View.INVISIBLE);
				activity.preferences.setBoughtPack1(activity.active);
			}
			else if ((activity.preferences.detectCharacter()+".voicepack2").equals(itemId)) {
				activity.boughtText2.setVisibility(View.VISIBLE);
				activity.voicePack2Button.setVisibility(View.INVISIBLE);
				activity.voicePack2Label.setVisibility(View.INVISIBLE);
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
		// The flag is set only on RESULT_OK; errors are logged and leave it unchanged.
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
			// Buttons are enabled only after billing support is confirmed; otherwise dialog 2 is
			// shown.
			activity.RestoreOwnedItems();
			activity.voicePack1Button.setEnabled(true);
			activity.voicePack2Button.setEnabled(true);
		} else {
			activity.showDialog(2);
		}
	}
}
