/*
 * Holds a list of strings with one selected index, as the model behind a picker wheel. Blank
 * entries are dropped when it is built from an array, and next and previous move the selection one
 * step without leaving the list.
 */
package jp.co.mitenex.android.apps.sleepingfriend.component;

import java.util.ArrayList;

public final class PickerItems {
	public PickerItems()
	{

	}
	public PickerItems(String[] items)
    {
        this.populate(items);
    }
	protected int selectedIndex;
	protected ArrayList items;
	private void populate(String[] items)
	{
		this.items = new ArrayList();
		for(String item : items){
			// Entries that are empty after trimming are skipped, so indexes refer to the filtered
			// list, not the input array.
			if(!item.trim().equals("")) 
			    this.items.add(item);
		}
	}
    public final int getIndex()
    {
        return this.selectedIndex;
    }
    public final String getItem(int position)
    {
    	return (String)this.items.get(position);
    }
	public final void setSelectedItem(String item)
    {
        // An item not in the list sets the index to -1.
        this.selectedIndex = this.items.indexOf(item);
    }
	public final int getSelectedIndex()
    {
        return this.selectedIndex;
    }
	public final String getSelectedItem()
    {
        return (String)this.items.get(this.selectedIndex);
    }
	public final int getCount()
    {
        return this.items.size();
    }
    public final int next()
    {
        if (this.selectedIndex < this.items.size() - 1) {
            this.selectedIndex++;
        }

        return this.selectedIndex;
    }
    public final int previous()
    {
        if (this.selectedIndex > 0) {
            this.selectedIndex--;
        }

        return this.selectedIndex;
    }
}
