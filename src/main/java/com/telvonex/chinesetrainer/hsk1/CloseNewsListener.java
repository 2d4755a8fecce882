/*
 * Handles the Close button of the news dialog; the body is empty because clicking an AlertDialog
 * button already dismisses the dialog.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.content.DialogInterface;

final class CloseNewsListener implements DialogInterface.OnClickListener {
	
	final NewsWebClient newsClient;
	
	CloseNewsListener(final NewsWebClient newsClient) {
		this.newsClient = newsClient;
	}
	
	@Override
    public final void onClick(final DialogInterface dialog, final int which) {
	}

}
