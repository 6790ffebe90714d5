/*
 * Shows a web page from the "infoUrl" extra in a WebView and decides for each link whether it
 * stays in the view or leaves it, by comparing the link against the "allowedUrl" prefix.
 */
package com.quameno.view.makebasket.categories;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * Shows the info page ("infoUrl"). Links that leave the allowed address ("allowedUrl") open
 * outside the app.
 */
public class CategoryScreenInfo extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.category_info_title);
		mainView = LayoutInflater.from(this).inflate(R.layout.category_info, null);
		super.onCreate(savedInstanceState);
		final String allowedUrl = getIntent().getStringExtra("allowedUrl");
		WebView webView = (WebView) findViewById(R.id.category_info_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With no prefix, or an empty one, every link loads in place. Otherwise a link
				// that does not start with the prefix goes to an ACTION_VIEW intent, and returning
				// true stops the WebView from loading it.
				if (allowedUrl != null && !allowedUrl.isEmpty() && !url.startsWith(allowedUrl)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("infoUrl"));
	}
}
