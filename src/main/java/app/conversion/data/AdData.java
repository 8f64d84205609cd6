package app.conversion.data;

import java.io.Serializable;

/**
 * This class contains the data of an ad.
 */
public final class AdData implements Serializable {
	
	/** The article identifier. */
	private String articleId = null;
	
	/** The Application identifier of the advertiser. */
	private String appId = null;
	
	/** The identifier for the market. */
	private String marketId = null;
	
	/** The application title. */
	private String title = null;
	
	/** The application description. */
	private String description = null;
	
	/** The application detail. */
	private String detail = null;
	
	/** The Condition to complete the action. */
	private String cvCondition = null;
	
	/** The URL of the application in the market. */
	private String linkUrl = null;
	
	/** The listing application market name. */
	private String marketName = null;
	
	/** The appli type. */
	private String type = null;
	
	/** The Url of the application icon. */
	private String imageIcon = null;
	
	/** The application package name. */
	private String appSearcher = null;
	
	/** The price.*/
	private int price = 0;
	
	/** The Price before discount. */
	private int oldPrice = -1;
	
	/** The reward. */
	private int reward = 0;
	
	/** The number of the App Points.*/
	private float point = 0;
	
	/** The category.*/
	private String category = null;
	
	/** The category identifier.*/
	private int categoryId = 0;
	
	/** The impression url.*/
	private String impUrl = null;
	
	/** true if the app was installed by user.*/
	private boolean installed = false;
	
	/** true if the impression was sent.*/
	private boolean impSent = false;
	
	/** Key to Display the completion of conversion*/
	private String conversionActionType = "0";

	/**
	 * The article id is the key of the stored conversion record in ConversionController.
	 */
	public final String getArticleId() {
		return articleId;
	}

	public final void setPoint(float point) {
		this.point = point;
	}

	public final void setReward(int reward) {
		this.reward = reward;
	}

	/**
	 * Must be set before saveAdData, isConverted or updateInstalled, which look up the stored
	 * record under this value.
	 */
	public final void setArticleId(String articleId) {
		this.articleId = articleId;
	}


	/**
	 * Only a change to true is carried into the stored record by updateInstalled. saveAdData also
	 * marks the conversion sent when this is true.
	 */
	public final void setInstalled(boolean installed) {
		this.installed = installed;
	}
	
	public final String getTitle() {
		return title;
	}


	public final void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getDetail() {
		return detail;
	}
	


	public final void setPrice(int price) {
		this.price = price;
	}

	public final void setDescription(String description) {
		this.description = description;
	}


	public final String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * The field defaults to -1 rather than 0, so an unset old price differs from a free one.
	 */
	public final void setOldPrice(int oldPrice) {
		this.oldPrice = oldPrice;
	}
	

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	public final String getImageIcon() {
		return imageIcon;
	}

	public final void setCvCondition(String cvCondition) {
		this.cvCondition = cvCondition;
	}

	public final String getAppSearcher() {
		return appSearcher;
	}

	public final void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	

	public final String getImpUrl() {
		return impUrl;
	}

	public final void setType(String type) {
		this.type = type;
	}
	

	public final void setImageIcon(String imageIcon) {
		this.imageIcon = imageIcon;
	}


	public final boolean isInstalled() {
		return installed;
	}

	/**
	 * Copied into ConversionData as the package name that sendAll uses to check whether the app is
	 * installed.
	 */
	public final void setAppSearcher(String appSearcher) {
		this.appSearcher = appSearcher;
	}


	public final boolean isImpSent() {
		return impSent;
	}

	/**
	 * One-way flag: no method here clears it once set.
	 */
	public final void markImpSent() {
		this.impSent = true;
	}

	public final void setCategory(String category) {
		this.category = category;
	}
	

	/**
	 * saveAdData copies the price into ConversionData, where any value above 0 turns on the
	 * 15-minute hold before sending.
	 */
	public final int getPrice() {
		return price;
	}

	public final void setImpUrl(String impUrl) {
		this.impUrl = impUrl;
	}

	public final String getMarketId() {
		return marketId;
	}

	public final void setMarketName(String marketName) {
		this.marketName = marketName;
	}
	

	public final String getAppId() {
		return appId;
	}

	public final void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public final String getConversionActionType() {
		return conversionActionType;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * The default is "0". ConversionController sends only when this value is empty or "0"; any
	 * other value marks the conversion done without a server call.
	 */
	public final void setConversionActionType(String conversionActionType) {
		this.conversionActionType = conversionActionType;
	}
	
	@Override
	public final String toString() {
		return "AdcAdData [articleId=" + articleId + ", appId=" + appId
				+ ", marketId=" + marketId + ", title=" + title
				+ ", description=" + description + ", detail=" + detail
				+ ", cvCondition=" + cvCondition + ", linkUrl=" + linkUrl
				+ ", marketName=" + marketName + ", type=" + type
				+ ", imageIcon=" + imageIcon + ", appSearcher=" + appSearcher
				+ ", price=" + price + ", oldPrice=" + oldPrice + ", reward="
				+ reward + ", point=" + point + ", category=" + category
				+ ", categoryId=" + categoryId + ", impUrl=" + impUrl
				+ ", isInstalled=" + installed + ", isImpSend=" + impSent + ", conversionActionType="
				+ conversionActionType + "]";
	}
	
	
}
