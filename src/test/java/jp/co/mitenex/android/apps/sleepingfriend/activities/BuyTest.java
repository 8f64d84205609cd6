/*
 * Robolectric tests of the purchase screens and of BillingSecurity's order check. Each test first
 * resets the singletons. The purchase tests then bind a MarketBillingService object as the service
 * for the billing intent, so the activities connect inside the test. Because billing callbacks are
 * posted to handlers, each test runs the main looper with idle before checking what a callback
 * changed.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import com.android.vending.billing.MarketBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.mitenex.android.apps.sleepingfriend.appbilling.BillingSecurity;
import jp.co.mitenex.android.apps.sleepingfriend.appbilling.Purchase;
import jp.co.mitenex.android.apps.sleepingfriend.appbilling.PurchaseState;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy screen, the Dungeons catalogue and the purchase check (GUIDE jobs 9 and 10). */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	/**
	 * Binding is matched on this action together with the com.android.vending package.
	 */
	private static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";
	private Application app;
	private MarketBillingService market;

	@Before
	public void setUp() {
		// Without this, singletons such as AppSettings would carry state over from an earlier
		// test.
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Puts the market stand-in in as the service bound for the billing intent. */
	private void installMarket() {
		market = new MarketBillingService();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", MarketBillingService.class.getName()), market);
	}

	@Test
	public void buyEnablesThePacksReportsTheRequestAndAnUnpaidOrderBuysNothing() {
		installMarket();
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		// Lets the connection and billing-supported callbacks queued on the main looper run before
		// the buttons are checked.
		AppTestSupport.idle(0);
		assertTrue(buy.voicePack1Button.isEnabled());
		assertTrue(buy.voicePack2Button.isEnabled());

		buy.voicePack1Button.performClick();
		AppTestSupport.idle(0);
		String log = buy.logTextView.getText().toString();
		assertTrue(log, log.contains("tomoya.voicepack1: sending purchase request"));
		// The order comes back CANCELED, so the pack flag stays false and the bought label stays
		// hidden.
		assertTrue(log, log.contains("tomoya.voicepack1: CANCELED"));
		assertFalse(AppSettings.getInstance(app).isBoughtPack1());
		assertEquals(View.INVISIBLE, buy.boughtText1.getVisibility());

		// Four simulated seconds later, the message popup is expected gone and the sub layout
		// shown again.
		AppTestSupport.idle(4000);
		assertEquals(View.GONE, buy.messagePopup.getVisibility());
		assertEquals(View.VISIBLE, buy.subLayout.getVisibility());
	}

	@Test
	public void withoutTheMarketTheCannotConnectDialogOffersLearnMore() {
		// With the action unbindable the connection fails, the cannot-connect dialog appears and
		// the buy buttons stay disabled.
		shadowOf(app).declareActionUnbindable(BIND);
		BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.cannot_connect_title), shadowOf(dialog).getTitle().toString());
		assertFalse(buy.voicePack1Button.isEnabled());

		// The negative button starts a VIEW intent for the help page, and its URL must have had
		// the %lang% placeholder filled in.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle(0);
		Intent help = shadowOf(buy).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertFalse(help.getDataString(), help.getDataString().contains("%lang%"));
	}

	@Test
	public void dungeonsOffersBothPacksAndBuysTheChosenOneWithThePayload() {
		installMarket();
		Dungeons dungeons = Robolectric.buildActivity(Dungeons.class).setup().get();
		AppTestSupport.idle(0);
		assertEquals(2, dungeons.itemAdapter.getCount());
		assertTrue(dungeons.itemAdapter.isEnabled(0));
		assertTrue(dungeons.itemAdapter.isEnabled(1));
		assertTrue(dungeons.buyButton.isEnabled());

		// The payload dialog's view is an EditText, and the text entered there becomes the
		// developer payload of the next request.
		dungeons.payloadEditButton.performClick();
		AlertDialog payload = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(payload).getView()).setText("gift");
		payload.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(0);
		((Spinner) dungeons.findViewById(R.id.item_choices)).setSelection(1);
		dungeons.buyButton.performClick();
		AppTestSupport.idle(0);
		String log = ((android.widget.TextView) dungeons.findViewById(R.id.log)).getText().toString();
		assertTrue(log, log.contains("tomoya.voicepack2: sending purchase request"));
		// The log prints the order state, then a newline and a tab before the payload.
		assertTrue(log, log.contains("CANCELED\n\tgift"));
		// A CANCELED order must not be added to the managed items.
		assertFalse(dungeons.managedItems.contains("tomoya.voicepack2"));
	}

	@Test
	public void purchaseCheckRejectsUnknownNoncesAndSkipsUnsignedPurchases() {
		// Two orders follow the nonce: one with state code 0 (PURCHASED) and one with state code 2
		// (REFUNDED).
		String orders = ",\"orders\":["
				+ "{\"purchaseState\":0,\"productId\":\"tomoya.voicepack1\",\"packageName\":\"p\",\"purchaseTime\":1},"
				+ "{\"purchaseState\":2,\"productId\":\"tomoya.voicepack2\",\"packageName\":\"p\",\"purchaseTime\":2}]}";
		// A nonce that nextNonce never issued makes the whole check return null.
		assertNull(BillingSecurity.verifyPurchases("{\"nonce\":42" + orders, ""));

		String data = "{\"nonce\":" + BillingSecurity.nextNonce() + orders;
		ArrayList purchases = BillingSecurity.verifyPurchases(data, "");
		// With an empty signature only the REFUNDED order comes back; the PURCHASED one is left
		// out.
		assertEquals(1, purchases.size());
		assertEquals(PurchaseState.REFUNDED, ((Purchase) purchases.get(0)).purchaseState);
		assertNull(BillingSecurity.verifyPurchases(data, "")); // the nonce is used up
	}
}
