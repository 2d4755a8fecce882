/*
 * Web view client for the news page. Once the page finishes loading, it shows the web view in a
 * dialog built from HskList's builder. Any link the user taps is sent to an external viewer
 * instead of loading inside the dialog.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class NewsWebClient extends WebViewClient {
	
	final HskList hskList;
	
	NewsWebClient(final HskList hskList) {
		super();
		this.hskList = hskList;
	}
	
	@Override
	public final void onPageFinished(final WebView view, final String url) {
		// The page may finish after HskList has closed, and a dialog shown then would have no live
		// window to attach to.
		if (hskList.isFinishing() || hskList.isDestroyed())
			return;
		hskList.newsDialogBuilder.setTitle("News");
		hskList.newsDialogBuilder.setView(hskList.newsWebView);
		hskList.newsDialogBuilder.setIcon(R.drawable.icon);
		hskList.newsDialogBuilder.setPositiveButton("Close", new CloseNewsListener(this));
		hskList.newsDialogBuilder.show();
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		hskList.context.startActivity(intent);
		// Returning true stops the web view from loading the link itself.
		return true;
	}

}
