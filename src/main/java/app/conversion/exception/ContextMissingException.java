/*
 * Unchecked, so any SDK call can throw it without declaring it.
 */
package app.conversion.exception;

/**
 * Thrown when an SDK method needs the context before AdTracker.setContext has been called.
 */
public final class ContextMissingException extends RuntimeException {

	public ContextMissingException() {
	}
}
