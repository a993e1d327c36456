/*
 * Checks NotificationsAndroid's local notifications. add schedules an RTC_WAKEUP alarm after a
 * delay given as text in seconds, and firing that alarm posts a notification whose tap opens Main.
 * clear removes both pending alarms and shown notifications. Robolectric's alarm and notification
 * shadows stand in for the system services.
 */
package com.pelvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.pelvavik.zombiewars.Main;
import com.pelvavik.zombiewars.R;

import notifications.nuroenginex.NotificationsAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndroidTest
{
	@Test
	public void alarmPostsTheNotificationAndClearCancelsAll()
	{
		Main kMain = Robolectric.buildActivity(Main.class).setup().get();
		ShadowAlarmManager kAlarms = shadowOf((AlarmManager) kMain.getSystemService(Context.ALARM_SERVICE));
		ShadowNotificationManager kNotifications = shadowOf((NotificationManager) kMain.getSystemService(Context.NOTIFICATION_SERVICE));

		long lBefore = System.currentTimeMillis();
		// 90.7 s is 90700 ms; the 89000 to 91000 ms window allows for time passing and for the
		// fraction being kept or dropped.
		NotificationsAndroid.add("hi", "", "90.7");
		ShadowAlarmManager.ScheduledAlarm kAlarm = kAlarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, kAlarm.getType());
		long lDelay = kAlarm.getTriggerAtMs() - lBefore;
		assertTrue("delay " + lDelay, lDelay >= 89000 && lDelay <= 91000);

		kAlarms.fireAlarm(kAlarm);
		// Idles in case the fired alarm queues its work on the main looper before posting.
		shadowOf(Looper.getMainLooper()).idle();
		Notification kNotification = kNotifications.getAllNotifications().get(0);
		// The title is fixed as Game, the text is the message passed to add, and the icon is
		// R.drawable.icon.
		assertEquals("Game", shadowOf(kNotification).getContentTitle());
		assertEquals("hi", shadowOf(kNotification).getContentText());
		assertEquals(R.drawable.icon, kNotification.icon);
		assertEquals(Main.class.getName(), shadowOf(kNotification.contentIntent).getSavedIntent().getComponent().getClassName());

		NotificationsAndroid.add("again", "", "30");
		// clear cancels the alarm still pending from the second add and removes the notification
		// already shown.
		NotificationsAndroid.clear();
		assertTrue(kAlarms.getScheduledAlarms().isEmpty());
		assertEquals(0, kNotifications.size());
	}
}
