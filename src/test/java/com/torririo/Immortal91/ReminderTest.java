/*
 * Checks the reminder broadcasts under Robolectric. An MT_ACTION broadcast makes its receiver
 * start AlarmService, which posts a notification with the intent's message. A BOOT_RECEIVER
 * broadcast starts CompletedService, which reads the slots saved in the Immortal91.rmsname
 * preferences and sets an RTC_WAKEUP alarm for each slot still to come. Helpers save slots
 * relative to the current time and return the alarms the service set, so delays are checked
 * against the clock with a tolerance.
 */
package com.torririo.Immortal91;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends the broadcast and returns the service that its receiver started, checked to resolve to the given class. */
	private Intent broadcast(Intent intent, Class<?> service) {
		app.sendBroadcast(intent);
		// Idling runs the receiver, which is delivered on the main looper.
		shadowOf(getMainLooper()).idle();
		// Takes the next started service, or null when the receiver started none.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null)
			assertEquals(service.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		return started;
	}

	/** Saves two slots, of 3600 s and 600 s, with the reminder window and the exit 1000 s ago. */
	private SharedPreferences.Editor saveSlots(int beingTime, int endTime) {
		// The editor is returned uncommitted so a test can change a key first. Worked: the exit
		// was 1000 s ago, so slot 0 of 3600 s is due in 2600 s and slot 1 of 600 s is 400 s
		// overdue.
		return app.getSharedPreferences(Immortal91.rmsname, 0).edit().putInt("count", 2)
				.putInt("BeingTime", beingTime).putInt("EndTime", endTime)
				.putLong("CurrentTimeMillis", System.currentTimeMillis() - 1000 * 1000)
				.putInt("DelaySecond0", 3600).putString("SendCont0", "体力已满")
				.putInt("DelaySecond1", 600).putString("SendCont1", "活动开始");
	}

	private List<ScheduledAlarm> reschedule(Intent started) {
		// started may be null, and the service then gets no intent.
		Robolectric.buildService(CompletedService.class, started).create().startCommand(0, 1);
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	private static void assertAlarm(ScheduledAlarm alarm, int slot, long delaySeconds, String message) {
		ShadowPendingIntent operation = shadowOf(alarm.operation);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The request code is the slot index, which keeps each slot's PendingIntent apart.
		assertEquals(slot, operation.getRequestCode());
		assertEquals(Immortal91.MT_ACTION, operation.getSavedIntent().getAction());
		assertEquals(message, operation.getSavedIntent().getStringExtra("message"));
		// The 5000 ms tolerance covers the time between scheduling and this check.
		assertEquals(System.currentTimeMillis() + delaySeconds * 1000, alarm.triggerAtTime, 5000);
	}

	@Test
	public void alarmBroadcastPostsTheReminder() {
		Intent started = broadcast(new Intent(Immortal91.MT_ACTION).putExtra("message", "体力已满"), AlarmService.class);
		Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);

		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("《神仙传奇》", notification.tickerText);
		assertEquals("《神仙传奇》", shadowOf(notification).getContentTitle());
		// The message gets a fixed second line added.
		assertEquals("体力已满\n点击进入游戏！", shadowOf(notification).getContentText());
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Immortal91.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
	}

	@Test
	public void reminderWithoutExtrasPostsNothing() {
		// Without a message extra the receiver starts no service, and the service itself posts
		// nothing for a null or empty intent.
		assertNull(broadcast(new Intent(Immortal91.MT_ACTION), AlarmService.class));
		AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
		service.onStart(null, 1);
		service.onStart(new Intent(), 2);
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void bootBroadcastReschedulesLiveSlots() {
		// A window of 0 to 86400 s spans the whole day, so slot 0 is set for 2600 s and overdue
		// slot 1 is dropped.
		saveSlots(0, 24 * 60 * 60).commit();
		Intent started = broadcast(new Intent(Immortal91.BOOT_RECEIVER), CompletedService.class);
		List<ScheduledAlarm> alarms = reschedule(started);
		assertEquals(1, alarms.size());
		assertAlarm(alarms.get(0), 0, 2600, "体力已满");
	}

	@Test
	public void outsideTheWindowADayIsAdded() {
		Calendar now = Calendar.getInstance();
		// A zero-length window an hour after the current hour and minute, so now is outside it.
		int window = (now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + 3600) % (24 * 3600);
		saveSlots(window, window).commit();

		List<ScheduledAlarm> alarms = reschedule(null);
		assertEquals(2, alarms.size());
		// A day is added to each delay: slot 1 gives 600 - 1000 + 86400 = 86000 s and slot 0 gives
		// 3600 - 1000 + 86400 = 89000 s, so the overdue slot is kept and comes first.
		assertAlarm(alarms.get(0), 1, 86000, "活动开始");
		assertAlarm(alarms.get(1), 0, 89000, "体力已满");
	}

	@Test
	public void nothingIsSetWithoutValidSettings() {
		long future = System.currentTimeMillis() + 60 * 1000;
		// Each case saves all keys afresh, so only its one bad value differs: no slots, a negative
		// window start or end, no exit time, or an exit time in the future.
		SharedPreferences.Editor[] bad = {saveSlots(0, 86400).putInt("count", 0), saveSlots(-1, 86400),
				saveSlots(0, -1), saveSlots(0, 86400).remove("CurrentTimeMillis"),
				saveSlots(0, 86400).putLong("CurrentTimeMillis", future)};
		for (SharedPreferences.Editor settings : bad) {
			settings.commit();
			assertEquals(0, reschedule(null).size());
		}
	}
}
