/*
 * Checked; its only constructor wraps the cause of the timeout.
 */
package app.conversion.sdk.exception;

/**
 * Thrown when the ad server does not answer in time.
 */
public final class NetworkTimeoutException extends Exception {

	public NetworkTimeoutException(Throwable cause) {
		super(cause);
	}
}
