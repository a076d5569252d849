/*
 * Dialog button listener that sets the adapter's isDialogAvailable flag back to true, which marks
 * the install dialog as closed, and then dismisses the dialog.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

final class InstallCancelListener implements DialogInterface.OnClickListener {
	
	private OfferAppAdapter adapter;
	
	InstallCancelListener(OfferAppAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		adapter.isDialogAvailable = true;
		dialog.dismiss();
	}
}
