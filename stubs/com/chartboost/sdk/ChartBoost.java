package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ChartBoost ad service, which is not reached here: one shared instance keeps the
 * app id and signature, and each show request is logged with the app id under the tag "ChartBoost"
 * instead of showing an ad.
 */
public class ChartBoost
{
	private static final String TAG = "ChartBoost";
	private static ChartBoost ms_kSharedChartBoost = null;

	private String m_kAppId = null;
	private String m_kAppSignature = null;

	public static ChartBoost getSharedChartBoost(Activity kActivity)
	{
		if (ms_kSharedChartBoost == null)
		{
			ms_kSharedChartBoost = new ChartBoost();
		}
		return ms_kSharedChartBoost;
	}

	public void setAppId(String kAppId)
	{
		m_kAppId = kAppId;
	}

	public void setAppSignature(String kAppSignature)
	{
		m_kAppSignature = kAppSignature;
	}

	public void showMoreApps()
	{
		Log.i(TAG, "showMoreApps " + m_kAppId);
	}

	public void showInterstitial()
	{
		Log.i(TAG, "showInterstitial " + m_kAppId);
	}
}
