package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Spinner adapter that disables managed in-app items which were already bought.
 */
final class ManagedItemAdapter extends ArrayAdapter {
	private Set managedItems = new HashSet();
	private ListItem[] items;

	/**
	 * Labels are added in array order, so spinner position n always maps to items[n].
	 */
	public ManagedItemAdapter(Context context, ListItem[] items) {
		super(context, android.R.layout.simple_spinner_item);
		this.items = items;
		for (ListItem item : items) {
			add(context.getString(item.labelResId));
		}
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * Sets or updates managed items.
	 * 
	 * @param managedItems
	 *            the set of managed items
	 */
	public void setManagedItems(Set managedItems) {
		this.managedItems = managedItems;
		// The set is kept by reference, not copied. notifyDataSetChanged redraws rows with the new
		// enabled states.
		notifyDataSetChanged();
	}

	/** {@inheritDoc} */
	@Override
	public boolean areAllItemsEnabled() {
		// Bought managed items are disabled.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = super.getDropDownView(position, convertView, parent);
		// Row appearance follows isEnabled, so bought managed items show as disabled.
		row.setEnabled(isEnabled(position));
		return row;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isEnabled(int position) {
		ListItem item = items[position];
		// Unmanaged items are always enabled. A managed one is disabled once its productId is in
		// managedItems.
		return (item.type != ManagementType.MANAGED || !managedItems.contains(item.productId));
	}
}
