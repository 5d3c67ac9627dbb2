/*
 * Bridges native calls to a web dialog shown on the thread that owns the handler. The public
 * static methods only wrap their arguments in a Message and post it. The handler built in
 * setActivity then creates, replaces, hides or dismisses the single WYDWebViewUtil kept in
 * weiboDialog, and reports back through the native callbacks. setActivity must run first, on a
 * thread with a Looper, since every other method posts through m_handler.
 */
package wyd.android.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import wyd.android.utils.WYDWebViewUtil;

public class WYDWebView {

	private static final int MSG_LOAD_URL			  	=   1;
	private static final int MSG_LOAD_DATA				=   2;
	private static final int MSG_ADD_TO_ACTIVITY		=   3;
	private static final int MSG_CLOSE					=   4;
	private static final int MSG_VISIBLE				=   5;

	/**
	 * Implemented on the native side; the handler calls it right after a new dialog is created,
	 * before the dialog is shown.
	 */
	public static native void didFinishLoadWeb();
	
	public static native void didFailLoadWebWithErrorMessage(String errorMessage);
	
	public static native void didCloseWebView();
	
	private static WYDWebViewUtil weiboDialog;
	
	private static Activity m_activity;
	private static Handler m_handler;
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so all dialog work runs on
	 * that thread, normally the UI thread.
	 */
	public static void setActivity(Activity activity) {
		m_activity = activity;
		m_handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				System.err.println("setActivity what: " + msg.what);
				
				switch (msg.what) {
					case MSG_LOAD_URL:
						// Dismissing the current dialog first keeps at most one on screen; the URL
						// or file name arrives as msg.obj.
						if (weiboDialog != null) weiboDialog.dismiss();
						weiboDialog = new WYDWebViewUtil(m_activity, msg.obj.toString());
						didFinishLoadWeb();
						weiboDialog.show();
						break;
					case MSG_LOAD_DATA:
						if (weiboDialog != null) weiboDialog.dismiss();
						weiboDialog = new WYDWebViewUtil(m_activity, msg.obj.toString());
						didFinishLoadWeb();
						weiboDialog.show();
						break;
					case MSG_CLOSE:
						if (weiboDialog != null) {
							weiboDialog.dismiss();
							weiboDialog = null;
						}
						break;
					case MSG_VISIBLE:
						// setVisible autoboxes its boolean into msg.obj; the message has no effect
						// when no dialog is open.
						Boolean isVisable = (Boolean)msg.obj;
						if (weiboDialog != null) {
							weiboDialog.setVisibility(isVisable);
						}
						break;
					default:
						break;
				}
			}
		};
	}
	
	public static void openWebWithNetUrl(int x, int y, int width, int height, String url, String className) {
		System.out.print("java: openWebWithNetUrl \n");
		System.out.printf("java: url=%s \n", url);
		
		Message msg = new Message();  
		msg.what = MSG_LOAD_URL;  
		msg.obj = url;
		m_handler.sendMessage(msg);
	}
	
	public static void openWebWithLocalFile(int x, int y, int width, int height, String filename, String className) {
		System.out.print("java: openWebWithLocalFile \n");
		System.out.printf("java: filename=%s \n", filename);
		
		Message msg = new Message();   
		msg.what = MSG_LOAD_DATA;  
		msg.obj = filename;
		m_handler.sendMessage(msg);
	}
	
	public static void closeWebView() {
		System.out.print("java: closeWebView \n");
		
		Message msg = new Message();   
		msg.what = MSG_CLOSE;
		m_handler.sendMessage(msg);
	}
	
	public static void setVisible(boolean isVisible) {
		System.out.print("java: setVisible \n");
		
		Message msg = new Message();  
		msg.what = MSG_VISIBLE;  
		msg.obj = isVisible;
		m_handler.sendMessage(msg);
	}
	
}
