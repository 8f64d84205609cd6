/*
 * Each conversion gets its own GET request: the article id, package name, encoded device id and a
 * signature of the article id are appended as query parameters, in that order. Only a 200 answer
 * marks and persists the conversion; any other status is just logged, so the conversion stays
 * pending exactly like one whose send threw.
 */
package app.conversion.task;

import android.os.AsyncTask;

import app.conversion.controller.ConversionController;
import app.conversion.data.ConversionData;
import app.conversion.sdk.http.AdHttpClient;
import app.conversion.sdk.http.AdRequest;
import device.AdTracker;
import device.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends stored conversions to the ad server. A conversion the server accepts with 200 is marked
 * sent and stored again, so later passes of ConversionController.sendAll skip it.
 */
public final class ConversionDataSender extends AsyncTask<ConversionData, Void, Void> {

	@Override
	protected final Void doInBackground(ConversionData... cvs) {
		for (ConversionData cv : cvs) {
			String url = "http://api.example/ad/cv";
			url = AdTracker.addUrlParam(url, "_article_id", cv.getArticleId());
			url = AdTracker.addUrlParam(url, "_package_name", cv.getPackageName());
			url = AdTracker.addUrlParam(url, "_device_id", AdTracker.getEncodedDeviceId());
			url = AdTracker.addUrlParam(url, "_sign", AdTracker.signValue(cv.getArticleId()));
			Logger.debug("cv URL:" + url);
			// A new client is made per conversion and shut down in finally, so its connections are
			// released whether the send succeeds, fails or throws.
			DefaultHttpClient httpClient = new AdHttpClient();
			try {
				HttpResponse response = httpClient.execute(new AdRequest(url));
				int statusCode = response.getStatusLine().getStatusCode();
				Logger.debug("cv HTTP Status code:" + statusCode);
				if (statusCode == HttpStatus.SC_OK) {
					cv.markConversionSent();
					ConversionController.persist(cv);
				}
			} catch (Exception e) {
				// Left unsent: the next pass sends it again.
				Logger.exception("cv send error:", e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
}
