/*
 * Shows a URL in a dialog-sized WebView with a title bar and a close button. start packs the URL,
 * title and orientation into extras. onCreate finishes at once when the URL is empty. Otherwise it
 * sets the layout, sizes the window for the orientation, wires the views and the
 * JavaScript-enabled WebView clients, and loads the URL. Back first steps through the WebView's
 * history before the default back handling.
 */
package com.selrovan.usersdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.yyh.sdk.YYHSDKAPI;

import app.sdk.core.DisplayUtils;
import app.sdk.core.LogUtils;
import app.sdk.core.ResourceUtil;

public class YYHWebActivity extends BaseLoadingActivity {
	private static final String EXTRA_URL = "EXTRA_URL";
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	private static final String EXTRA_ORIENTATION = "EXTRA_ORIENTATION";
	private String url;
	private String title;

	private int orientation;
	private WebView webView;

	public static void start(Context context, String url, String title, int orientation) {
		Intent intent = new Intent(context, YYHWebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_ORIENTATION, orientation);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private boolean readIntent(Intent intent) {
		url = intent.getStringExtra(EXTRA_URL);
		title = intent.getStringExtra(EXTRA_TITLE);
		// When no orientation is passed, the SDK's configured orientation is used.
		orientation = intent.getIntExtra(EXTRA_ORIENTATION, YYHSDKAPI.cpInfo.orientation);
		return !TextUtils.isEmpty(url);
	}

	private void initViews() {
		// Landscape gets one size ratio pair for the dialog window; every other orientation gets
		// the other pair.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			DisplayUtils.getDialogWindowAttributes(this, 0.9, 0.7);
		} else {
			DisplayUtils.getDialogWindowAttributes(this, 0.85, 0.9);
		}
		// The loading indicator appears before the page starts loading.
		showLoading("加载中...");
		// This assigns webView, which initWebView, loadUrl and onKeyDown all use, so initViews
		// must run first.
		webView = (WebView) findViewById(ResourceUtil.getViewId(getBaseContext(), "wView_atyWeb"));
		TextView tvTitle = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(), "tView_atyWeb_title"));
		tvTitle.setText(title);
		findViewById(ResourceUtil.getViewId(getBaseContext(), "yyh_exit")).setOnClickListener(new WebCloseListener(this));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);

		// The chrome client and the page client each get this activity, so their callbacks can act
		// on it.
		WebAlertClient wChromeClient = new WebAlertClient(this);
		webView.setWebChromeClient(wChromeClient);
		WebPageClient wViewClient = new WebPageClient(this);
		webView.setWebViewClient(wViewClient);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
		LogUtils.print(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!readIntent(getIntent())) {
			finish();
			return;
		}
		setContentView(ResourceUtil.getLayoutId(getBaseContext(), "yyh_activity_webview"));
		initViews();
		initWebView();
		loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Back is consumed while the WebView has history. Only at the first page does it fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
}
