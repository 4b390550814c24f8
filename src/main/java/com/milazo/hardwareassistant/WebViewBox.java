/*
 * Shows one web page on a full-screen WebView built in code: the action bar title comes from the
 * "title" extra, the page from the "url" extra, and the up arrow closes the screen through
 * BaseActivity.
 */
package com.milazo.hardwareassistant;

import android.app.ActionBar;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 用 WebView 显示技术资料页面（extras: "url"、"title"）
 */
public class WebViewBox extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(getIntent().getStringExtra("title"));

		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
