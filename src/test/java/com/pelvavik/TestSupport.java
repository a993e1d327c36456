/*
 * Shadows replace the native callbacks of FacebookX, Purchasing, PopUp, InternetConnection and
 * WebRequestImplementation, each forwarding to record, which appends the call to one static list.
 * heard() drains that list after idling the main looper. click() presses a view by its exact text.
 * Because the list is static and shared, tests call heard() to discard calls they do not check.
 */
package com.pelvavik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import devices.NuroEngineX.InternetConnection;
import devices.NuroEngineX.PopUp;

import facebook.nuroenginex.FacebookX;

import inAppPurchase.NuroEngineX.Purchasing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import webRequest.NuroEngineX.WebRequestImplementation;

/**
 * Records what the game's native code would have heard: each shadow (registered in
 * robolectric.properties) notes its native call as "name(arguments)".
 */
public class TestSupport
{
	/**
	 * The list is synchronized, and heard() also locks it while copying and clearing, so no call
	 * can slip in between the two steps.
	 */
	private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	static void record(String kName, Object... aArgs)
	{
		List<String> kArgs = new ArrayList<String>();
		for (Object kArg : aArgs)
		{
			// Byte arrays become text in the platform charset, so a response body reads as its
			// words; any other value, null included, goes through String.valueOf. For example,
			// record("nativeOnLogin", 1) stores nativeOnLogin(1), and empty strings leave blanks
			// as in level, , .
			kArgs.add(kArg instanceof byte[] ? new String((byte[]) kArg) : String.valueOf(kArg));
		}
		CALLS.add(kName + "(" + String.join(", ", kArgs) + ")");
	}

	/** Runs what is queued on the main looper, then returns the native calls heard and forgets them. */
	public static List<String> heard()
	{
		// Idling first lets callbacks queued on the main looper be recorded before the copy.
		shadowOf(Looper.getMainLooper()).idle();
		synchronized (CALLS)
		{
			List<String> kHeard = new ArrayList<String>(CALLS);
			CALLS.clear();
			return kHeard;
		}
	}

	/** Clicks the view in kWindow whose text is kText, then runs what the click queued; fails if none shows it. */
	public static void click(Window kWindow, String kText)
	{
		ArrayList<View> kViews = new ArrayList<View>();
		kWindow.getDecorView().findViewsWithText(kViews, kText, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches substrings without regard to case, so views whose text is not
		// exactly kText are dropped; every found view is cast to TextView.
		kViews.removeIf(kView -> !kText.contentEquals(((TextView) kView).getText()));
		// With no exact match, get(0) throws, which fails the test.
		kViews.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Implements(FacebookX.class)
	public static class ShadowFacebookX
	{
		@Implementation protected static void nativeOnLogin(int n) { record("nativeOnLogin", n); }
		@Implementation protected static void nativeOnLogout(int n) { record("nativeOnLogout", n); }
		@Implementation protected static void nativeOnInvite(int n) { record("nativeOnInvite", n); }
		@Implementation protected static void nativeOnPost(int n) { record("nativeOnPost", n); }
	}

	@Implements(Purchasing.class)
	public static class ShadowPurchasing
	{
		@Implementation protected static void nativeOnBought(String kData, String kSignature) { record("nativeOnBought", kData, kSignature); }
		@Implementation protected static void nativeOnBoughtWithIdentifier(String kSku, String kReceipt, String kSignature) { record("nativeOnBoughtWithIdentifier", kSku, kReceipt, kSignature); }
		@Implementation protected static void nativeOnCancel() { record("nativeOnCancel"); }
	}

	@Implements(PopUp.class)
	public static class ShadowPopUp
	{
		@Implementation protected static void nativeOkPressed(int n) { record("nativeOkPressed", n); }
	}

	@Implements(InternetConnection.class)
	public static class ShadowInternetConnection extends org.robolectric.shadows.ShadowBroadcastReceiver
	{
		@Implementation protected static void nativeOnConnect() { record("nativeOnConnect"); }
		@Implementation protected static void nativeOnDisconnect() { record("nativeOnDisconnect"); }
	}

	@Implements(WebRequestImplementation.class)
	public static class ShadowWebRequestImplementation extends org.robolectric.shadows.ShadowPausedAsyncTask<String, Void, WebRequestImplementation.Request>
	{
		/**
		 * Only the id and status are recorded, so the tests compare those and not the error
		 * wording.
		 */
		@Implementation protected static void callbackOnError(String kError, int nId, int nStatus) { record("callbackOnError", nId, nStatus); }
		@Implementation protected static void callbackOnFinishedRequest(byte[] aData, int nId, int nLength, int nStatus) { record("callbackOnFinishedRequest", aData, nId, nLength, nStatus); }
	}
}
