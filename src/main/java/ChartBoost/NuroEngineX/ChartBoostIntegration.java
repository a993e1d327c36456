package ChartBoost.NuroEngineX;

import android.app.Activity;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The handler is static, so the static calls need an instance constructed first and not destroyed.
 */
public class ChartBoostIntegration {
	
	private static ChartBoostHandler ms_kHandler = null;

	public ChartBoostIntegration(Activity kActivity) {
		ms_kHandler = new ChartBoostHandler(kActivity);
	}
	
	/**
	 * After this, every static call and onResume fails on the null handler.
	 */
	public void destroy() {
		ms_kHandler = null;
	}
	
	/**
	 * Asks the handler to initalize ChartBoost with the app ID and the app signature.
	 * @param AppID ChartBoost app ID
	 * @param AppSignature ChartBoost app signature
	 */
	public static void Initialize(String AppID, String AppSignature) {
		Message msg = new Message();
		msg.what = ChartBoostHandler.Initialize;
		List<String> kString = new ArrayList<String>();
		kString.add(AppID);
		kString.add(AppSignature);
		msg.obj = kString;
		ms_kHandler.sendMessage(msg);
	}
	
	/**
	 * Asks the handler to show the ChartBoost more apps screen.
	 */
	public static void showMoreApps() {
		Message msg = new Message();
		msg.what = ChartBoostHandler.ShowMoreApps;
		ms_kHandler.sendMessage(msg);
	}
	
	/**
	 * Asks the handler to show a ChartBoost interstitial.
	 */
	public static void showInterstital() {
		Message msg = new Message();
		msg.what = ChartBoostHandler.ShowInterstital;
		ms_kHandler.sendMessage(msg);
	}
	
	public void onResume() {
		ms_kHandler.onResume();
	}
}
