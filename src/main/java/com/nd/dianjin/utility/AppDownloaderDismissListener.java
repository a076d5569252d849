package com.nd.dianjin.utility;

import android.content.DialogInterface;

/**
 * Dismiss listener for the AppDownloader dialog
 */
final class AppDownloaderDismissListener implements DialogInterface.OnDismissListener
{
	private AppDownloader downloader;

	AppDownloaderDismissListener(AppDownloader down)
	{
		downloader = down;
	}

	/**
	 * The dialog was dismissed
	 */
	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		// Dismissal in any way marks the dialog finished, the same as a button click.
		AppDownloader.setDialogFinished(downloader, true);
	}
}
