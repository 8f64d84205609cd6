/*
 * Robolectric tests for the launch screen, the main menu and the two link screens. Each test first
 * calls AppTestSupport.reset, then builds activities with Robolectric. It moves the main looper
 * forward with AppTestSupport.idle so that delayed steps run in order. LogoActivity copies the
 * bundled resources into the resource path in encrypted form. After about a second it starts
 * SleepingFriendActivity and finishes, unless the copy fails, in which case it shows a dialog. The
 * read helper drains an asset stream so its bytes can be compared with the decrypted copy.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.mitenex.android.apps.imageloader.FileUtils;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, main menu and links (GUIDE jobs 1, 2 and 13). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private Application app;

	@Before
	public void setUp() {
		// Reset runs before the application is fetched, so each test starts from the state
		// AppTestSupport.reset sets up.
		AppTestSupport.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void launchCopiesResourcesAndOpensMainMenu() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Straight after setup nothing has started yet. The move to the menu waits on the looper,
		// and idle(1000) advances the clock one second so that the delayed start runs.
		assertNull(shadowOf(logo).getNextStartedActivity());
		AppTestSupport.idle(1000);

		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(SleepingFriendActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// the bundled voice is stored encrypted and decrypts back to the asset
		File copied = new File(AppSettings.getInstance(app).getResourcePath(),
				"characters/free/media/talk/talk_03.mp3");
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		// Decrypting the copied file and comparing it byte for byte with the asset proves the copy
		// wrote encrypted data that round-trips to the original.
		FileUtils.decrypt(new FileInputStream(copied), plain);
		assertArrayEquals(read(app.getAssets().open("resources/characters/free/media/talk/talk_03.mp3")),
				plain.toByteArray());

		// The menu is built from the Intent the logo screen started, so it opens the way the app
		// would open it.
		SleepingFriendActivity menu = Robolectric.buildActivity(SleepingFriendActivity.class, next).setup().get();
		System.out.println("Reached: " + menu.getClass().getSimpleName());
	}

	@Test
	public void failedCopyShowsLowSpaceDialogWhoseOkClosesTheApp() throws Exception {
		// a plain file where the resource folder belongs makes the copy fail
		File resources = new File(AppSettings.getInstance(app).getResourcePath());
		// Only the parent folders are made, so that createNewFile can put a plain file where the
		// folder belongs. The assertTrue fails if something already sat at that path.
		resources.getParentFile().mkdirs();
		assertTrue(resources.createNewFile());

		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AppTestSupport.idle(1000);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// No activity has started, so the launch stops at the dialog instead of reaching the menu.
		assertNull(shadowOf(logo).getNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle(0) runs the work queued by the click without moving the clock.
		AppTestSupport.idle(0);
		assertFalse(dialog.isShowing());
		assertTrue(logo.isFinishing());
	}

	@Test
	public void anUnlistableSizeCheckFolderCountsAsEmptyAndTheLaunchGoesOn() throws Exception {
		// a plain file where the .tomoya folder belongs cannot be listed
		assertTrue(new File(app.getExternalFilesDir(null), ".tomoya").createNewFile());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AppTestSupport.idle(1000);
		// Even though the .tomoya entry is a file, the launch still reaches the menu within the
		// same one-second delay.
		assertEquals(SleepingFriendActivity.class.getName(),
				shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainMenuHelpShowsOnceStoresItsTickAndEachButtonOpensItsScreen() {
		SleepingFriendActivity menu = Robolectric.buildActivity(SleepingFriendActivity.class).setup().get();
		// On the first setup the help dialog is already showing, with no click needed.
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		((CheckBox) help.findViewById(R.id.show_checkbox)).setChecked(true);
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(0);
		// isAlertOn reads back the ticked box once OK has been pressed.
		assertTrue(AppSettings.getInstance(app).isAlertOn());

		// the stored tick keeps the popup away even after the shown state is cleared
		AppSettings.getInstance(app).clearPopup();
		// Clearing the shadow's latest-dialog record means the null check below shows that the
		// second menu opened no dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SleepingFriendActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// views and screens are parallel arrays, so views[i] must open screens[i]; for example,
		// index 0, the background image, opens RelaxActivity. A new button must be added to both
		// arrays at the same index.
		int[] views = {R.id.bg_image, R.id.main_btn_1, R.id.main_btn_2, R.id.main_btn_3, R.id.main_btn_4,
				R.id.recomended};
		Class<?>[] screens = {RelaxActivity.class, SettingActivity.class, BuyActivity.class,
				MediaListActivity.class, webviewActivity.class, MarketViewActivity.class};
		for (int i = 0; i < views.length; i++) {
			// The clicks go to the first menu built, whose started activities are read one by one
			// in order.
			menu.findViewById(views[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void linksOpenTheCdPageAndTheRecommendedLinkInABrowser() {
		webviewActivity cd = Robolectric.buildActivity(webviewActivity.class).setup().get();
		Intent page = shadowOf(cd).getNextStartedActivity();
		// Both link screens hand off to a browser through ACTION_VIEW and then finish themselves.
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().contains("vol.03")); // the tomoya CD
		assertTrue(cd.isFinishing());

		MarketViewActivity market = Robolectric.buildActivity(MarketViewActivity.class).setup().get();
		Intent link = shadowOf(market).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://bit.ly/O6B0P3", link.getDataString());
		assertTrue(market.isFinishing());
	}

	/**
	 * Reads 256 bytes at a time until read returns -1, then closes the stream. An empty stream
	 * gives an empty array.
	 */
	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
