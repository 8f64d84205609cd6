/*
 * Runnable that merges the given product IDs into the activity's managed items.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import java.util.Set;

final class AddItemsRunnable implements Runnable {
	final Dungeons activity;
	private final Set items;

	AddItemsRunnable(Dungeons activity, Set items) {
		this.activity = activity;
		this.items = items;
	}
	
	/** {@inheritDoc} */
	@Override
	public void run() {
		activity.managedItems.addAll(items);
		// Handing the set back makes the adapter redraw its rows.
		activity.itemAdapter.setManagedItems(activity.managedItems);
	}
}
