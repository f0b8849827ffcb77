/*
 * Shows a page-not-found screen: a title bar with a fixed title and a back view, above a WebView
 * that loads an HTML page bundled in the app assets.
 */
package org.dordanor.frame.activtiy;

import android.os.Bundle;
import android.webkit.WebView;

import org.dordanor.frame.R;
import org.dordanor.frame.basic.BasicTitleActivity;

public class PageNotFoundActivity extends BasicTitleActivity {
	
	@Override
	protected void onConfigNaviBar() {
        // The layout is set here because BasicActivity.onCreate calls onConfigNaviBar first, and
        // the views looked up after super.onCreate come from this layout.
        setContentView(R.layout.page_not_found);
		super.onConfigNaviBar();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNaviBarView();
        initContentView();
    }
	
	private void initNaviBarView(){
		setupNaviBar(R.id.navigation_bar);
		setNaviTitle("页面没有找到");
		setBackView(null);
	}
	
	private void initContentView(){
		WebView wvNotFound = (WebView)findViewById(R.id.wvNotFound);
		wvNotFound.loadUrl("file:///android_asset/html/index.html");
	}
	
}
