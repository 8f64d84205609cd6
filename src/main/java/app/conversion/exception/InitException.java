/*
 * Checked, so callers must handle a failed start; it carries only a message.
 */
package app.conversion.exception;

/**
 * Thrown when the SDK cannot be initialised, for example when the security check fails.
 */
public final class InitException extends Exception {

	public InitException(String msg) {
		super(msg);
	}
}
