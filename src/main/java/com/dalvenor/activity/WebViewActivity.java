/*
 * Shows a web page in a WebView under a title bar, with the title and URL taken from the KEY_TITLE
 * and KEY_URL intent extras.
 */
package com.dalvenor.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.DrataTor.R;

import org.dordanor.frame.basic.BasicTitleActivity;

public class WebViewActivity extends BasicTitleActivity {

	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	private WebView wvContent;

	protected void onConfigNaviBar() {
		setContentView(R.layout.web_view_layout);
		super.onConfigNaviBar();
		String title = getIntent().getStringExtra(KEY_TITLE);
		// A missing or empty title falls back to 浏览网页.
		if (TextUtils.isEmpty(title))
			title = "浏览网页";
		setNaviTitle(title);
		setBackView(null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void onConfigContent() {
		super.onConfigContent();
		wvContent = (WebView) findViewById(R.id.wvContent);
		WebSettings webSettings = wvContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Cached content is used whenever it exists, even if stale, and the network only
		// otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setBlockNetworkImage(false);
		String url = getIntent().getStringExtra(KEY_URL);
		// With no URL nothing loads and no client is set. Otherwise every link the page follows is
		// loaded in this same WebView, because the override loads it itself and returns true.
		if (!TextUtils.isEmpty(url)) {
			wvContent.loadUrl(url);
			wvContent.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}
	}
}
