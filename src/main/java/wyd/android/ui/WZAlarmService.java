package wyd.android.ui;

import android.app.Activity;

/**
 * Keeps the game activity that a local notification opens.
 */
public class WZAlarmService {
	private static Class<? extends Activity> m_activityClass;

	public static void setActivity(Activity activity) {
		m_activityClass = activity.getClass();
	}

	public static Class<? extends Activity> getActivityClass() {
		return m_activityClass;
	}
}
