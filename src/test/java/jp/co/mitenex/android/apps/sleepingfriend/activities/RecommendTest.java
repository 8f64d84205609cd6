/*
 * Tests the recommend screen, the paged ad list and the conversion rules against a local AdServer.
 * setUp starts the server on port 80 with ads.xml, and tearDown stops it. Ad loading and
 * conversion sending run on real background threads, so waitFor polls by idling the main looper,
 * checking the condition and sleeping. The ad helper builds an AdData and saves it through
 * ConversionController so that sendAll can see it. The last test checks ObjectStringCodec and
 * AdTracker.addUrlParam directly.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import app.conversion.AdcManager;
import app.conversion.ConversionWatchdog;
import app.conversion.controller.ConversionController;
import app.conversion.data.AdData;
import app.conversion.data.ConversionData;
import device.AdTracker;
import device.ObjectStringCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.mitenex.android.apps.imageloader.ImageLoader;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recommend screen, the ad list and the conversion rules (GUIDE jobs 11 and 12). */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
	private Application app;
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		// the app's ad host, api.example, is mapped to this machine by the test JVM's hosts file
		server = new AdServer(80, new File("src/test/resources/adserver/ads.xml"));
		server.start();
	}

	@After
	public void tearDown() {
		// Stopping after every test frees port 80 for the next setUp.
		server.stop();
	}

	@Test
	public void adListShowsThePagesFromTheServerAndATapOpensTheAd() throws Exception {
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		recommend.findViewById(R.id.imageBut_recommend1).performClick();
		// The started activity is read from the application's shadow, not from the recommend
		// activity's.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(RecommendViewListActivity.class.getName(), open.getComponent().getClassName());

		final RecommendViewListActivity list = Robolectric.buildActivity(RecommendViewListActivity.class, open)
				.setup().get();
		// The first page holds five ads, and once they arrive the loading view is hidden.
		waitFor(() -> list.listAdapter.getCount() == 5);
		assertEquals(View.GONE, list.loadingView.getVisibility());
		assertEquals("Morning Clock", ((AdData) list.listAdapter.getItem(0)).getTitle());
		final ListView listView = list.getListView();
		// each shown ad reports its impression; which rows show first is the ListView's layout
		waitFor(() -> server.getImpressions().contains("/imp?ad=" + (listView.getFirstVisiblePosition() + 1)));

		View footer = list.findViewById(R.id.adcrops_list_view_footer);
		// A click on the footer, at position 5 just past the five rows, asks for the next page.
		// The count grows to 7 and no further pages remain.
		listView.performItemClick(footer, 5, 5);
		waitFor(() -> list.listAdapter.getCount() == 7);
		assertFalse(AdcManager.hasMoreAds());
		// Clicking the footer again at position 7, with no more ads, removes the footer.
		listView.performItemClick(footer, 7, 7);
		assertEquals(0, listView.getFooterViewsCount()); // the list has ended

		// Tapping the first row opens that ad's link through an application-level start.
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals("http://api.example/link/1", ad.getDataString());
		list.finish();
	}

	@Test
	public void closingTheListLeavesNoWatchdogTickQueued() throws Exception {
		AdcManager.getInstance(app);
		ActivityController<RecommendViewListActivity> list = Robolectric.buildActivity(RecommendViewListActivity.class)
				.setup();
		AppTestSupport.idle(60000); // one tick of ADC_CONVERSION_TIMER_INTERVAL, which queues the next
		list.destroy();
		// The static handler field is read by reflection. Renaming it breaks this test, and an
		// empty queue after destroy proves the tick was removed.
		Field handler = ConversionWatchdog.class.getDeclaredField("handler");
		handler.setAccessible(true);
		assertFalse(((Handler) handler.get(null)).hasMessagesOrCallbacks());
	}

	@Test
	public void anIconThatFailsToLoadIsNotKeptAndShowsThePlaceholder() throws Exception {
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ImageLoader loader = new ImageLoader(activity);
		String url = "http://api.example/icon/missing.png";
		final ImageView first = new ImageView(activity);
		first.setTag(url);
		// The view is tagged with the URL. Its drawable is cleared so that waitFor can tell when
		// the loader sets one after the failed load.
		loader.displayImage(url, first);
		first.setImageDrawable(null);
		waitFor(() -> first.getDrawable() != null); // the failed load is done
		ImageView again = new ImageView(activity);
		loader.displayImage(url, again);
		// An untagged new view gets the blank icon resource, so the failed load left no image
		// behind to reuse.
		assertEquals(R.drawable.adcrops_blank_icon, shadowOf(again.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void serverErrorShowsTheErrorDialogWhoseButtonClosesTheList() throws Exception {
		// failWith(500) makes the server answer with errors. clear drops any loaded ads, so the
		// list has to ask the server again.
		server.failWith(500);
		AdcManager.getInstance(app);
		AdcManager.clear();
		final RecommendViewListActivity list = Robolectric.buildActivity(RecommendViewListActivity.class)
				.setup().get();
		waitFor(() -> list.errorDialog.isShowing());
		assertEquals(app.getText(R.string.adcrops_list_view_error_dialog_msg_network),
				shadowOf(list.errorDialog).getMessage());
		list.errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(0);
		assertTrue(list.isFinishing());
	}

	@Test
	public void recommendClosesSearchesTheStoreAndRefusesARootedDevice() {
		PackageInfo su = new PackageInfo();
		su.packageName = "com.noshufou.android.su";
		// With this package installed the app treats the device as rooted. The first button then
		// shows the security dialog and starts nothing.
		shadowOf(app.getPackageManager()).installPackage(su);
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		recommend.findViewById(R.id.imageBut_recommend1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getText(R.string.adcrops_list_view_error_dialog_msg_security),
				shadowOf(dialog).getMessage());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		recommend.findViewById(R.id.imageBut_recommend).performClick();
		// The other button opens a store search page.
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("store/search"));
		recommend.findViewById(R.id.imageBut_recommendClose).performClick();
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void conversionsGoOnceForInstalledAppsWaitForPaidOnesAndNoSendOnesAreOnlyMarked()
			throws Exception {
		AdTracker.setContext(app);
		// Three ads share the rules under test. Price 0 with action "0" is sent once its app is
		// installed. Action "1" is only marked as converted and never sent. A priced app waits
		// after it is first seen installed.
		final AdData free = ad("301", "com.example.free", 0, "0");
		final AdData paid = ad("302", "com.example.paid", 120, "0");
		AdData noSend = ad("303", "com.example.nosend", 0, "1");

		ConversionController.sendAll();
		AppTestSupport.idle(0);
		// With no package installed, sendAll sends nothing.
		assertTrue(server.getConversions().isEmpty()); // nothing installed yet

		for (String name : new String[] {"com.example.free", "com.example.paid", "com.example.nosend"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		ConversionController.sendAll();
		// Sending runs on a background thread, so the test waits until the free ad is marked as
		// converted.
		waitFor(() -> ConversionController.isConverted(free));
		assertEquals(1, server.getConversions().size());
		assertTrue(server.getConversions().get(0).contains("_article_id=301"));
		assertTrue(ConversionController.isConverted(noSend));
		assertFalse(ConversionController.isConverted(paid));

		ConversionController.sendAll();
		// The sleep gives any wrong second send time to reach the server before the count is
		// checked.
		Thread.sleep(200);
		assertEquals(1, server.getConversions().size()); // sent once; the paid one still waits

		// fifteen minutes after the paid app was first seen installed, it goes too
		ConversionData held = (ConversionData) ObjectStringCodec.deserialize(app.getSharedPreferences(
				"__ADCROPS_CONVERSION_DATA__", Context.MODE_PRIVATE).getString("302", null));
		held.setFirstInstallTime(System.currentTimeMillis() - 16 * 60000L);
		ConversionController.persist(held);
		ConversionController.sendAll();
		waitFor(() -> ConversionController.isConverted(paid));
		assertTrue(server.getConversions().get(1).contains("_article_id=302"));
	}

	@Test
	public void storedConversionsRoundTripAndUrlParametersAreAddedOrReplaced() throws Exception {
		ConversionData cv = new ConversionData();
		cv.setArticleId("a[1]");
		cv.setPackageName("p\u00e9\n");
		String text = ObjectStringCodec.serialize(cv);
		// Even with brackets, an accented letter and a newline, the serialized text uses only
		// printable ASCII 32 to 126. The round trip is compared through toString.
		assertTrue(text.chars().allMatch(c -> c >= 32 && c <= 126));
		assertEquals(cv.toString(), ObjectStringCodec.deserialize(text).toString());

		// A space is encoded as "+". An existing parameter is replaced in place with the port
		// kept, and a URL with no query gains "?".
		assertEquals("http://api.example/ad/cv?a=1&b=x+y", AdTracker.addUrlParam("http://api.example/ad/cv?a=1", "b", "x y"));
		assertEquals("http://h:8080/p?a=2&c=3", AdTracker.addUrlParam("http://h:8080/p?a=1&c=3", "a", "2"));
		assertEquals("http://h/p?k=v", AdTracker.addUrlParam("http://h/p", "k", "v"));
		// an empty value, as an empty package name leaves, and a value holding "=" stay whole
		assertEquals("http://h/p?a=&b=x=y&k=v", AdTracker.addUrlParam("http://h/p?a=&b=x=y", "k", "v"));
	}

	/**
	 * The package name goes in as the app searcher. saveAdData stores the ad so that sendAll and
	 * isConverted work on it.
	 */
	private static AdData ad(String articleId, String packageName, int price, String actionType) {
		AdData ad = new AdData();
		ad.setArticleId(articleId);
		ad.setAppSearcher(packageName);
		ad.setPrice(price);
		ad.setConversionActionType(actionType);
		ConversionController.saveAdData(ad);
		return ad;
	}

	/** Runs the main looper until the condition holds; background tasks run on real threads. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 tries with a 10 ms sleep each give about five seconds before the timeout. idle(0)
		// runs first so results that background threads post to the main looper land before each
		// check.
		for (int tries = 0; tries < 500; tries++) {
			AppTestSupport.idle(0);
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
