/*
 * Keeps one process-wide instance, built lazily by getInstance, that owns an AdLoader. The static
 * helpers verifyActivity, clear, getAds, hasMoreAds, getAdLoader and getData all read that
 * instance, so getInstance must have returned before any of them is called. loadList and
 * sendImpression start a new background task on each call. openUrl launches a view intent through
 * whatever context AdTracker last received. getInstance also dumps the stored conversion records
 * to the debug log when the configured level allows it.
 */
package app.conversion;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import app.adfeed.AdLoader;
import app.conversion.data.AdData;
import app.conversion.data.ConversionData;
import device.AdTracker;
import device.LogLevel;
import device.Logger;
import device.ObjectStringCodec;
import app.conversion.exception.InitException;
import app.conversion.exception.PermissionException;
import app.conversion.task.AdPageLoader;
import app.conversion.task.ImpressionSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is the interface between the client and the App Conversion sdk.
 */
public final class AdcManager implements LogSettings {
	
	/** The single instance. */
	private static AdcManager instance = null;
	
	/** The ad loader. */
	private AdLoader adLoader = null;
	
	private Object data;
	
	/**
	 * Constructor.
	 */
	private AdcManager(final Context context) throws InitException {
		instance = null;
		this.adLoader = new AdLoader();
		AdTracker.setContext(context);
		// The root check runs only when the host package holds READ_PHONE_STATE; without that
		// permission it is skipped and only logged.
		if (AdTracker.getContext().getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", AdTracker.getContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			Logger.debug("Security Check Skip.");
		} else {
			Logger.debug("Security Check Start.");
			AdTracker.ensureNotRooted();
		}
	}
	
	/**
	 * @return This AdcManager
	 */
	public static AdcManager getInstance(final Context context) throws InitException {
		// The outer check avoids taking the lock once the instance exists. The inner check makes
		// two threads that both passed the outer check build just one instance.
		if (instance == null) {
    		synchronized(AdcManager.class) {
    			if (instance == null) {
    				instance = new AdcManager(context);
    			}
    		}
    	}
		
    	// This dump runs on every call, not only the first, whenever logLevel from LogSettings is
    	// at or below the debug level.
    	if (logLevel <= LogLevel.DEBUG.getLevel()) {
    		Logger.debug("===== printConversionDataList start =====");
			SharedPreferences pref = context.getSharedPreferences("__ADCROPS_CONVERSION_DATA__", Context.MODE_PRIVATE);
			Map cvs = pref.getAll();
			Iterator it = cvs.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String cvStr = (String) entry.getValue();
				try {
					// A record that fails with ClassNotFoundException is logged and skipped, and
					// the loop goes on to the next entry.
					ConversionData cv = (ConversionData)ObjectStringCodec.deserialize(cvStr);
					Logger.debug(cv.toString());
				} catch(ClassNotFoundException e) {
					Logger.error(e.getLocalizedMessage());
				}
			}
			Logger.debug("===== printConversionDataList end =====");
		}
		return instance;
	}
	
	public static void verifyActivity(final Activity activity)throws PermissionException {
		AdTracker.setContext(activity);
		// The listener and context move to the given activity before the network check, so they
		// stay updated even when PermissionException is thrown.
		instance.adLoader.setListener(activity);
		if(!AdTracker.isNetworkConnected()) {
			throw new PermissionException();
		}
	}
	
	public static void loadList(final ListActivity activity, final ArrayAdapter arrayAdapter, final ProgressBar progressBar) {
		new AdPageLoader(activity,arrayAdapter,progressBar).execute();
	}
	
	public static void sendImpression(final AdData adData) {
		new ImpressionSender().execute(adData);
	}
	
	public static void openUrl(final String itemUrl) {
		Logger.debug("onClick start." + itemUrl);
			final Uri uri = Uri.parse(itemUrl);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The context used here comes from the constructor or from the most recent
			// verifyActivity call.
			AdTracker.getContext().startActivity(intent);
	}
	
	public static boolean isInitialized() {
		// If the constructor throws, instance stays null, so this returns false and a later
		// getInstance call tries again.
		return (instance != null);
	}
	
	public static Object getData() {
		return instance.data;
	}
	
	
	public static void clear() {
		instance.adLoader.reset();
	}
	
	public static ArrayList getAds() {
		return instance.adLoader.getAds();
	}
	
	public static boolean hasMoreAds() {
		return instance.adLoader.getHasMore();
	}
	
	
	public static AdLoader getAdLoader() {
		return instance.adLoader;
	}
}
