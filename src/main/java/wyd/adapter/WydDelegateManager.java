package wyd.adapter;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the delegates that third-party ports add, and hands each of them the game activity's new
 * intents.
 */
public class WydDelegateManager {
	private static final List<WydDelegate> delegates = new ArrayList<WydDelegate>();

	public static void addDelegate(WydDelegate delegate) {
		delegates.add(delegate);
	}

	public static void onNewIntent(Intent intent) {
		for (WydDelegate delegate : new ArrayList<WydDelegate>(delegates)) {
			delegate.onNewIntent(intent);
		}
	}
}
