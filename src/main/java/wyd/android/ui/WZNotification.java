/*
 * Schedules and cancels local notifications through AlarmManager, delivered as broadcasts to
 * WZAlarmReceiver. Callers first set the time, title, content and id into static fields, then call
 * scheduleLocalNotification, which reads them all. The shared bundle keeps the earlier title and
 * content until they are overwritten. Cancelling rebuilds a matching PendingIntent from the same
 * receiver and id.
 */
package wyd.android.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WZNotification
{
	private static Activity m_activity;
    /**
     * Reused across all schedules, so a notification scheduled without setTitle carries the
     * previous title.
     */
    private static Bundle m_bundle = new Bundle();
    private static long m_time;
    private static int  m_id;;
    private static PendingIntent pendingIntent;

	public static void setActivity(Activity activity)
	{
		m_activity = activity;
		WZAlarmService.setActivity(m_activity);
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone into epoch milliseconds. If parsing
	 * fails, m_time keeps its previous value, which is initially 0.
	 */
	public static void setPushTimeWithString(String timeStr)
	{
		try
		{
			SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = temp.parse(timeStr);

			System.out.println("=========== 日期格式化成毫秒输出 ============");
			System.out.println(date.getTime());
			m_time = date.getTime();
		}
		catch (Exception e)
		{
			System.out.println("setPushTimeWithString throw exception: " + e.getMessage());
		}		
	}
	
	public static void setPushContent(String alert)
	{
		m_bundle.putString("content", alert);
	}
			
	public static void setNotiId(int reference)
	{
		System.out.println("setNotiId key=" + reference);
		m_id = reference;
	}
	
	public static boolean scheduleLocalNotification()
	{
		Intent intent = new Intent(m_activity, WZAlarmReceiver.class);
		intent.putExtras(m_bundle);

		System.out.print(m_bundle);
		// The request code m_id identifies the alarm. An existing PendingIntent for the same id
		// takes the new extras, and setting it again replaces the earlier alarm.
		pendingIntent = PendingIntent.getBroadcast(m_activity, m_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarmManager = (AlarmManager)m_activity.getSystemService(Context.ALARM_SERVICE);
	    // RTC takes wall-clock milliseconds and does not wake the device; a time already past
	    // fires right away.
	    alarmManager.set(AlarmManager.RTC, m_time,pendingIntent);
		System.out.println("scheduleLocalNotification MSG_NOTIFY");
	    return true;
	}
	
	public static void removeLocalNotificationByNotiId(int pid)
	{
		System.out.println("removeLocalNotificationByNotiId key=" + pid);		
        AlarmManager alarmManager = (AlarmManager)m_activity.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(m_activity, WZAlarmReceiver.class);

	    // PendingIntent matching ignores extras, so this intent with the same receiver and request
	    // code finds the one scheduled for that id.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(m_activity, pid, intent, 0);
	    alarmManager.cancel(pendingIntent);

	}
	
	public static void setTitle(String title)
	{
		m_bundle.putString("title", title);
	}

	public static void openURL(String url)
	{
        Uri uri = Uri.parse(url);  
        m_activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
		
}
