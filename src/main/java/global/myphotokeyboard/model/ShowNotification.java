/*
 * Posts a notification that opens ChooseImageActivity, vibrates, and schedules itself to run
 * again. All of this happens in onCreate, each time the service is created. It then replaces any
 * earlier alarm with a repeating one every Utils.notificationInterval milliseconds, saves the next
 * fire time, and stops itself so that the next alarm creates it anew.
 */
package global.myphotokeyboard.model;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import global.myphotokeyboard.R;
import global.myphotokeyboard.activity.ChooseImageActivity;

public class ShowNotification extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		// Returns null, so the service cannot be bound; it is only started.
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {

		super.onCreate();

		Intent notificationIntent = new Intent(this, ChooseImageActivity.class);

		notificationIntent.putExtra("NotificationFlg", true);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setAutoCancel(true)
																				.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
																				.setContentTitle(getResources().getString(R.string.app_name))
																				.setContentText(getResources().getString(R.string.photosetNotificationText))
																				.setColor(Color.WHITE)
																				.setSmallIcon(R.drawable.ic_launcher)
																				.setContentInfo(getResources().getString(R.string.app_name))
																				.setWhen(System.currentTimeMillis());


		Notification n = builder.build();
		// The fixed id Utils.notificationId makes each post replace the previous notification
		// instead of adding another.
		notificationManager.notify(Utils.notificationId, n);


		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 400 ms. This needs the VIBRATE permission.
		v.vibrate(400);

		// reschedule this service to show the notification again after the interval
		Intent serviceIntent = new Intent(getApplicationContext(), ShowNotification.class);
		// cancel matches an equal PendingIntent, so the earlier alarm is removed and only one
		// repeating schedule exists. If notificationInterval is 3,600,000, the next run is one
		// hour from now and every hour after that.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, 0);

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Utils.notificationInterval, Utils.notificationInterval, pendingIntent);
		// Stores the first upcoming fire time in epoch milliseconds. commit writes it
		// synchronously.
		editor.putLong("tomorrowMili", System.currentTimeMillis() + Utils.notificationInterval);
		editor.commit();

		// Stops the service immediately after setup. Because the service is destroyed, the alarm's
		// next start runs onCreate again.
		stopService(new Intent(getApplicationContext(), ShowNotification.class));
		Log.i("ShowNotification", "Notification created");

	}

}
