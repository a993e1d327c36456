/*
 * Runs ChartBoost SDK calls in response to messages. An Initialize message carries the app ID and
 * signature, and the other two kinds show the more-apps screen or an interstitial. The shared
 * ChartBoost instance is fetched in initalize or onResume, so one of them must run before either
 * show call. The activity is static and shared by every instance.
 */
package ChartBoost.NuroEngineX;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.chartboost.sdk.ChartBoost;

import java.util.List;

public class ChartBoostHandler extends Handler {
	
	private static Activity m_kActivity = null;
	private ChartBoost m_kChartBoost;
	
	public static final int Initialize = 0;
	public static final int ShowMoreApps = 1;
	public static final int ShowInterstital = 2;
	
	public ChartBoostHandler(Activity kActivity) {
		super();
		m_kActivity = kActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Initialize:
			// Expects exactly the ID and then the signature, in the order
			// ChartBoostIntegration.Initialize builds the list.
			List<String> kString = (List<String>) msg.obj;
			String kID = kString.get(0);
			String kSignature = kString.get(1);
			initalize(kID, kSignature);
			break;
		case ShowMoreApps:
			showMoreApps();
			break;
		case ShowInterstital:
			showInterstital();
			break;
		default:
			break;
		}
	}

	public void initalize(String kID, String kSignature) {
		System.out.println("initalize");
		if (m_kActivity == null) {
			logError();
		} else {
			this.m_kChartBoost = ChartBoost.getSharedChartBoost(m_kActivity);
			this.m_kChartBoost.setAppId(kID);
			this.m_kChartBoost.setAppSignature(kSignature);
		}
	}
	
	public void showMoreApps() {
		if (m_kActivity == null) {
			logError();
		} else {
			System.out.println("Show MoreApps!");
			m_kChartBoost.showMoreApps();
		}
	}

	public void showInterstital() {
		if (m_kActivity == null) {
			logError();
		} else {
			System.out.println("Show Interstital!");
			m_kChartBoost.showInterstitial();
		}
	}
	
	public void onResume() {
		System.out.println("onResume");
		// Fetches the shared instance for the activity again without setting the ID or signature.
		m_kChartBoost = ChartBoost.getSharedChartBoost(m_kActivity);
	}
	
	private void logError() {
		Log.e("ChartBoostAgent", "Activity not set. Create an instance of ChartBoost first!");
	}
}
