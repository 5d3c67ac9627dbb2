package org.cocos2dx.hellolua;

import android.content.Intent;
import android.os.Bundle;

import com.privelix.sdkMethod.SDKPort;

import org.cocos2dx.lib.Cocos2dxActivity;

import wyd.adapter.WydDelegateManager;
import wyd.android.ui.WYDWebView;
import wyd.android.ui.WZLocation;
import wyd.android.ui.WZNotification;

/**
 * The game activity. It hands itself to the Java side that the native game calls, and passes on
 * what SDKPort and the delegates need from it.
 */
public class HelloLua extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WYDWebView.setActivity(this);
		WZLocation.setActivity(this);
		WZNotification.setActivity(this);
		SDKPort.getInstance().setContext(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKPort.getInstance().onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKPort.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WydDelegateManager.onNewIntent(intent);
	}
}
