/*
 * Drives AppRater's launch counting through a real Main activity under Robolectric. It checks when
 * the rating dialog appears and how its Rate, Later and Never buttons and the back key change
 * later prompts. Each test starts a fresh Main and configures the rater in startMain. launch()
 * counts one launch and returns only a dialog that this launch newly showed.
 */
package com.pelvavik;

import static com.pelvavik.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import AppRater.NuroEngineX.AppRater;

import com.pelvavik.zombiewars.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest
{
	private Main m_kMain;

	@Before
	public void startMain()
	{
		m_kMain = Robolectric.buildActivity(Main.class).setup().get();
		// The tests bear out a prompt on the second launch, and on the first launch once the
		// stored first-launch date is four days old.
		AppRater.initialize("Game", "3", "2");
		AppRater.defineMessage("Rate us", "Enjoying it?", "Rate", "Later", "Never");
	}

	/** Counts one launch; returns the rating dialog it showed, or null. */
	private static Dialog launch()
	{
		// Comparing counts, rather than taking the latest dialog outright, keeps a dialog from an
		// earlier launch from being returned again.
		int nShown = ShadowDialog.getShownDialogs().size();
		AppRater.appLaunched();
		// Idling runs whatever appLaunched queued on the main looper, such as showing the dialog,
		// before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getShownDialogs().size() > nShown ? ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void promptsAtTheLaunchThresholdAndRateStopsIt()
	{
		// The first launch is below the threshold; the second reaches it and prompts.
		assertEquals(null, launch());
		Dialog kDialog = launch();
		assertEquals("Rate us", shadowOf(kDialog).getTitle());
		click(kDialog.getWindow(), "Enjoying it?"); // the message shows

		click(kDialog.getWindow(), "Rate");
		Intent kMarket = shadowOf(m_kMain).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.pelvavik.zombiewars"), kMarket.getData());
		assertTrue(!kDialog.isShowing());
		// Once Rate was pressed, no later launch prompts again.
		assertEquals(null, launch());
		assertEquals(null, launch());
	}

	@Test
	public void remindRestartsTheCountAndNeverStopsIt()
	{
		launch();
		// Later restarts the count: the next launch is quiet and the one after prompts again,
		// where Never is pressed.
		click(launch().getWindow(), "Later");
		assertEquals(null, launch());
		click(launch().getWindow(), "Never");
		assertEquals(null, launch());
		assertEquals(null, launch());
	}

	@Test
	public void promptsOnceTheDaysHavePassedAndAgainAfterBack()
	{
		// Backdating the first launch by 4 * 24 * 60 * 60 * 1000 = 345600000 ms makes the very
		// first counted launch prompt on days alone.
		m_kMain.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L).commit();
		// Back dismisses without stopping prompts, so the next launch must show the dialog again;
		// if it returned null, calling getWindow would throw and fail the test.
		launch().onBackPressed();
		click(launch().getWindow(), "Later");
	}
}
