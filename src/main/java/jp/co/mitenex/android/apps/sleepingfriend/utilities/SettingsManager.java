/*
 * Lazily creates one shared instance that keeps the first context it is given and the AppSettings
 * store obtained from it. clone always throws, so the instance cannot be copied that way.
 */
package jp.co.mitenex.android.apps.sleepingfriend.utilities;

import android.content.Context;

public final class SettingsManager {
	private AppSettings store;
	private static SettingsManager instance = null;
	private Context context;

	private SettingsManager(Context context) {
		this.context = context;
		this.store = AppSettings.getInstance(this.context);
	}

	public synchronized static SettingsManager getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsManager(context);
		}
		return instance;
	}

	@Override
    protected final Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
}
