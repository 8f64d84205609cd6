/*
 * Gathers device and app facts for a tracking component. It reads configuration from the host
 * app's manifest meta-data, builds a user-agent string and URL query strings, checks network state
 * and installed packages, and derives a persistent device identifier. setContext must run first,
 * because nearly every method reads the static context, and many throw ContextMissingException
 * when it is null. getDeviceId computes the identifier once and caches it in deviceId, and the
 * encoded, encrypted and signed forms all build on that cached value. When no hardware identifier
 * is usable, a random UUID is stored in a private file so that later runs reuse it.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.conversion.LogSettings;
import app.conversion.exception.ContextMissingException;
import app.conversion.exception.InitException;
import app.conversion.key.AppIdentity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class AdTracker implements LogSettings {

    /**
     * Shared by every static method; it stays null until setContext is called.
     */
    private static Context context;
    
    /**
     * Cache for getDeviceId. An empty string means the id has not been computed yet, so the first
     * call does the full derivation and later calls return this value.
     */
    private static String deviceId = "";
    
    /**
     * When this is null, getProviderId and getProviderKey both return null.
     */
    private static AppIdentity idProvider;

    /**
     * Package names checked by ensureNotRooted; finding any one of them installed makes
     * initialization fail.
     */
    private static String rootPackages[] = { 
        "com.noshufou.android.su",
        "android.tether",
        "com.keramidas.TitaniumBackup", 
        "com.koushikdutta.rommanager.license", 
        "net.szym.barnacle", 
        "com.z4mod.z4root"
    };
    
    public static Context getContext() {
        return context;
    }

    /**
     * Joins two fixed strings around the site id, the given value, the encoded and encrypted
     * device ids and the site key, then hashes the result with md5. Changing the order or any part
     * changes every signature. A context is required, since getMediaSiteId and getMediaSiteKey
     * throw without one.
     */
    public static String signValue(String value) {
        return DigestCipher.md5(
                "e56" + getMediaSiteId() + value +
                getEncodedDeviceId() + getEncryptedDeviceId() +
                getMediaSiteKey() + "8ac");
    }

    public static String addUrlParam(String url, String key, String value) {
        if (value != null) {
            MessageFormat mf = new MessageFormat("{0}://{1}{2}{3}");
            URL u;
            try {
                u = new URL(url);
            } catch (MalformedURLException e) {
                Logger.exception("addUrlParam error:", e);
                return url;
            }
            
            String base;
            // getPort returns -1 only when the URL has no explicit port, so ":port" is left out;
            // an explicit port such as 80 is kept.
            if (u.getPort() == -1) {
                base = mf.format(new String[] { 
                    u.getProtocol(), 
                    u.getHost(), 
                    "", 
                    u.getPath() });
            } else {
                base = mf.format(new String[] { 
                    u.getProtocol(), 
                    u.getHost(), 
                    ":" + new Integer(u.getPort()).toString(), 
                    u.getPath() });
            }
            StringBuffer sb = new StringBuffer(base);
            
            String query = u.getQuery();
            if (!TextUtils.isEmpty(query)) {
                // Existing values are copied as they appear, with no decoding or re-encoding; only
                // the new value is URL-encoded.
                String params[] = query.split("&");
                // LinkedHashMap keeps the original parameter order. A repeated key collapses to
                // its last value, and an existing key keeps its position while its value is
                // replaced.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                for(int i = 0; i < params.length; i++) {
                    // Split at the first "=" only; a parameter without a value keeps an empty one.
                    String pair[] = params[i].split("=", 2);
                    map.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                map.put(key, URLEncoder.encode(value));
                
                MessageFormat m = new MessageFormat("{0}{1}={2}");
                Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
                StringBuffer buffer = new StringBuffer();
                while(i.hasNext()) {
                    Map.Entry<String, String> entry = i.next();
                    // The buffer is empty only before the first entry, so that entry gets "?" and
                    // each later one gets "&".
                    if (TextUtils.isEmpty(buffer.toString())) {
                        buffer.append(m.format(new String[] { "?", entry.getKey(), entry.getValue() }));
                    } else {
                        buffer.append(m.format(new String[] { "&", entry.getKey(), entry.getValue() }));
                    }
                }
                sb.append(buffer.toString());
            } else {
                // With no query or an empty one, the new parameter becomes the whole query string.
                MessageFormat m = new MessageFormat("?{0}={1}");
                sb.append(m.format(new String[] { key, URLEncoder.encode(value) }));
            }
            if (u.getRef() != null) {
                sb.append("#").append(u.getRef());
            }
            url = sb.toString();
        }
        return url;
    }

    public static void setContext(final Context c) {
        context = c;
    }

    /**
     * Builds a slash-separated agent string from a fixed prefix, the OS release, model, device
     * name and the language of the current configuration locale. For example, release 4.4, model
     * M1, device d1 and language en give "8CHK.A/Android/2.1.0/4.4/M1/d1/en/".
     */
    public static String getUserAgent() {
        if (context == null) {
            throw new ContextMissingException();
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        MessageFormat mf = new MessageFormat("8CHK.A/Android/2.1.0/{0}/{1}/{2}/{3}/");
        return mf.format(new String[] { Build.VERSION.RELEASE, Build.MODEL, Build.DEVICE, lang });
    }

    /**
     * Looks up the package's application info; NameNotFoundException is the only sign that it is
     * absent, and it is swallowed so the method returns false.
     */
    public static boolean isPackageInstalled(String packagename) {
        if (context == null) {
            throw new ContextMissingException();
        }
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getApplicationInfo(packagename, 0); 
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Reads ADC_MEDIA_SITE_ID from the host app's own meta-data and returns it as a string. It
     * returns null only when the app's own package lookup fails.
     */
    public static String getMediaSiteId() {
        if (context == null) {
            throw new ContextMissingException();
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            Logger.exception("getAppMediaId faild. ", e);
            return null;
        }
        return info.metaData.get("ADC_MEDIA_SITE_ID").toString();
    }

    /**
     * An empty or null storePackageName counts as delivered and returns true; otherwise the result
     * is whether that package is installed. At verbose log level it also logs every activity that
     * answers ACTION_MAIN, sorted by label, before checking.
     */
    public static boolean isAppDelivered(String storePackageName) {
        boolean ret = true;
        if (TextUtils.isEmpty(storePackageName)) {
        } else {
            Logger.debug("check deliverred:" + storePackageName);
            if (logLevel == LogLevel.VERBOSE.getLevel()) {
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> infos = pm.queryIntentActivities(
                        new Intent(Intent.ACTION_MAIN), 0);
                Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
                for (ResolveInfo info : infos) {
                    Logger.debug("appName:" + info.loadLabel(pm).toString() +
                            ":package:" + info.activityInfo.packageName + 
                            ":storePackageName:" + storePackageName);
                }
            }
            ret = isPackageInstalled(storePackageName);
        }
        return ret;
    }

    /**
     * Same lookup as getMediaSiteId, for the ADC_MEDIA_SITE_KEY entry.
     */
    public static String getMediaSiteKey() {
        if (context == null) {
            throw new ContextMissingException();
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            Logger.exception("getAppMediaKey faild. ", e);
            return null;
        }
        return info.metaData.get("ADC_MEDIA_SITE_KEY").toString();
    }

    /**
     * Writes id under random_device_id to a private app file and replaces any earlier content. A
     * null or empty id writes nothing. Failures are logged and not rethrown, so a later run will
     * not find the id.
     */
    private static synchronized void saveRandomDeviceId(String id) {
        FileOutputStream out = null;
        if (id != null && id.length() > 0) {
            try {
                Properties p = new Properties();
                p.setProperty("random_device_id", id);
                out = context.openFileOutput("__ADCROPS_RANDOM_DEVICE_ID__", Context.MODE_PRIVATE);
                p.store(out, "Random Device ID");
            } catch (FileNotFoundException e) {
                Logger.warn("saveRandomDeviceId failed. " + 
                        "file '__ADCROPS_RANDOM_DEVICE_ID__' not found.");
            } catch (IOException e) {
                Logger.error("saveRandomDeviceId failed. " + e.getMessage());
            } finally {
                // The stream is closed in finally even when storing fails; errors from close are
                // ignored.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
            Logger.debug("save: random_device_id:" + id);
        }
    }

    /**
     * The ADC_LIST_COUNT value is parsed from its string form, so non-numeric text throws
     * NumberFormatException. The default of 5 applies only when the package lookup fails.
     */
    public static int getListCount() {
        if (context == null) {
            throw new ContextMissingException();
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            Logger.exception("getAppListCount faild. ", e);
            return 5;
        }
        return new Integer(info.metaData.get("ADC_LIST_COUNT").toString());
    }

    /**
     * The ADC_CONVERSION_TIMER_INTERVAL value is parsed the same way as in getListCount, with a
     * default of 60 only when the package lookup fails.
     */
    public static int getConversionTimerInterval() {
        if (context == null) {
            throw new ContextMissingException();
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            Logger.exception("getConversionTimterInterval faild. ", e);
            return 60;
        }
        return new Integer(info.metaData.get("ADC_CONVERSION_TIMER_INTERVAL").toString());
    }

    /**
     * Boolean parsing gives true only for "true" in any letter case; any other text gives false,
     * as does a failed package lookup.
     */
    public static boolean isUseInstalledListItem() {
        if (context == null) {
            throw new ContextMissingException();
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            Logger.exception("useInstalledListItem faild. ", e);
            return false;
        }
        return new Boolean(info.metaData.get("ADC_USE_INSTALLED_LIST_ITEM").toString());
    }

    /**
     * Returns the ADC_INSTALLED_LIST_ITEM_URL value, or null when the package lookup fails.
     */
    public static String getInstalledListItemUrl() {
        if (context == null) {
            throw new ContextMissingException();
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            Logger.exception("getInstalledListItemUrl faild. ", e);
            return null;
        }
        return info.metaData.get("ADC_INSTALLED_LIST_ITEM_URL").toString();
    }

    public static String getProviderId() {
        return idProvider == null ? null : idProvider.getKey();
    }

    public static String getProviderKey() {
        return idProvider == null ? null : idProvider.getValue();
    }

    /**
     * Encodes the bytes of the cached device id, taken in the platform default charset, with
     * ByteEncoder. The first call triggers the full derivation in getDeviceId.
     */
    public static synchronized String getEncodedDeviceId() {
        String str = getDeviceId();
        Logger.debug("after:" + ByteEncoder.encode(str.getBytes()));
        return ByteEncoder.encode(str.getBytes());
    }

    /**
     * Returns "" for an empty device id and otherwise encrypts its ByteEncoder form. On
     * GeneralSecurityException it logs and returns null, which string concatenation in signValue
     * turns into the text "null".
     */
    public static synchronized String getEncryptedDeviceId() {
        String encryptedID = null;
        String str = getDeviceId();
        if (str.length() <= 0) {
            encryptedID = "";
        } else {
            try {
                encryptedID = DigestCipher.encrypt(ByteEncoder.encode(str.getBytes()));
            } catch (GeneralSecurityException e) {
                Logger.error("getDeviceId failed. " + e.getMessage());
            }
        }
        return encryptedID;
    }

    /**
     * Returns false when the connectivity service or an active network is unavailable, and
     * otherwise reports whether the active network is connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * Throws InitException as soon as any package in rootPackages is installed; the all-zero
     * telephony id returns early, before the list is checked.
     */
    public static void ensureNotRooted() throws InitException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // the emulator is not checked for root packages
            if ("000000000000000".equals(tm.getDeviceId())) {
                return;
            }
        }
        for (int i = 0; i < rootPackages.length; i++) {
            String name = rootPackages[i];
            Logger.debug("check root package:" + name);
            if (isPackageInstalled(name)) {
                throw new InitException(
                        "adcrops security error.");
            }
        }
    }

    /**
     * Reads ADC_USE_APP_UNIQUE_ID. Any exception, including absent meta-data or a missing key, is
     * logged and yields false.
     */
    private static boolean isUseAppUniqueId() {
        if (context == null) {
            throw new ContextMissingException();
        }
        ApplicationInfo info;
        boolean useAppUniqueId = false;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            useAppUniqueId = new Boolean(
                    info.metaData.get("ADC_USE_APP_UNIQUE_ID").toString()).booleanValue();
        } catch (Exception e) {
            Logger.exception("useAppUniqueId faild. ", e);
            return useAppUniqueId;
        }
        Logger.debug("useAppUniqueId:" + useAppUniqueId);
        return useAppUniqueId;
    }

    /**
     * Hashes the Wi-Fi MAC address with md5. It returns null when the address is empty or the hash
     * fails with NoSuchAlgorithmException.
     */
    private static String getMacAddressId() {
        String macAddressId = null;
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE); 
        String macAddress = wifiMan.getConnectionInfo().getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            Logger.debug("mac address:" + macAddress);
            try {
                macAddressId = DigestCipher.md5(macAddress);
            } catch (Exception e) {
                // md5 does not declare NoSuchAlgorithmException; anything else is passed on
                if (!(e instanceof NoSuchAlgorithmException)) {
                    throw e;
                }
                Logger.error("getMacAddressId failed. " + e.getMessage());
                macAddressId = null;
            }
            Logger.debug("macAddressId:" + macAddressId);
        }
        return macAddressId;
    }

    /**
     * Order of precedence: the cached deviceId, then the stored random id, then (unless app unique
     * ids are enabled) md5 of the telephony id or of the MAC address, and finally a new UUID. The
     * UUID is saved raw but returned as its md5, and loadRandomDeviceId also returns md5 of the
     * stored value, so later runs produce the same id as this one.
     */
    private static synchronized String getDeviceId() {
        if (deviceId != null && deviceId.length() > 0) {
            Logger.debug("deviceID: " + deviceId);
            return deviceId;
        }
        boolean isEmulator = false;
        String imei = "";
        String uid = "";
        // The stored id arrives already hashed, or as "" when there is none.
        String tmpRID = loadRandomDeviceId();
        if (TextUtils.isEmpty(tmpRID)) {
            // When app unique ids are enabled, hardware ids are skipped and control goes straight
            // to the UUID step.
            if (!isUseAppUniqueId()) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                    // Null and "0" both mean no usable id. The all-zero id marks an emulator, and
                    // is also cleared so that the MAC address is used instead.
                    if (imei == null || imei.equals("0")) {
                        Logger.debug("Device id is empty.");
                        imei = "";
                    } else if (imei.equals("000000000000000")) {
                        Logger.debug("Device id is emulator.");
                        isEmulator = true;
                        imei = "";
                    }
                }
                if (TextUtils.isEmpty(imei)) {
                    uid = getMacAddressId();
                    Logger.debug("UID is MACADDRESS:" + imei);
                } else {
                    Logger.debug("UID is IMEI[original]:" + imei);
                    try {
                        uid = DigestCipher.md5(imei);
                    } catch (Exception e) {
                        // md5 does not declare NoSuchAlgorithmException; anything else is passed on
                        if (!(e instanceof NoSuchAlgorithmException)) {
                            throw e;
                        }
                        Logger.debug("IMEI md5 error.");
                        uid = "";
                    }
                    Logger.debug("UID is IMEI md5:" + uid);
                }
                if (isEmulator) {
                    imei = tmpRID;
                    if (tmpRID.length() > 0) {
                      Logger.debug("set load random deviceID: " + imei);
                      uid = imei;
                    }
                } else {
                    imei = tmpRID;
                    if (tmpRID.length() > 0) {
                      Logger.debug("set load random deviceID: " + imei);
                      uid = imei;
                    }
                }
            }
            // Reached when every earlier source gave nothing. If md5 fails with
            // NoSuchAlgorithmException, uid stays the raw UUID.
            if (uid == null || uid.length() == 0) {
                uid = UUID.randomUUID().toString();
                Logger.debug("UID is UUID[CREATE]: " + uid);
                saveRandomDeviceId(uid);
                try {
                    uid = DigestCipher.md5(uid);
                } catch (Exception e) {
                    // md5 does not declare NoSuchAlgorithmException; anything else is passed on
                    if (!(e instanceof NoSuchAlgorithmException)) {
                        throw e;
                    }
                    Logger.debug("UUID md5 error.");
                }
            }
        } else {
            // No hashing here, because loadRandomDeviceId has already applied md5.
            uid = tmpRID;
            Logger.debug("UID is UUID[GET]: " + uid);
        }
        // Caches the result so later calls return at the top without touching files or system
        // services.
        deviceId = uid;
        Logger.debug("deviceID: " + deviceId);
        return deviceId;
    }
    
    /**
     * Reads random_device_id from the private file and returns "" when the file is missing,
     * unreadable or lacks the key. Otherwise it returns md5 of the stored value, which matches
     * what getDeviceId returned right after saving it.
     */
    private static synchronized String loadRandomDeviceId() {
        FileInputStream in = null;
        String str = "";
        try {
            Properties p = new Properties();
            in = context.openFileInput("__ADCROPS_RANDOM_DEVICE_ID__");
            p.load(in);
            str = p.getProperty("random_device_id", "");
        } catch (FileNotFoundException e) {
            Logger.debug("loadRandomDeviceId failed. " + 
                    "file '__ADCROPS_RANDOM_DEVICE_ID__' not found.");
        } catch (IOException e) {
            Logger.error("loadRandomDeviceId failed. " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        if (str == null) {
            str = "";
        }
        Logger.debug("load1: random_device_id:" + str);
        if (!TextUtils.isEmpty(str)) {
            try {
                str = DigestCipher.md5(str);
            } catch (Exception e) {
                // md5 does not declare NoSuchAlgorithmException; anything else is passed on
                if (!(e instanceof NoSuchAlgorithmException)) {
                    throw e;
                }
                Logger.debug("md5 error");
            }
            Logger.debug("load2 after: random_device_id:" + str);
        }
        return str;
    }

}
