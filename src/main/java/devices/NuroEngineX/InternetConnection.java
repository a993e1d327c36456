/*
 * Reports network connectivity both to native code and on demand. The context-taking constructor
 * stores a static context and builds a filter for connectivity-change broadcasts. register()
 * attaches this receiver to that filter, and each broadcast reaches onReceive, which tells native
 * code whether any network is connected. The static queries connectionType() and isConnected()
 * read the same stored context, so that constructor must have run first.
 */
package devices.NuroEngineX;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection extends BroadcastReceiver
{
	private static final int ConnectionTypeNone = 0;
	private static final int ConnectionTypeWifi = 1;
	private static final int ConnectionTypeWwan = 2;
	
	private static Context ms_kActivity = null;
	private IntentFilter m_kIntentFilter = null;

	/**
	 * This constructor leaves the context and filter unset, so register() and unregister() rely on
	 * the other constructor having run.
	 */
	public InternetConnection()
	{
	}
	
	public InternetConnection(Context kActivity)
	{
		ms_kActivity = kActivity;
		m_kIntentFilter = new IntentFilter();
		m_kIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}
	
	public void destroy()
	{
		unregister();
	}
	
	public static boolean isConnected()
	{
		return connectionType() > 0;
	}

	public void register()
	{
		ms_kActivity.registerReceiver(this, m_kIntentFilter);
	}
	
	public void unregister() 
	{
		// Unregistering a receiver that is not registered throws; swallowing it lets destroy() be
		// called in any state.
		try	
		{
			ms_kActivity.unregisterReceiver(this);
		}
		catch (Exception kException) 
		{
			// Ignore.
		}
	}

	/**
	 * Returns 1 for Wi-Fi, 2 for mobile, 0 otherwise; a connected Wi-Fi wins wherever it appears in
	 * the array.
	 */
	public static int connectionType()
	{
		ConnectivityManager kConnectivityManager = (ConnectivityManager) ms_kActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo [] akNetworkInfo = kConnectivityManager.getAllNetworkInfo();
		
		int nType = ConnectionTypeNone;
		for (NetworkInfo kNetworkInfo : akNetworkInfo)
		{
			if (kNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")) 
			{
				if (kNetworkInfo.isConnected()) 
				{
					nType = ConnectionTypeWifi;
					break;
				}
			} 
			else if (kNetworkInfo.getTypeName().equalsIgnoreCase("MOBILE")) 
			{
				if (kNetworkInfo.isConnected()) 
				{
					// There is no break here, so the scan goes on looking for a connected Wi-Fi
					// entry.
					nType = ConnectionTypeWwan;
				}
			}
		}
		return nType;
	}
	
	@Override
	public void onReceive(Context kContext, Intent kIntent) 
	{
		ConnectivityManager kConnectivityManager = (ConnectivityManager) kContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (kConnectivityManager != null) 
		{
			NetworkInfo [] aNetworkInfo = kConnectivityManager.getAllNetworkInfo();
			for (NetworkInfo networkInfo : aNetworkInfo)
			{
				// Any network in the CONNECTED state counts, whatever its type; with none, or with
				// no ConnectivityManager, native code is told of a disconnect.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) 
				{
					nativeOnConnect();
					return;
				}
			}
		}
		nativeOnDisconnect();
	}

	private static native void nativeOnConnect();
	private static native void nativeOnDisconnect();
}
