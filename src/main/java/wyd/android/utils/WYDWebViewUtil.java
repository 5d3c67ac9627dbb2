/*
 * Shows a full-screen translucent dialog holding a WebView that loads either a web URL or an HTML
 * asset, framed by margins, with a close button in the top-right corner. onCreate builds the views
 * in order: progress spinner, web view (which starts loading at once), close button, then attaches
 * the root layout. MonitorWebClient shows the spinner when a page starts and hides it when the
 * page finishes, hands sms: links to the messaging app, and on a load error dismisses the dialog
 * and reports the description to WYDWebView. The back key is swallowed by the dialog, the web view
 * and the spinner, so the close button is the normal way out.
 */
package wyd.android.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import wyd.android.R;
import wyd.android.ui.WYDWebView;

public class WYDWebViewUtil extends Dialog {
	private static final String TAG = "Weibo-WebView";
	/**
	 * Shared static params: FILL sizes the web view and WRAP sizes the close button.
	 */
	static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	static FrameLayout.LayoutParams WRAP = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
	private static int theme = android.R.style.Theme_Translucent_NoTitleBar;
	private String mUrl;
	private WebView mWebView;
	private RelativeLayout mContent;
	private ProgressDialog mSpinner;
	private RelativeLayout webViewContainer;
	
	/**
	 * Only stores the URL; nothing is built or loaded until onCreate.
	 */
	public WYDWebViewUtil(Context context,String url) {
		super(context, theme);
		mUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity上面的状态栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window flags are set before addContentView, because window features must be requested
		// before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		mContent = new RelativeLayout(getContext());
		mContent.setBackgroundColor(Color.TRANSPARENT);
		// The spinner must exist before the web view is built, because loading starts there and
		// onPageStarted shows mSpinner. The close button is added after the container so the
		// RelativeLayout draws it on top.
		initSpinner();
		initUpWebView();
		initCloseButton();
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so it never closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// The dialog is never shown again, so its WebView stops loading and running scripts here.
	@Override
	protected void onStop() {
		super.onStop();
		mWebView.destroy();
	}

	/**
	 * Dismisses the spinner, swallowing any error, then the dialog; dismissing triggers onStop,
	 * which destroys the web view.
	 */
	protected void onBack() {
		try {
			mSpinner.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
        dismiss();
    }

	private void initSpinner() {
		//视图旋转
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		// On the spinner, back is consumed, while any other key reaches onBack and closes both the
		// spinner and the dialog.
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.i(TAG, "Spinner onKey: " + keyCode);
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				onBack();
				return false;
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUpWebView() {
		//内部的WebView组件
		webViewContainer = new RelativeLayout(getContext());
		// This subclass swallows back so the page history is not stepped through by key.
		mWebView = new WebView(getContext()){
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		//跳转到某个网址才调的监听
		mWebView.setWebViewClient(new MonitorWebClient());
		//设置路径：可以设置本地文件路径/websit/web/login.html 或者可以设置网络路径：http://www.baidu.com
		if(mUrl.startsWith("http")||mUrl.startsWith("https")){
			mWebView.loadUrl(mUrl);
		}else{
			String strWebContent = getFileContent(mUrl);
			String mimeType = "text/html";
			String encoding = "UTF-8";
			mWebView.loadDataWithBaseURL(null, strWebContent, mimeType, encoding, null);
		}
	
		// These settings are applied after loading has already been started above.
		mWebView.setLayoutParams(FILL);
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDomStorageEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A 10 dp inset: at density 2.0 the web view gets 20 px on each side inside the background
		// frame.
		int margin = (int) (getContext().getResources().getDisplayMetrics().density
						* 10.0f);
		layoutParams.leftMargin = margin;
		layoutParams.topMargin = margin;
		layoutParams.rightMargin = margin;
		layoutParams.bottomMargin = margin;
		webViewContainer.setBackgroundResource(R.drawable.weibosdk_dialog_bg);
		webViewContainer.addView(mWebView, layoutParams);
		// The outer margins of the frame within the dialog come from dimension resources.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Resources resources = getContext().getResources();
		layoutParams1.leftMargin = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_left_margin);
		layoutParams1.rightMargin = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_right_margin);
		layoutParams1.topMargin = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_top_margin);
		layoutParams1.bottomMargin = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_bottom_margin);
		mContent.addView(webViewContainer, layoutParams1);
	}
	
	/**
	 * 添加X放回按钮
	 */
	private void initCloseButton(){
		ImageView button = new ImageView(getContext());
		button.setLayoutParams(WRAP);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
				WYDWebView.didCloseWebView();
			}
		});
		button.setImageResource(R.drawable.close_icon);
		
		ViewGroup.MarginLayoutParams params= new ViewGroup.MarginLayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT );
		// The 15 top margin is in raw pixels, not dp; the rule below pins the button to the right
		// edge of mContent.
		params.setMargins(0, 15, 0, 0);
	    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(params);
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mContent.addView(button, layout);
	}
	
	//读取html本地文件
	private String getFileContent(String htmlFileName) {
		// Appends '\n' after every line, so a file without a trailing newline gains one. On
		// IOException it returns the exception message, which is then shown as the page content.
		BufferedReader buffreader = null;
		InputStream inputStream =null;
		try {
			inputStream = this.getContext().getAssets().open(htmlFileName);
			StringBuffer htmlString = new StringBuffer();
			buffreader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = buffreader.readLine()) != null) {
				htmlString.append(line);
				htmlString.append('\n');
			}
			return htmlString.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		} finally{
			if(buffreader!=null)
				try {
					buffreader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(inputStream!=null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	//设置是否显示
		public void setVisibility(boolean isShow){
			// Does nothing before onCreate, while mWebView is still null.
			if(mWebView!=null){
				if(isShow)
				mWebView.setVisibility(View.VISIBLE);
				else
					mWebView.setVisibility(View.INVISIBLE);
			}				
		}
	
	
	private class MonitorWebClient extends WebViewClient {
		@Override	
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "Redirect URL: " + url);
			// For example, "sms:12345" gives the address "12345"; replace removes every "sms:" in
			// the string. Returning true stops the web view from loading the link, even when no
			// activity can handle it.
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				try {
					getContext().startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		//这个是在点击某个网址发生错误
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Stops and clears the page, steps back if there is history, then closes the dialog
			// and reports the error description.
			try {
				mWebView.stopLoading();
			} catch (Exception e) {
			}
			
			try {
				mWebView.clearView();
			} catch (Exception e) {
			}
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}
			Log.d(TAG, "onReceivedError: " + description);
			dismiss();
			WYDWebView.didFailLoadWebWithErrorMessage(description);
		}
		// /这个是在跳转到某个网址调起的动作
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted URL: " + url);
			super.onPageStarted(view, url, favicon);	
			// Shown again for each page start, including redirects; onPageFinished hides it.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
			// The web view is made visible after every finished page, even if setVisibility(false)
			// hid it earlier.
			mWebView.setVisibility(View.VISIBLE);
		}
		
		
	}
}
