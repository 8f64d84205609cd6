package jp.co.mitenex.android.apps.sleepingfriend.activities;

/**
 * Class representing an in-app item defined by a product ID, a label resource ID,
 * and the management type.
 */
final class ListItem {
	public String productId;
	/**
	 * String resource ID; the adapter resolves it with Context.getString for the spinner label.
	 */
	public int labelResId;
	public ManagementType type;

	public ListItem(String productId, int labelId, ManagementType type) {
		this.productId = productId;
		this.labelResId = labelId;
		this.type = type;
	}
}
