/*
 * Downloads an ad list as XML over HTTP, turns each ad element into an AdData and decides, ad by
 * ad, whether to deliver it. fetchAds first reads the whole response into a byte buffer, then
 * closes the streams and shuts the client down, and only then parses the buffered text with a pull
 * parser. Some counters live on the instance: deliveredCount and seenIds carry over between calls,
 * so repeated fetches fill up to AdTracker.getListCount() without repeating ads. adCount and
 * skippedCount describe only the latest call, and AdLoader reads them afterwards.
 */
package app.adfeed;

import android.util.Xml;

import app.conversion.controller.ConversionController;
import app.conversion.data.AdData;
import app.conversion.sdk.exception.HttpStatusException;
import app.conversion.sdk.exception.NetworkTimeoutException;
import app.conversion.sdk.http.AdHttpClient;
import app.conversion.sdk.http.AdRequest;
import device.AdTracker;
import device.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

final class AdListLoader {
	
	/**
	 * Counts every closing ad tag in the latest fetch before any filtering, so it reflects how
	 * many ads the server sent on that page.
	 */
	private int adCount = 0; // 広告数
	/**
	 * Unlike adCount this survives across fetchAds calls and only wraps to zero at the start of a
	 * call.
	 */
	private int deliveredCount = 0; // 配信済み広告数
	/**
	 * Only ads rejected because the delivery quota was already full are counted here, and only for
	 * the latest fetch.
	 */
	private int skippedCount = 0; // 読み飛ばされた広告数
	/**
	 * Kept for the lifetime of the loader, so an ad that a later page returns again is dropped
	 * instead of being delivered twice.
	 */
	private ArrayList seenIds = new ArrayList(); // 処理済み広告ID
	
	/**
	 * 取得した広告数を取得
	 * @return int 広告数
	 */
	protected final int getAdCount() {
		return this.adCount;
	}

	/**
	 * Get Ads List from URL
	 * @return Arraylist ArrayList of AdData
	 */
	public final ArrayList fetchAds(String url) throws HttpStatusException, NetworkTimeoutException {
		
		// With getListCount 20, after exactly 20 deliveries the next call counts from 0 again, but
		// after 15 it continues from 15 and can add only 5 more.
		if (this.deliveredCount == AdTracker.getListCount()) {
			deliveredCount = 0;
		}
		adCount = 0;
		skippedCount = 0;
		// 広告データリスト
		ArrayList adList = new ArrayList();
		// 広告データ
		AdData adData = null;
		// 広告XML
		ByteArrayOutputStream xmlStream = null;
		byte[] xmlBuff = null;
		// Stays 0 when the body is empty, which skips parsing so an empty list is returned.
		int buffSize = 0;
		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		DefaultHttpClient httpClient = new AdHttpClient();
		InputStream stream = null;

		// 広告XML取得
		try {
			HttpResponse response = httpClient.execute(new AdRequest(url));
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.debug("HTTP Status code:" + statusCode);
			if (statusCode != HttpStatus.SC_OK) {
				Logger.error("HTTP Status code:" + statusCode);
				// This is thrown inside the try, so the generic catch below catches it and wraps
				// it in a new HttpStatusException.
				throw new HttpStatusException("Http Status Error:" + statusCode);
			}
			stream = response.getEntity().getContent();
			xmlStream = new ByteArrayOutputStream();
			byte[] xmlTmp = new byte[1024];
			int xmlSize = -1;
			loop:
				while (true) {
					// Reads 1 KB chunks until end of stream, buffering the whole body before any
					// parsing starts.
					xmlSize = stream.read(xmlTmp);
					if (xmlSize == -1) break loop;
					xmlStream.write(xmlTmp, 0, xmlSize);
				}
			// バイト配列に変換
			xmlBuff = xmlStream.toByteArray();
			// バイト配列サイズ取得
			buffSize = xmlBuff.length;
		} catch (SocketTimeoutException e) {
			// Timeouts become NetworkTimeoutException, and every other failure, including a
			// non-200 status, becomes HttpStatusException.
			Logger.exception("SocketTimeoutException", e);
			throw new NetworkTimeoutException(e);
		} catch (Exception e) {
			Logger.error("xmk request error:" + e);
			throw new HttpStatusException(e);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (xmlStream != null) {
					xmlStream.close();
				}
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
			// Runs on every path, so each fetch uses a fresh client that is discarded afterwards.
			httpClient.getConnectionManager().shutdown();
		}

		// xmlが取得できた場合のみパース
		if (buffSize != 0) {
			// 広告XMLパース
			try {
				// 最終広告データまでループ
				boolean endFlag = false;
				// Each ad starts out deliverable, and only a store_app_searcher element can turn
				// this off.
				boolean deliveredFlag = true; // 配信フラグ
				// Decodes the buffered bytes as UTF-8 and ignores any charset in the response
				// headers.
				StringReader sr = new StringReader(new String(xmlBuff, "UTF-8"));
				xmlPullParser.setInput(sr);
				int eventType = xmlPullParser.getEventType();
				// Parsing stops at the end of the document or at the closing ads tag, whichever
				// comes first.
				while (eventType != XmlPullParser.END_DOCUMENT && endFlag != true) {
					String name;
					switch (eventType) {
					case XmlPullParser.START_TAG:
						name = xmlPullParser.getName();
						// Each ad start tag begins a fresh AdData, and child tags seen before the
						// first ad are ignored because adData is still null.
						if (name.equalsIgnoreCase("ad")) {
							adData = new AdData();
							deliveredFlag = true;
						} else if (adData != null) {
							if (name.equalsIgnoreCase("article_id")) {
								adData.setArticleId(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("app_id")) {
								adData.setAppId(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("store_app_id")) {
								adData.setMarketId(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("title")) {
								adData.setTitle(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("description")) {
								adData.setDescription(xmlPullParser
										.nextText());
							} else if (name.equalsIgnoreCase("detail")) {
								adData.setDetail(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("cv_condition")) {
								adData.setCvCondition(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("link_url")) {
								adData.setLinkUrl(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("display_url")) {
								adData.setMarketName(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("type")) {
								adData.setType(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("image_icon_72")) {
								adData.setImageIcon(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("app_searcher")) {
								adData.setAppSearcher(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("reward")) {
								// Non-numeric text throws NumberFormatException here, and the
								// outer catch turns that into HttpStatusException, so the whole
								// list is lost.
								adData.setReward((new Integer(xmlPullParser
										.nextText())).intValue());
							} else if (name.equalsIgnoreCase("point")) {
								adData.setPoint((new Float(xmlPullParser
										.nextText())).floatValue());
							} else if (name.equalsIgnoreCase("category")) {
								adData.setCategory(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("category_id")) {
								adData.setCategoryId((new Integer(xmlPullParser
										.nextText())).intValue());
							} else if (name.equalsIgnoreCase("beacon_url")) {
								adData.setImpUrl(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("price")) {
								adData.setPrice((new Integer(xmlPullParser
										.nextText())).intValue());
							} else if (name.equalsIgnoreCase("price_old")) {
								adData.setOldPrice((new Integer(xmlPullParser
										.nextText())).intValue());
							} else if (name.equalsIgnoreCase("store_app_searcher")) {
								// The result is kept only in deliveredFlag and is never stored on
								// the AdData.
								deliveredFlag = AdTracker.isAppDelivered(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("no_send_cv")) {
								adData.setConversionActionType(xmlPullParser.nextText());
							}
						}
						break;
					case XmlPullParser.END_TAG:
						name = xmlPullParser.getName();
						if (name.equalsIgnoreCase("ad")
								&& adData != null) {
							adCount++; // 広告数加算
							String articleId = adData.getArticleId();
							// 処理済み広告だった場合は次の広告
							if (seenIds.contains(articleId)) {
								break;
							}
							// 配信数が最大値以上の場合は広告読み飛ばし
							if (deliveredCount >= AdTracker.getListCount()) {
								skippedCount++;
								break;
							}
							// 配信可能端末判断
							if (!deliveredFlag) {
								Logger.debug("deivered NG:" + adData.getTitle());
								break;
							}
							// インストール済み判断
							boolean installed = AdTracker.isPackageInstalled(adData.getAppSearcher());
							adData.setInstalled(installed);
							// Cvサーバ送信履歴データベースを更新チェック
							if (ConversionController.isConverted(adData)) {
								adData.setInstalled(true);
							}
							// A new record is saved only when updating an existing one fails.
							if (!ConversionController.updateInstalled(adData)) {
								ConversionController.saveAdData(adData);
							}
							// インストール済みアプリ設定によりadListに追加判断
							if(!installed || (installed && AdTracker.isUseInstalledListItem())) {
								deliveredCount++; // 配信数加算
								adList.add(adData);
								seenIds.add(adData.getArticleId()); // 処理済み広告ID配列に加える
							}
						}  else if (name.equalsIgnoreCase("ads")) {
							endFlag = true;
						}
						break;
					}
					// nextText already moved the parser to the element's end tag, so this steps
					// past it.
					eventType = xmlPullParser.next();
				}
			} catch (Exception e) {
				Logger.exception("xml parse exception", e);
				throw new HttpStatusException(e);
			}
		}

		return adList;
	}

	/**
	 * 配信済み広告数
	 */
	protected final int getDeliveredCount(){
		return deliveredCount;
	}
	
	/**
	 * 読み飛ばし広告数
	 */
	protected final int getSkippedCount() {
		return skippedCount;
	}
}
