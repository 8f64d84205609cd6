/*
 * Pages through the ad feed and collects delivered ads in one list across calls. Each loadAds
 * builds a page URL and lets a long-lived AdListLoader fetch and filter that page, then advances
 * the page. It then stops, recurses into the next page or notifies the listener. reset starts over
 * with fresh state and a fresh loader.
 */
package app.adfeed;

import app.conversion.LogSettings;
import app.conversion.controller.ConversionController;
import app.conversion.sdk.exception.HttpStatusException;
import app.conversion.sdk.exception.NetworkTimeoutException;
import app.conversion.sdk.listener.AdLoadListener;
import app.conversion.sdk.listener.OfflineListener;
import device.AdTracker;
import device.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;

public final class AdLoader implements LogSettings {

	private int page = 1;
	private boolean hasMore = true;
	private ArrayList ads = new ArrayList();
	private AdListLoader loader = new AdListLoader();;

	/**
	 * Declared as Object so the listener may implement OfflineListener, AdLoadListener, both or
	 * neither, and each callback is chosen by instanceof.
	 */
	private Object listener;

	/**
	 * 取得状態を初期化
	 */
	public final void reset() {
		this.page = 1;
		this.hasMore = true;
		this.ads = new ArrayList();
		// Replacing the loader also clears its seen IDs and its delivery count.
		this.loader = new AdListLoader();
	}

	/**
	 * 広告取得時のリスナーを設定
	 */
	public final void setListener(Object listener) {
		this.listener = listener;
	}

	/**
	 * 広告情報を取得
	 * @return ArrayList 広告情報
	 */
	public final ArrayList loadAds() {
		// 取得URLの生成
		String urlTmpl = "http://api.example/ad/p/txt?_loc=1&_lang={0}&_page={1}&_count={2}";
		// Fills {0} with the device language, {1} with the page and {2} with the list count, so
		// "ja", 2 and 20 give _lang=ja&_page=2&_count=20.
		String[] params = {AdTracker.getContext().getResources().getConfiguration().locale.getLanguage(), 
				(new Integer(page)).toString(),
				(new Integer(AdTracker.getListCount())).toString()};
		MessageFormat mf = new MessageFormat(urlTmpl);
		String url = mf.format(params);
		Logger.debug("URL:" + url);
		ArrayList moreAds = null;
		// ネットワーク到達可否判断
		try {
			if (!AdTracker.isNetworkConnected()) {
				Logger.error("nextwork not reachable");
				if (this.listener instanceof OfflineListener) {
					((OfflineListener)this.listener).onNetworkUnreachable();
				}
				// When offline, returns the current list without sending pending conversions.
				return ads;
			}
			moreAds = loader.fetchAds(url);
			ads.addAll(moreAds);
			// A page with quota skips is requested again, because its skipped ads were never
			// shown.
			if (loader.getSkippedCount() == 0) page++;

			// With a count of 20, a page of 12 ads that brings the delivered total to 12 ends
			// paging. A full page of 20 with only 14 delivered recurses instead, and then only the
			// innermost call notifies the listener and sends conversions.
			if (loader.getAdCount() < AdTracker.getListCount() && 
					loader.getDeliveredCount() < AdTracker.getListCount()) {
				hasMore = false;
			}
			else if (loader.getDeliveredCount() < AdTracker.getListCount()) {
				// 配信すべき広告が足りない場合は、次ページのデータ取得を行う。
				Logger.debug("****** retry next request *****");
				return loadAds();
			}
			// 広告獲得応答通知
			if (this.listener instanceof AdLoadListener) {
				((AdLoadListener)this.listener).onAdsLoaded();
			}
		} catch (HttpStatusException e) {
			// Errors leave the collected ads and hasMore unchanged.
			if (this.listener instanceof AdLoadListener) {
				((AdLoadListener)this.listener).onLoadError(e);
			}
		} catch (NetworkTimeoutException e) {
			if (this.listener instanceof AdLoadListener) {
				((AdLoadListener)this.listener).onTimeout(e);
			}
		}
		// 未送信コンバージョンの送信
		ConversionController.sendAll();

		// Returns the same list object that getAds exposes.
		return ads;
	}

	/**
	 * 残り配信可能を取得
	 * @return boolean 広告あり=true, なし=false
	 */
	public final boolean getHasMore() {
		return this.hasMore;
	}

	/**
	 * 現在の広告リストを取得
	 * @return ArrayList 広告情報
	 */
	public final ArrayList getAds() {
		return this.ads;
	}
}
