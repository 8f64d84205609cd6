/*
 * One callback; since it runs off the UI thread, implementers must post any view changes
 * themselves.
 */
package app.conversion.sdk.listener;

/**
 * Told when ads cannot be loaded because there is no network. The call comes from the loading
 * thread, not the UI thread.
 */
public interface OfflineListener {

	void onNetworkUnreachable();
}
