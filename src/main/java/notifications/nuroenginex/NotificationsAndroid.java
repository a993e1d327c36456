/*
 * Schedules local notifications through the alarm service: each add sets a one-shot wake-up alarm
 * that later delivers a broadcast to AlarmReceiver, which posts the notification. Static fields
 * hold the activity, icon and target class, so the constructor must run before add or clear. clear
 * cancels every alarm scheduled since the previous clear and removes all shown notifications, and
 * the constructor calls it, so building an instance drops schedules this process was tracking.
 */
package notifications.nuroenginex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;
import java.util.Vector;

public class NotificationsAndroid 
{
	private static Activity ms_kActivity = null;

	private static Class<?> ms_kClass = null;
	
	/**
	 * Pending intents of scheduled alarms, kept only so clear can cancel them.
	 */
	private static Vector<PendingIntent> ms_kItems = new Vector<PendingIntent>();
	
	/**
	 * Alarms added since the last clear; it supplies each alarm's notification ID and request
	 * code.
	 */
	private static int ms_nItem_cnt = 0;
	private static int ms_nIcon;

	
	// ---------------------------------------------------------------------------------------
	public NotificationsAndroid( Activity rkActivity , int nIcon, Class<?> rkClass ) 
	{
		ms_kActivity = rkActivity;
		ms_nIcon = nIcon;

		ms_kClass = rkClass;
		
		NotificationsAndroid.clear ( );
	}
	
	// ---------------------------------------------------------------------------------------
	public void destroy ( ) 
	{
	}
	
	public static void add ( String rkText , String rkSound , String kTime )
	{
		Calendar kCalendar = Calendar.getInstance ( );
		// The delay is seconds given as text, with the fraction cut off: "2.9" schedules the alarm
		// 2 seconds from now.
		kCalendar.add ( Calendar.SECOND, (int)Float.parseFloat(kTime) );

		PackageManager	kPackageManager	= ms_kActivity.getPackageManager ( );
		String app_name = ( String ) kPackageManager.getApplicationLabel ( ms_kActivity.getApplication ( ).getApplicationInfo ( ) );
		
		Intent kAlarmIntent = new Intent( ms_kActivity, AlarmReceiver.class );
		kAlarmIntent.putExtra ( "icon", ms_nIcon );
		kAlarmIntent.putExtra ( "alarm_notify", app_name );
		kAlarmIntent.putExtra ( "alarm_title", app_name );
		kAlarmIntent.putExtra ( "alarm_message", rkText );
		// Uses the count before the increment below, so the first alarm after a clear gets ID 0.
		kAlarmIntent.putExtra ( "alarm_id", ms_nItem_cnt );

		Intent kMainIntent = new Intent( ms_kActivity, ms_kClass );
		kAlarmIntent.putExtra ( "intent", kMainIntent );
		
		ms_nItem_cnt++;
		// Example: the first add after a clear gets request code 192837 + 1 = 192838; distinct
		// codes keep each pending intent separate, whereas a repeated code with
		// FLAG_UPDATE_CURRENT would overwrite the earlier alarm's extras.
		int uniqueID = 192837 + ms_nItem_cnt;
		
		PendingIntent kSender = PendingIntent.getBroadcast ( ms_kActivity, uniqueID , kAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT ); 
		ms_kItems.add ( kSender );
		
		AlarmManager kAlarm = (AlarmManager) ms_kActivity.getSystemService ( Context.ALARM_SERVICE );
		// RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
		kAlarm.set ( AlarmManager.RTC_WAKEUP, kCalendar.getTimeInMillis(), kSender );
	}
	
	public static void schedule ( ){	}
	
	public static void clear ( )
	{
		AlarmManager kAlarm = (AlarmManager) ms_kActivity.getSystemService ( Context.ALARM_SERVICE );
		
		for ( int x = 0; x < ms_kItems.size (); x++ )
		{
			kAlarm.cancel ( ms_kItems.elementAt ( x ) );
		}
		
		// The counter restarts, so later adds reuse IDs and request codes from the beginning;
		// cancelAll below removes any notifications already shown.
		ms_nItem_cnt = 0;
		ms_kItems.clear ( );
		
		NotificationManager kNotificationManager = ( NotificationManager ) ms_kActivity.getSystemService ( Context.NOTIFICATION_SERVICE );
		kNotificationManager.cancelAll ( );
	}
	
	// ---------------------------------------------------------------------------------------
	private static void logError()
	{
		System.out.println("ERROR: NotificationsAndroid.java -> ms_kActivity = null!");
	}
}
