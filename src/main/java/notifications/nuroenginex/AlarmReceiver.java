/*
 * Turns a fired alarm broadcast into a status-bar notification, reading the text, icon, ID and tap
 * intent that NotificationsAndroid.add packed into the extras. Any failure is caught and shown as
 * a short toast instead.
 */
package notifications.nuroenginex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context rkContext, Intent rkIntent) 
	{
		try
		{
			Bundle kBundle	= rkIntent.getExtras ( );
			String kNotify	= kBundle.getString ( "alarm_notify" );
			String kTitle	= kBundle.getString ( "alarm_title" );
			String kMessage = kBundle.getString ( "alarm_message" );
			int nIcon		= kBundle.getInt ( "icon" );
			int nAlarmID	= kBundle.getInt ( "alarm_id" );
	        
			Intent kClickIntent = (Intent) kBundle.get ( "intent" );
			// Tapping the notification fires this pending intent, which opens the activity class
			// stored in the extras.
			PendingIntent kPendingIntent = PendingIntent.getActivity ( rkContext, 0, kClickIntent, 0 );
	        NotificationManager kNotificationManager = ( NotificationManager ) rkContext.getSystemService ( Context.NOTIFICATION_SERVICE );

	        Notification kNotification = new Notification( nIcon, kNotify, System.currentTimeMillis()  );
			kNotification.defaults |= Notification.DEFAULT_SOUND;
	        kNotification.setLatestEventInfo ( rkContext, kTitle, kMessage, kPendingIntent );
			// The alarm ID doubles as the notification ID, so an alarm whose ID is already shown
			// replaces that notification instead of adding another.
			kNotificationManager.notify( nAlarmID, kNotification );
		}
		catch ( Exception e )
		{
			// A missing extra or any other exception ends here, so no notification appears; the
			// toast and stack trace are the only sign.
			Toast.makeText ( rkContext, "There was an error somewhere, should be a notification from :(", Toast.LENGTH_SHORT ).show();
			e.printStackTrace ( );
		}	        	
	}
}
