/*
 * Exercises FacebookX inside a running Main: logging in and out, inviting friends through
 * PickFriendsActivity and an apprequests dialog, posting through a feed dialog, keeping the
 * session across a new activity, and the picker's own result. Callbacks to native code are caught
 * by TestSupport's shadows and read with heard(), which also drains the main looper. Tests call
 * heard() after steps whose callbacks they ignore, so later assertions see only new calls.
 * startMain clears the static active Session so no login carries over between tests.
 */
package com.pelvavik;

import static com.pelvavik.TestSupport.click;
import static com.pelvavik.TestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.ViewGroup;

import com.facebook.Session;
import com.pelvavik.zombiewars.Main;
import com.pelvavik.zombiewars.R;

import facebook.nuroenginex.FacebookX;
import facebook.nuroenginex.PickFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Facebook log-in, invites, feed posts, the kept session and the friend picker. */
@RunWith(RobolectricTestRunner.class)
public class FacebookXTest
{
	private ActivityController<Main> m_kController;

	@Before
	public void startMain()
	{
		// The active Session is static, so it is reset before each test.
		Session.setActiveSession(null);
		m_kController = Robolectric.buildActivity(Main.class).setup();
		// An installed app is signed; FacebookXHandler reads its signatures.
		Main kMain = m_kController.get();
		shadowOf(kMain.getPackageManager()).getInternalMutablePackageInfo(kMain.getPackageName()).signatures = new Signature[] { new Signature("00") };
		// Discards any callbacks raised while Main started.
		heard();
	}

	private void logIn()
	{
		FacebookX.initializeFacebook("123");
		FacebookX.login();
		// A fresh login reports 1; the tests expect 0 when already logged in or when the app id is
		// empty.
		assertEquals(List.of("nativeOnLogin(1)"), heard());
	}

	private static String shownText(Dialog kDialog)
	{
		ViewGroup kContent = kDialog.findViewById(android.R.id.content);
		// Reads the first TextView inside the dialog's first content child, which is where these
		// dialogs show their parameters as text; the cast assumes that layout.
		return ((android.widget.TextView) ((ViewGroup) kContent.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void logInAndOut()
	{
		logIn();
		assertTrue(FacebookX.isLoggedIn());
		// Logging in again while logged in reports 0.
		FacebookX.login();
		assertEquals(List.of("nativeOnLogin(0)"), heard());

		FacebookX.logout();
		assertEquals(List.of("nativeOnLogout(1)"), heard());
		assertFalse(FacebookX.isLoggedIn());
		FacebookX.logout();
		assertEquals(List.of("nativeOnLogout(0)"), heard());

		// An empty app id makes login report 0 and leaves the user logged out.
		FacebookX.initializeFacebook("");
		FacebookX.login();
		assertEquals(List.of("nativeOnLogin(0)"), heard());
		assertFalse(FacebookX.isLoggedIn());
	}

	@Test
	public void inviteLogsInPicksFriendsAndSendsTheRequest()
	{
		ShadowActivity kMain = shadowOf(m_kController.get());
		FacebookX.initializeFacebook("123");
		// Inviting while logged out logs in first, then starts the picker for a result.
		FacebookX.inviteFriends("m");
		assertEquals(List.of("nativeOnLogin(1)"), heard());

		Intent kPicker = kMain.getNextStartedActivityForResult().intent;
		assertEquals(PickFriendsActivity.class.getName(), kPicker.getComponent().getClassName());
		ArrayList<String> kFriends = new ArrayList<String>(List.of("1", "2"));
		// The picker answers with the chosen ids under SelectedFriends; here the result is
		// delivered before the restart cycle, and the dialog is checked only after it.
		kMain.receiveResult(kPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SelectedFriends", kFriends));
		m_kController.pause().stop().restart();

		Dialog kDialog = ShadowDialog.getLatestDialog();
		assertTrue(kDialog.isShowing());
		assertEquals("apprequests", shadowOf(kDialog).getTitle());
		// The ids are joined with a comma in the request's to parameter; the shown text is the
		// assertion message, so a failure prints it.
		assertTrue(shownText(kDialog), shownText(kDialog).contains("to = 1,2"));
		click(kDialog.getWindow(), "Send");
		assertEquals(List.of("nativeOnInvite(1)"), heard());
		assertFalse(kDialog.isShowing());

		// Current Android hands the picker's result over after onStart, just before onResume.
		FacebookX.inviteFriends("m");
		heard();
		kPicker = kMain.getNextStartedActivityForResult().intent;
		m_kController.pause().stop().restart();
		// This time the result arrives between restart and resume, and the dialog must still be
		// showing after resume.
		kMain.receiveResult(kPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SelectedFriends", kFriends));
		m_kController.resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		click(ShadowDialog.getLatestDialog().getWindow(), "Send");
		assertEquals(List.of("nativeOnInvite(1)"), heard());

		FacebookX.inviteFriends("m");
		heard();
		// A cancelled pick with no data reports nativeOnInvite(0).
		kMain.receiveResult(kMain.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("nativeOnInvite(0)"), heard());
	}

	@Test
	public void postToFeedSendsOrCancels()
	{
		logIn();
		// The arguments map to the feed dialog's name, caption, description, picture and link, in
		// that order.
		FacebookX.postMessage("n", "c", "d", "p", "l");
		heard();
		Dialog kDialog = ShadowDialog.getLatestDialog();
		assertEquals("feed", shadowOf(kDialog).getTitle());
		for (String kParameter : List.of("name = n", "caption = c", "description = d", "picture = p", "link = l"))
		{
			assertTrue(shownText(kDialog).contains(kParameter));
		}
		click(kDialog.getWindow(), "Send");
		assertEquals(List.of("nativeOnPost(1)"), heard());

		FacebookX.postMessage("n", "c", "d", "p", "l");
		heard();
		// Cancel reports 0 where Send reported 1.
		click(ShadowDialog.getLatestDialog().getWindow(), "Cancel");
		assertEquals(List.of("nativeOnPost(0)"), heard());
	}

	@Test
	public void sessionIsKeptAcrossARestart()
	{
		logIn();
		m_kController.pause().stop().destroy();
		// Clearing the static session means isLoggedIn afterwards depends on what the first Main
		// stored, not on the session still in memory.
		Session.setActiveSession(null);

		Robolectric.buildActivity(Main.class).setup();
		FacebookX.initializeFacebook("123");
		heard();
		assertTrue(FacebookX.isLoggedIn());
	}

	@Test
	public void friendPickerReturnsTheSelection()
	{
		Intent kIntent = new Intent(m_kController.get(), PickFriendsActivity.class);
		// Fills the intent the way the picker reads it, so the picker can be started on its own
		// without FacebookX.
		PickFriendsActivity.populateParameters(kIntent, null, true, true);
		PickFriendsActivity kPicker = Robolectric.buildActivity(PickFriendsActivity.class, kIntent).setup().get();

		assertEquals(1, ((ViewGroup) kPicker.findViewById(R.id.friend_picker_fragment)).getChildCount());
		click(kPicker.getWindow(), "Done");
		assertEquals(Activity.RESULT_OK, shadowOf(kPicker).getResultCode());
		// Done with nothing chosen still returns RESULT_OK, with an empty SelectedFriends list
		// rather than a missing one.
		assertEquals(List.of(), shadowOf(kPicker).getResultIntent().getStringArrayListExtra("SelectedFriends"));
		assertTrue(kPicker.isFinishing());
	}
}
