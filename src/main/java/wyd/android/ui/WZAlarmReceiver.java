/*
 * Builds and posts one notification for each broadcast it receives, using the intent's title and
 * content extras. A tap opens the activity class recorded by WZAlarmService, or the package's
 * launch intent when no class was recorded. On API 26 and above, a default-importance channel
 * named after the app label is created before the builder is tied to it.
 */
package wyd.android.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * At the alarm set by WZNotification, shows a notification with the title and content extras that
 * opens the game.
 */
public class WZAlarmReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "wz_local_notification";
	/**
	 * Incremented before each notify, so ids start at 1 and each alarm adds a notification rather
	 * than replacing the last one; the count restarts with the process.
	 */
	private static int notificationId = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");

		Intent open;
		if (WZAlarmService.getActivityClass() != null) {
			open = new Intent(context, WZAlarmService.getActivityClass());
		} else {
			open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		// The receiver's context is not an activity, so the started activity is asked to run in a
		// new task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		manager.notify(++notificationId, builder.build());
	}
}
