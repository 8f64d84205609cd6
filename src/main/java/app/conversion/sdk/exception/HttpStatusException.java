/*
 * Checked; built either from a message about the status or from the cause that made the answer
 * unreadable.
 */
package app.conversion.sdk.exception;

/**
 * Thrown when the ad server answers with a status other than 200, or its answer cannot be read.
 */
public final class HttpStatusException extends Exception {

	public HttpStatusException(String msg) {
		super(msg);
	}

	public HttpStatusException(Throwable cause) {
		super(cause);
	}
}
