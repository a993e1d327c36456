/*
 * Decides when to ask the user to rate the app and passes the request to AppRaterHandler. All
 * state is static, and the constructor must run first: it stores the Context that initialize and
 * appLaunched use, and it creates the handler. appLaunched counts launches and records the first
 * launch time in the "apprater" preferences. Once either threshold is met, it posts the dialog
 * texts and the package name to the handler, which shows the dialog and writes the outcome back to
 * those preferences.
 */
package AppRater.NuroEngineX;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppRater {
	
	private static Context m_kContext;
	
	/**
	 * These defaults apply until initialize replaces them: prompt after 3 days or 7 launches,
	 * whichever comes first.
	 */
	private static int m_nDaysUntilPrompt = 3;
	private static int m_nLaunchesUntilPrompt = 7;
	
	/**
	 * The dialog texts stay empty strings until defineMessage sets them.
	 */
	private static String m_kTitleMessage = "";
	private static String m_kMessage = "";
	private static String m_kTextRate = "";
	private static String m_kTextRemind = "";
	private static String m_kTextNever = "";
	private static String m_kAppName;
	private static String m_kAppPackage;
	
	private static AppRaterHandler m_kDialogHandler;

	public AppRater(Context kContext) {
		m_kContext = kContext;
		m_kDialogHandler = new AppRaterHandler(m_kContext);
	}
	
	/**
	 * Both thresholds arrive as decimal strings. Integer.parseInt throws NumberFormatException on
	 * anything else, before the package name is read.
	 */
	public static void initialize(String kAppName, String nDaysUntilPrompt, String nUsesUntilPrompt) {
		m_kAppName = kAppName;
		daysUntilPrompt(Integer.parseInt(nDaysUntilPrompt));
		launchesUntilPrompt(Integer.parseInt(nUsesUntilPrompt));
		m_kAppPackage = m_kContext.getPackageName();
		Log.d("AppRater", "initalized!");
	}

	public static void appLaunched() {
		SharedPreferences kPrefs = m_kContext.getSharedPreferences("apprater", 0);
		// Once the user has rated or declined, launches are no longer counted.
		if (kPrefs.getBoolean("dontshowagain", false))
			return;

		Editor kEditor = kPrefs.edit();

		// Increment launch counter
		long lLaunchCount = kPrefs.getLong("launch_count", 0) + 1;
		kEditor.putLong("launch_count", lLaunchCount);
		

		// Get date of first launch
		Long lFirstLaunch = kPrefs.getLong("date_firstlaunch", 0);
		// A value of 0 means no first-launch time is stored yet, so this launch starts the day
		// countdown.
		if (lFirstLaunch == 0) {
			lFirstLaunch = System.currentTimeMillis();
			kEditor.putLong("date_firstlaunch", lFirstLaunch);
		}

		// Prompt once enough launches or enough days have passed
		if (isUserReady(lLaunchCount, lFirstLaunch))
			showRateDialog();

		kEditor.commit();
		Log.d("AppRater", "app launched! ... times: " + lLaunchCount);
	}

	public static void showRateDialog() {
		Log.d("AppRater", "showRateDialog!");
		// The six strings go in the fixed order that AppRaterHandler.handleMessage reads by index:
		// title, message, rate, remind, never, package.
		Message msg = new Message();
		msg.what = AppRaterHandler.ShowRatingDialog;
		List<String> kString = new ArrayList<String>();
		kString.add(m_kTitleMessage);
		kString.add(m_kMessage);
		kString.add(m_kTextRate);
		kString.add(m_kTextRemind);
		kString.add(m_kTextNever);
		kString.add(m_kAppPackage);
		msg.obj = kString;
		m_kDialogHandler.sendMessage(msg);
	}

	/**
	 * Either threshold is enough. With the defaults, launch 7 returns true at the first test.
	 * After only 3 launches, it returns true once 3 days (3 × 86,400,000 = 259,200,000 ms) have
	 * passed since the first launch. The 24L keeps the product in long arithmetic.
	 */
	private static boolean isUserReady(long lLaunchCount, long lFirstLaunch) {
		if(lLaunchCount >= m_nLaunchesUntilPrompt)
			return true;
		if(System.currentTimeMillis() >= lFirstLaunch + (m_nDaysUntilPrompt * 24L * 60 * 60 * 1000))
			return true;
		return false;
	}

	// the number of days that must pass before a user will be prompted.
	public static int daysUntilPrompt() {
		Log.d("AppRater", "get.daysUntilPrompt: " + m_nDaysUntilPrompt);
		return m_nDaysUntilPrompt;
	}

	public static void daysUntilPrompt(int nDaysUntilPrompt) {
		Log.d("AppRater", "set.daysUntilPrompt: " + nDaysUntilPrompt);
		m_nDaysUntilPrompt = nDaysUntilPrompt;
	}

	// the number of times the app must be launched before a user be prompted
	public static int launchesUntilPrompt() {
		Log.d("AppRater", "get.launchesUntilPrompt: " + m_nLaunchesUntilPrompt);
		return m_nLaunchesUntilPrompt;
	}

	public static void launchesUntilPrompt(int nLaunchesUntilPrompt) {
		Log.d("AppRater", "set.launchesUntilPrompt: " + nLaunchesUntilPrompt);
		m_nLaunchesUntilPrompt = nLaunchesUntilPrompt;
	}
	
	/**
	 * kTextCancel is stored as the "never" button text, which is sent fifth in the message.
	 */
	public static void defineMessage(String kTitleMessage, String kMessage, String kTextRate, String kTextRemind, String kTextCancel) {
		Log.d("AppRater", "creating dialog with information " + kTitleMessage + ", " + kMessage 
				+ ", " + kTextCancel + ", " + kTextRate + ", " + kTextRemind);
		
		titleMessage(kTitleMessage);
		message(kMessage);
		textCancel(kTextCancel);
		textRate(kTextRate);
		textRemind(kTextRemind);
	}

	public static String titleMessage() {
		return m_kTitleMessage;
	}

	private static void titleMessage(String kTitleMessage) {
		AppRater.m_kTitleMessage = kTitleMessage;
	}

	public static String message() {
		return m_kMessage;
	}

	private static void message(String kMessage) {
		AppRater.m_kMessage = kMessage;
	}

	public static String textRate() {
		return m_kTextRate;
	}

	private static void textRate(String kTextRate) {
		AppRater.m_kTextRate = kTextRate;
	}

	public static String textRemind() {
		return m_kTextRemind;
	}

	private static void textRemind(String kTextRemind) {
		AppRater.m_kTextRemind = kTextRemind;
	}

	public static String textCancel() {
		return m_kTextNever;
	}

	private static void textCancel(String kTextCancel) {
		m_kTextNever = kTextCancel;
	}

}
