/*
 * Gives each ad request a ready client. TIMEOUT bounds the connect and each socket read
 * separately, so one request can take longer than 10 s in total. The User-Agent is read from
 * AdTracker when the client is built.
 */
package app.conversion.sdk.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import device.AdTracker;

/**
 * HTTP client for the ad server: connect and read timeouts, and the SDK's User-Agent.
 * The caller shuts down its connection manager when done.
 */
public final class AdHttpClient extends DefaultHttpClient {

	/** The connect and read timeout in ms. */
	private static final int TIMEOUT = 10000;

	public AdHttpClient() {
		super();
		HttpParams params = getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpProtocolParams.setUserAgent(params, AdTracker.getUserAgent());
	}
}
