/*
 * Stores one conversion record per ad as a serialized string in a private SharedPreferences file
 * keyed by article id; AdcManager reads the same file name. saveAdData creates a record,
 * updateInstalled records a later install, and sendAll walks every record to decide whether it
 * should wait, be marked sent locally, or be handed to ConversionDataSender. persist is the only
 * method that writes records.
 */
package app.conversion.controller;

import android.content.Context;
import android.content.SharedPreferences;

import app.conversion.LogSettings;
import app.conversion.data.AdData;
import app.conversion.data.ConversionData;
import device.AdTracker;
import device.Logger;
import device.ObjectStringCodec;
import device.TextUtils;
import app.conversion.task.ConversionDataSender;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * This class work with ConversionData
 */
public final class ConversionController implements LogSettings {
	
	/**
	 * Send installed install app conversion to server.
	 */
	public synchronized static void sendAll() {
		Logger.debug("sendConversionData start.");
		SharedPreferences pref = AdTracker.getContext().getSharedPreferences("__ADCROPS_CONVERSION_DATA__", Context.MODE_PRIVATE);
		Map cvs = pref.getAll();
		Iterator it = cvs.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String cvStr = (String) entry.getValue();
			try {
				ConversionData cv = (ConversionData)ObjectStringCodec.deserialize(cvStr);
				Logger.debug("cv obj:" + cv.toString());
				// Records already marked sent are skipped entirely.
				if (!cv.isConversionSent()) {
					// A record not yet marked installed is checked against the device's packages.
					// If the package is still absent, the record waits for a later pass. If it is
					// present, the flag is set in memory only and is stored only if a later branch
					// calls persist.
					if(!cv.isInstalled()) {
						boolean isInstalled = AdTracker.isPackageInstalled(cv.getPackageName());
						if (isInstalled) {
							cv.setInstalled(isInstalled);
						} else {
							continue;
						}
					} 
					
					// A paid app waits 15 minutes after its first install time. On the first pass
					// with no time stamped, the time is set to now, saved, and the record is
					// skipped. Example: stamped at 10:00, so the threshold is 10:15. A pass at
					// 10:10 skips the record; a pass at 10:15 or later goes on, because before()
					// is false when the times are equal.
					if(cv.getPrice() > 0) {
						if (cv.getFirstInstallTime() == 0L) {
							cv.setFirstInstallTime((new Date()).getTime());
							persist(cv);
							continue;
						}
						
						Date nowDate = new Date();
						Calendar installed = Calendar.getInstance();
						installed.setTime(new Date(cv.getFirstInstallTime()));
						installed.add(Calendar.MINUTE, 15);
						if (nowDate.before(installed.getTime())) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							Logger.debug("paid app skip articleId:" + cv.getArticleId() + ",now date:" + dateFormat.format(nowDate) + ",installed date:" + dateFormat.format(installed.getTime()));
							continue;
						}
					}
					
					// A non-empty action type other than "0" is not sent from here. The record is
					// marked sent and saved so later passes skip it. A null, empty or "0" type
					// falls through to sending.
					if(!TextUtils.isEmpty(cv.getConversionActionType()) && !"0".equals(cv.getConversionActionType())) {
						Logger.debug("no send cv:" + cv.getArticleId());
						cv.markConversionSent();
						persist(cv);
						continue;
					}
					
					// The send runs asynchronously, and this method does not set the sent flag on
					// this path.
					new ConversionDataSender().execute(cv);
				}
			} catch(ClassNotFoundException e) {
				// A record that cannot be deserialized is logged and left in storage, so it is
				// retried on every pass.
				Logger.error("AdcConversionController error:" + e);
			}
		}
		Logger.debug("sendConversionData end.");
	}
	
	/**
	 * Save ConversionData to SharedPreferences.
	 */
	public synchronized static void persist(final ConversionData cv) {
		SharedPreferences pref = AdTracker.getContext().getSharedPreferences("__ADCROPS_CONVERSION_DATA__", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String cvStr = ObjectStringCodec.serialize(cv);
		// Using the article id as the key means a new record for the same ad replaces the old one.
		// commit() writes synchronously.
		editor.putString(cv.getArticleId(), cvStr);
		editor.commit();
	}
	
	/**
	 * Check if the conversion was sent already.
	 * @param adData the adData
	 * @return boolean
	 */
	public static boolean isConverted(final AdData adData) {
		// Returns false when there is no stored record, when the stored string is empty, or when
		// deserialization fails.
		boolean isSend = false;
		SharedPreferences pref = AdTracker.getContext().getSharedPreferences("__ADCROPS_CONVERSION_DATA__", Context.MODE_PRIVATE);
		String cvStr = pref.getString(adData.getArticleId(), null);
		if(!TextUtils.isEmpty(cvStr)) {
			try {
				ConversionData cv = (ConversionData)ObjectStringCodec.deserialize(cvStr);
				isSend = cv.isConversionSent();
			} catch(ClassNotFoundException e) {
				Logger.error("AdcConversionController error:" + e);
			}
		}
		
		return isSend;
	}

	/**
	 * Update the 'installed' field of the stored ConversionData.
	 * @param adData the adData
	 * @return true if stored data was found and read
	 */
	public static boolean updateInstalled(final AdData adData) {
		boolean isUpdate = false;
		SharedPreferences pref = AdTracker.getContext().getSharedPreferences("__ADCROPS_CONVERSION_DATA__", Context.MODE_PRIVATE);
		String cvStr = pref.getString(adData.getArticleId(), null);
		if(!TextUtils.isEmpty(cvStr)) {
			try {
				ConversionData cv = (ConversionData)ObjectStringCodec.deserialize(cvStr);
				// Only a change from not installed to installed updates the record. It restarts
				// the paid-app wait from now and copies the ad's action type. The method still
				// returns true when the record was read but left unchanged.
				if (cv.isInstalled() != adData.isInstalled() && adData.isInstalled()) {
					Logger.debug("update installed flag:" + cv.getArticleId());
					cv.setInstalled(true);
					cv.setFirstInstallTime((new Date()).getTime());
					cv.setConversionActionType(adData.getConversionActionType());
					persist(cv);
				}
				isUpdate = true;
			} catch (ClassNotFoundException e) {
				Logger.error(e.getLocalizedMessage());
			}
		}
		return isUpdate;
	}

	/**
	 * Saves a ConversionData built from the given AdData.
	 * @param adData the adData
	 */
	public synchronized static void saveAdData(final AdData adData) {
		Logger.debug("saveConversionData:" + adData.toString());
		ConversionData cv = new ConversionData();
		cv.setArticleId(adData.getArticleId());
		cv.setPrice(adData.getPrice());
		cv.setPackageName(adData.getAppSearcher());
		cv.setInstalled(adData.isInstalled());
		// An ad that is already installed when saved is recorded as sent, so sendAll never reports
		// it.
		if(adData.isInstalled()) {
			cv.markConversionSent();
		}
		cv.setConversionActionType(adData.getConversionActionType());
		persist(cv);
	}

}
