/*
 * Tests the history screen of played voices. setUp sets the default locale to English, which
 * tearDown restores, and resets the resources. It then records three plays, one a repeat, and
 * builds MediaListActivity so the list reads that history. The tests tap rows through the tap
 * helper and step the play-all loop by moving the clock with AppTestSupport.idle. Each step waits
 * one SOUND_MS of sound plus a 1500 ms gap.
 */
package jp.co.mitenex.android.apps.sleepingfriend.activities;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.mitenex.android.apps.sleepingfriend.database.PlayHistoryTable;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.MediaType;
import jp.co.mitenex.android.apps.sleepingfriend.utilities.AppSettings;
import jp.co.mitenex.android.apps.sleepytimeboyfriend.tomoyaVer_hh.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The history of played voices (GUIDE job 8). */
@RunWith(RobolectricTestRunner.class)
public class MediaListTest {
	private Locale locale;
	private MediaListActivity list;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		locale = Locale.getDefault();
		// English makes the slot labels and header text predictable. The saved locale goes back in
		// tearDown so other tests keep their own.
		Locale.setDefault(Locale.ENGLISH);
		// resetResources must succeed before the history and the list are built.
		assertTrue(AppSettings.getInstance(app).resetResources());
		PlayHistoryTable history = new PlayHistoryTable(app);
		history.recordPlay(MediaType.TALK, "talk_03.mp3");   // sound id 1
		history.recordPlay(MediaType.SLEEP, "sleep_68.mp3"); // sound id 10
		history.recordPlay(MediaType.TALK, "talk_03.mp3");   // played again: still one row
		// The table is closed before the activity is built, so the list reads the rows that were
		// written.
		history.close();
		list = Robolectric.buildActivity(MediaListActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void listShowsThePlayedVoicesInTheirSlotsAndATapPlaysOne() {
		// 2/60 means two distinct voices out of sixty slots; the repeated talk_03 play is counted
		// once.
		assertEquals("2/60", ((TextView) list.findViewById(R.id.header_text)).getText().toString());
		// Slot index is sound id minus one: id 1 lands in slots[0] and id 10 in slots[9]. An
		// unplayed slot such as 59 shows placeholder text.
		assertEquals("talk_03.mp3", list.slots[0].getFilename());
		assertEquals("sleep_68.mp3", list.slots[9].getFilename());
		assertEquals("??????????", list.slots[59].getTextForLanguage("en"));

		tap(9);
		// While a voice plays the return button is disabled. position counts history entries from
		// 1, and the sleep voice is the second entry, so tapping its slot sets 2.
		assertFalse(list.returnButton.isEnabled());
		assertEquals(2, list.position);
		// After one SOUND_MS the sound has ended and the return button is enabled again.
		AppTestSupport.idle(AppTestSupport.SOUND_MS);
		assertTrue(list.returnButton.isEnabled());
		list.returnButton.performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void tapOnAPlaceholderPlaysNothing() {
		tap(59);
		assertTrue(list.returnButton.isEnabled());
		// position stays 0 because the placeholder started no playback.
		assertEquals(0, list.position);
	}

	@Test
	public void playAllLoopsThroughTheHistoryUntilStopped() {
		list.playButton.performClick();
		AppTestSupport.idle(0);
		assertEquals(View.GONE, list.playButton.getVisibility());
		assertEquals(1, list.position);
		// Each step of the loop takes SOUND_MS plus a 1500 ms gap before the next voice starts.
		AppTestSupport.idle(AppTestSupport.SOUND_MS + 1500);
		assertEquals(2, list.position);
		AppTestSupport.idle(AppTestSupport.SOUND_MS + 1500);
		assertEquals(1, list.position); // back to the first voice

		list.pauseButton.performClick();
		assertEquals(View.VISIBLE, list.continueButton.getVisibility());
		list.continueButton.performClick();
		assertEquals(View.VISIBLE, list.pauseButton.getVisibility());

		list.findViewById(R.id.stop).performClick();
		assertFalse(list.looping);
		assertEquals(View.VISIBLE, list.playButton.getVisibility());
		// A full step of time passes after stop, but position does not change, so no further step
		// was left queued.
		AppTestSupport.idle(AppTestSupport.SOUND_MS + 1500);
		assertEquals(1, list.position);
	}

	private void tap(int slot) {
		ListView view = (ListView) list.findViewById(R.id.listing);
		// The item click passes a null view and uses the slot index as both position and id.
		view.performItemClick(null, slot, slot);
		AppTestSupport.idle(0);
	}
}
