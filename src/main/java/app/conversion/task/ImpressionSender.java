/*
 * Works through the given ads one at a time on a worker thread, each with its own client that is
 * shut down afterwards. Each ad's own impression URL is requested as it is, and a 200 answer marks
 * the ad so later passes skip it.
 */
package app.conversion.task;

import android.os.AsyncTask;

import app.conversion.data.AdData;
import app.conversion.sdk.http.AdHttpClient;
import app.conversion.sdk.http.AdRequest;
import device.Logger;
import device.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends the impression of each given ad once, and marks it sent when the server answers 200.
 */
public final class ImpressionSender extends AsyncTask<AdData, Void, Void> {

	@Override
	protected final Void doInBackground(AdData... ads) {
		for (AdData ad : ads) {
			// Tasks run one after another, so an ad queued twice is sent only once.
			if (ad.isImpSent() || TextUtils.isEmpty(ad.getImpUrl())) {
				// Sent ads are skipped, and so are those whose URL is null or zero-length; a URL
				// made only of spaces is still requested.
				continue;
			}
			DefaultHttpClient httpClient = new AdHttpClient();
			try {
				HttpResponse response = httpClient.execute(new AdRequest(ad.getImpUrl()));
				int statusCode = response.getStatusLine().getStatusCode();
				Logger.debug("imp HTTP Status code:" + statusCode);
				if (statusCode == HttpStatus.SC_OK) {
					ad.markImpSent();
				}
			} catch (Exception e) {
				// Left unsent: the ad is sent again the next time it is shown.
				Logger.exception("imp send error:", e);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
}
