/*
 * Adds nothing to HttpGet; it is the request type that the SDK senders execute.
 */
package app.conversion.sdk.http;

import org.apache.http.client.methods.HttpGet;

/**
 * A GET request to the ad server.
 */
public final class AdRequest extends HttpGet {

	public AdRequest(String url) {
		super(url);
	}
}
