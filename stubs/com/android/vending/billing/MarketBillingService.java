/*
 * Stand-in for the market app's in-app billing service (the host BillingService binds to with the
 * action "com.android.vending.billing.MarketBillingService.BIND"), used only so the app's code can
 * run here. It says billing is supported, accepts every purchase request and reports every order
 * unpaid (CANCELED) with an empty signature.
 *
 * A test registers an instance with Robolectric as the binder for the BIND intent, e.g.
 *   Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND")
 *       .setPackage("com.android.vending");
 *   shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
 *       bind, new ComponentName("com.android.vending", MarketBillingService.class.getName()),
 *       new MarketBillingService());
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the billing requests from the orders it has recorded in memory.
 */
public class MarketBillingService extends IMarketBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int RESULT_ERROR = 6;

	/**
	 * One accepted purchase request.
	 */
	private static final class Order {
		String notificationId;
		String orderId;
		String packageName;
		String productId;
		long purchaseTime;
		String developerPayload;
	}

	private final List<Order> orders = new ArrayList<Order>();
	private int nextOrder = 1;

	/**
	 * The purchaseState every order is reported with: 1 (CANCELED, unpaid).
	 */
	private static final int PURCHASE_STATE_CANCELED = 1;

	/** {@inheritDoc} */
	@Override
	public synchronized Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		String method = request.getString("BILLING_REQUEST");
		if ("CHECK_BILLING_SUPPORTED".equals(method)) {
			response.putInt("RESPONSE_CODE", RESULT_OK);
		} else if ("REQUEST_PURCHASE".equals(method)) {
			Order order = new Order();
			order.notificationId = "notify-" + nextOrder;
			order.orderId = "order-" + nextOrder;
			nextOrder++;
			order.packageName = request.getString("PACKAGE_NAME");
			order.productId = request.getString("ITEM_ID");
			order.purchaseTime = System.currentTimeMillis();
			order.developerPayload = request.getString("DEVELOPER_PAYLOAD");
			orders.add(order);
			response.putInt("RESPONSE_CODE", RESULT_OK);
			// Answers with NOTIFY_ID and no PURCHASE_INTENT or REQUEST_ID. The market's service
			// instead returns a pending intent for its purchase screen and sends notify IDs later
			// by broadcast.
			response.putString("NOTIFY_ID", order.notificationId);
		} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
			String[] notifyIds = request.getStringArray("NOTIFY_IDS");
			List<String> wanted = notifyIds == null ? new ArrayList<String>() : Arrays.asList(notifyIds);
			List<Order> reported = new ArrayList<Order>();
			for (Order order : orders) {
				if (wanted.contains(order.notificationId)) {
					reported.add(order);
				}
			}
			putSignedData(response, request.getLong("NONCE"), reported);
		} else if ("RESTORE_TRANSACTIONS".equals(method)) {
			putSignedData(response, request.getLong("NONCE"), orders);
		} else {
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		}
		return response;
	}

	/**
	 * Puts the orders as signed_data JSON with an empty signature.
	 */
	private void putSignedData(Bundle response, long nonce, List<Order> reported) {
		try {
			JSONArray jOrders = new JSONArray();
			for (Order order : reported) {
				JSONObject jOrder = new JSONObject();
				jOrder.put("notificationId", order.notificationId);
				jOrder.put("orderId", order.orderId);
				jOrder.put("packageName", order.packageName);
				jOrder.put("productId", order.productId);
				jOrder.put("purchaseTime", order.purchaseTime);
				jOrder.put("purchaseState", PURCHASE_STATE_CANCELED);
				if (order.developerPayload != null) {
					jOrder.put("developerPayload", order.developerPayload);
				}
				jOrders.put(jOrder);
			}
			JSONObject data = new JSONObject();
			data.put("nonce", nonce);
			data.put("orders", jOrders);
			response.putInt("RESPONSE_CODE", RESULT_OK);
			// The order data comes back in the response bundle here, whereas the market's service
			// delivers signed data and signature in a PURCHASE_STATE_CHANGED broadcast.
			response.putString("signed_data", data.toString());
			response.putString("signature", "");
		} catch (JSONException e) {
			response.putInt("RESPONSE_CODE", RESULT_ERROR);
		}
	}
}
