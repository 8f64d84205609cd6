package jp.co.mitenex.android.apps.sleepingfriend.activities;

/**
 * Management type of an in-app item. Managed items are disabled in the item list
 * once they have been purchased; unmanaged items stay enabled.
 */
enum ManagementType {
	/**
	 * ManagedItemAdapter checks only MANAGED; anything else stays enabled.
	 */
	MANAGED, UNMANAGED
}
