/*
 * Runs Main through Robolectric's activity lifecycle and checks two things: engine audio pausing
 * and resuming with the app, and the volume keys moving the music stream. Audio calls are observed
 * as log lines tagged Cocos2dxHelper. engineAudioCalls collects those lines and clears the log, so
 * each assertion sees only the calls made since the last check.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvavik.zombiewars.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Main's start and lifecycle, audio following the app, volume keys. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static List<String> engineAudioCalls()
	{
		List<String> kCalls = new ArrayList<String>();
		for (ShadowLog.LogItem kItem : ShadowLog.getLogsForTag("Cocos2dxHelper"))
		{
			kCalls.add(kItem.msg);
		}
		// Clearing the log makes the next call return only newer messages.
		ShadowLog.clear();
		return kCalls;
	}

	@Test
	public void startRunsMainThroughItsLifecycle()
	{
		ActivityController<Main> kController = Robolectric.buildActivity(Main.class).setup();
		assertTrue(kController.get().getWindow() != null);
		// A full teardown, including saving state, must finish without throwing and leave the
		// activity destroyed.
		kController.pause().saveInstanceState(new Bundle()).stop().destroy();
		assertTrue(kController.get().isDestroyed());
	}

	@Test
	public void audioPausesWithTheAppAndWaitsForFocusToResume()
	{
		ActivityController<Main> kController = Robolectric.buildActivity(Main.class).setup();
		// Discards the audio calls made while starting.
		engineAudioCalls();
		kController.pause();
		assertEquals(List.of("pauseBackgroundMusic", "pauseAllEffects"), engineAudioCalls());
		kController.resume();
		assertEquals(List.of("resumeBackgroundMusic", "resumeAllEffects"), engineAudioCalls());

		// With focus lost, a pause followed by a resume pauses audio but does not resume it; only
		// regaining focus resumes it.
		kController.windowFocusChanged(false).pause().resume();
		assertEquals(List.of("pauseBackgroundMusic", "pauseAllEffects"), engineAudioCalls());
		kController.windowFocusChanged(true);
		assertEquals(List.of("resumeBackgroundMusic", "resumeAllEffects"), engineAudioCalls());
	}

	@Test
	public void volumeKeysMoveTheMusicStream()
	{
		Main kMain = Robolectric.buildActivity(Main.class).setup().get();
		AudioManager kAudio = (AudioManager) kMain.getSystemService(Context.AUDIO_SERVICE);
		// Starts at 5, so one step up gives 6 and two steps down give 4.
		kAudio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		// The volume keys return true, meaning Main consumed the event.
		assertTrue(kMain.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, kAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(kMain.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(kMain.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(4, kAudio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Another key goes to the base activity, which leaves it unhandled.
		assertFalse(kMain.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(4, kAudio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
