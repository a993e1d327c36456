/*
 * Checks the small static helpers that Main builds for the game's native side: device facts,
 * CRC-32 text, UUIDs, account email, asset listing, opening URLs, connectivity reporting, pop-up
 * dialogs and ad requests. Each test starts a Main in startMain and clears earlier callbacks.
 * Callbacks to native code are read through TestSupport.heard(). Several helpers post their work
 * to the main looper, so those tests idle it before inspecting dialogs or logs.
 */
package com.pelvavik;

import static com.pelvavik.TestSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import AppBase.NuroEngineX.Device;

import base.NuroEngineX.BundleDirectory;
import base.NuroEngineX.Crc32;

import ChartBoost.NuroEngineX.ChartBoostIntegration;

import com.pelvavik.zombiewars.Main;

import devices.NuroEngineX.Account;
import devices.NuroEngineX.InternetConnection;
import devices.NuroEngineX.OpenUrl;
import devices.NuroEngineX.PopUp;
import devices.NuroEngineX.UniqueIdentifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** The helpers that Main builds for the game's native code. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest
{
	private ActivityController<Main> m_kController;
	private Main m_kMain;

	@Before
	public void startMain()
	{
		m_kController = Robolectric.buildActivity(Main.class).setup();
		m_kMain = m_kController.get();
		heard();
	}

	@Test
	public void deviceFactsAreReadAtCallTime()
	{
		// Model and locale change after Main started, so matching values show the helpers read
		// them at call time rather than at start-up.
		ShadowBuild.setModel("Tablet 7");
		Locale kDefault = Locale.getDefault();
		Locale.setDefault(new Locale("fr", "CA"));
		try
		{
			assertEquals("Tablet 7", Device.model());
			assertEquals("Android " + Build.VERSION.RELEASE, Device.operatingSystem());
			assertEquals("fr", Device.systemLanguage());
			assertEquals("CA", Device.country());
		}
		finally
		{
			// The default locale is process-wide and would leak into later tests without this
			// restore.
			Locale.setDefault(kDefault);
		}
	}

	@Test
	public void crc32IsUnsignedDecimal()
	{
		// The checksum is printed as an unsigned decimal; this value is above 2147483647, so a
		// signed int would have printed it as a negative number.
		assertEquals("3421780262", Crc32.hash("123456789"));
	}

	@Test
	public void uniqueIdentifiersAreNewRandomUuids()
	{
		String kFirst = UniqueIdentifier.generate();
		// Version 4 marks a random UUID, and two calls must give different values.
		assertEquals(4, UUID.fromString(kFirst).version());
		assertNotEquals(kFirst, UniqueIdentifier.generate());
	}

	@Test
	public void emailIsTheFirstAccountNamedLikeAnAddress()
	{
		// With no accounts the result is the empty string, not null.
		assertEquals("", Account.email());
		AccountManager kAccounts = AccountManager.get(m_kMain);
		shadowOf(kAccounts).addAccount(new android.accounts.Account("player", "com.game"));
		shadowOf(kAccounts).addAccount(new android.accounts.Account("me@example.com", "com.mail"));
		// Without a type, the first account whose name looks like an address wins over player;
		// with a type, only that type's accounts count, so com.game yields the empty string.
		assertEquals("me@example.com", Account.email());
		assertEquals("me@example.com", Account.email("com.mail"));
		assertEquals("", Account.email("com.game"));
	}

	@Test
	public void engineListsAssetFilesOnTheRunningActivity() throws Exception
	{
		// listFiles is private and declared on BundleDirectory; invoking it on m_kMain only works
		// because Main is a BundleDirectory.
		Method kListFiles = BundleDirectory.class.getDeclaredMethod("listFiles", String.class, String.class);
		kListFiles.setAccessible(true);
		// Each matching name is followed by #. The suffix match is case sensitive, so .dat skips
		// d.DAT. An empty suffix takes every file, and a trailing slash on the folder is accepted.
		// A missing folder gives the empty string.
		assertEquals("a.txt#", kListFiles.invoke(m_kMain, ".txt", ""));
		assertEquals("c.dat#", kListFiles.invoke(m_kMain, ".dat", "sub"));
		assertEquals("c.dat#d.DAT#", kListFiles.invoke(m_kMain, "", "sub/"));
		assertEquals("", kListFiles.invoke(m_kMain, ".png", "missing"));
	}

	@Test
	public void openUrlStartsAViewActivity()
	{
		OpenUrl.open("http://example.com/page");
		Intent kStarted = shadowOf(m_kMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, kStarted.getAction());
		assertEquals(Uri.parse("http://example.com/page"), kStarted.getData());
	}

	@Test
	public void connectivityIsReportedWhileResumed()
	{
		ShadowConnectivityManager kConnectivity = shadowOf((ConnectivityManager) m_kMain.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With both networks down the type is 0, and a broadcast reports a disconnect.
		connect(kConnectivity, false, false);
		assertEquals(0, InternetConnection.connectionType());
		assertFalse(InternetConnection.isConnected());
		m_kMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(List.of("nativeOnDisconnect()"), heard());

		// Mobile alone gives 2; with wifi also up, wifi takes precedence and gives 1.
		connect(kConnectivity, false, true);
		assertEquals(2, InternetConnection.connectionType());
		connect(kConnectivity, true, true);
		assertEquals(1, InternetConnection.connectionType());
		assertTrue(InternetConnection.isConnected());
		m_kMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(List.of("nativeOnConnect()"), heard());

		// After pause a broadcast yields no callback, so the receiver only reports while Main is
		// resumed.
		m_kController.pause();
		m_kMain.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(List.of(), heard());
	}

	private static void connect(ShadowConnectivityManager kConnectivity, boolean bWifi, boolean bMobile)
	{
		kConnectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, bWifi));
		kConnectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, bMobile));
	}

	private static NetworkInfo network(int nType, boolean bConnected)
	{
		// Builds a NetworkInfo of the given type in the requested state, and also sets its type
		// name field to WIFI or MOBILE.
		NetworkInfo kNetwork = ShadowNetworkInfo.newInstance(null, nType, 0, true,
				bConnected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(kNetwork, "mTypeName", nType == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return kNetwork;
	}

	@Test
	public void popUpButtonsTellWhichWasPressed()
	{
		PopUp.showWithOneButton("Title", "Message", "OK");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog kDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(kDialog).getMessage());
		// The positive button of the one-button dialog reports 0; the negative button of the
		// two-button dialog reports 1.
		kDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(List.of("nativeOkPressed(0)"), heard());

		PopUp.showWithTwoButtons("Title", "Message", "Yes", "No");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(List.of("nativeOkPressed(1)"), heard());
	}

	@Test
	public void adRequestsReachTheAdServiceOnTheMainLooper()
	{
		ShadowLog.clear();
		ChartBoostIntegration.Initialize("app-1", "signature");
		ChartBoostIntegration.showInterstital();
		ChartBoostIntegration.showMoreApps();
		// Nothing is logged before idling, which shows the requests are posted to the main looper
		// rather than run at once.
		assertTrue(ShadowLog.getLogsForTag("ChartBoost").isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> kLogs = ShadowLog.getLogsForTag("ChartBoost");
		// Both messages carry the app id given to Initialize, in call order.
		assertEquals("showInterstitial app-1", kLogs.get(0).msg);
		assertEquals("showMoreApps app-1", kLogs.get(1).msg);
	}
}
