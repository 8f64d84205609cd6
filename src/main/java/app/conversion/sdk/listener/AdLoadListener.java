package app.conversion.sdk.listener;

import app.conversion.sdk.exception.HttpStatusException;
import app.conversion.sdk.exception.NetworkTimeoutException;

/**
 * Told how a page of ads was loaded. The calls come from the loading thread, not the UI thread.
 */
public interface AdLoadListener {

	/** A page of ads was loaded. */
	void onAdsLoaded();

	/** The server answered with an error, or its answer could not be read. */
	void onLoadError(HttpStatusException e);

	/** The server did not answer in time. */
	void onTimeout(NetworkTimeoutException e);
}
