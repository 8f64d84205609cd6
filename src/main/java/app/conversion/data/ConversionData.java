package app.conversion.data;

import java.io.Serializable;

/**
 * This class contains the stored conversion state of an ad.
 */
public final class ConversionData implements Serializable {
	
	/** The article identifier. */
	private String articleId = null;
	
	/** true the app was installed by user.*/
	private boolean installed = false;
	
	/** true the conversion was sent.*/
	private boolean conversionSent = false;
	
	/** The application install time.*/
	private long firstInstallTime = 0;
	
	/** The price.*/
	private int price = 0;
	
	/** The package name.*/
	private String packageName = null;
	
	/** Key to Display the completion of conversion*/
	private String conversionActionType = "0";

	/**
	 * Stored with Java serialization and keyed by articleId. No serialVersionUID is declared, so
	 * changing fields changes the computed UID and can stop older stored records from
	 * deserializing.
	 */
	public final String getArticleId() {
		return articleId;
	}

	public final void setPrice(int price) {
		this.price = price;
	}

	/**
	 * Epoch milliseconds. 0 means install has not yet been seen, and sendAll then records the
	 * current time instead of sending.
	 */
	public final void setFirstInstallTime(long firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}

	public final void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public final void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final boolean isInstalled() {
		return installed;
	}

	public final void setConversionActionType(String conversionActionType) {
		this.conversionActionType = conversionActionType;
	}

	public final boolean isConversionSent() {
		return conversionSent;
	}

	/**
	 * One-way: there is no method to clear this, and sendAll skips any record with this flag set.
	 */
	public final void markConversionSent() {
		this.conversionSent = true;
	}

	public final long getFirstInstallTime() {
		return firstInstallTime;
	}

	public final int getPrice() {
		return price;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getConversionActionType() {
		return conversionActionType;
	}

	@Override
	public final String toString() {
		return "AdcConversionData [articleId=" + articleId + ", isInstalled="
				+ installed + ", isConversionSended=" + conversionSent + ", firstInstallTime="
				+ firstInstallTime + ", price=" + price + ", packageName="
				+ packageName + ", conversionActionType="
				+ conversionActionType + "]";
	}
	
}
