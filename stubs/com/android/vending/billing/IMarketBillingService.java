/*
 * Stand-in for the market app's in-app billing service interface (the AIDL interface the market
 * app publishes), used only so the app's code can compile and run here. It holds just what
 * BillingService calls: sendBillingRequest and Stub.asInterface for a binder in this process.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The market's billing service: takes one request bundle and answers with one response bundle.
 */
public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	/**
	 * Base of a service implementation in this process.
	 */
	public static abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the service behind a binder of this process, or null when there is none.
		 */
		public static IMarketBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMarketBillingService) {
				return (IMarketBillingService) iin;
			}
			// A binder from another process gives null here, unlike an AIDL-generated Stub, which
			// wraps such a binder in a Proxy.
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
