/*
 * Checked, with no message; the type alone tells the caller why.
 */
package app.conversion.exception;

/**
 * Thrown when the activity may not show ads, for example when there is no network.
 */
public final class PermissionException extends Exception {

	public PermissionException() {
	}
}
