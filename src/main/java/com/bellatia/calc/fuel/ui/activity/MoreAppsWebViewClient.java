/*
 * Handles link clicks in the more-apps page. A URL containing one of four app-store detail
 * prefixes opens through an ACTION_VIEW intent outside the WebView and counts as handled. Any
 * other URL goes to the default handling. The activity's progress bar is hidden once each page
 * finishes loading.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MoreAppsWebViewClient extends WebViewClient {
	final MoreAppsActivity activity;

	MoreAppsWebViewClient(MoreAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// contains matches the prefix anywhere in the URL, not only at its start.
		if (url.contains("https://play.google.com/store/apps/details")
        || url.contains("http://tsto.re")
        || url.contains("http://nstore.naver.com/appstore/web/detail.nhn?productNo")
        || url.contains("http://app.mi.com/detail")) {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(marketIntent);
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
}
