package wyd.adapter;

import android.content.Intent;

/**
 * Gets what the game activity hands on, through WydDelegateManager.
 */
public interface WydDelegate {
	void onNewIntent(Intent intent);
}
