package com.nd.dianjin.utility;

import android.content.DialogInterface;

/**
 * Click listener for the AppDownloader dialog
 */
final class AppDownloaderClickListener implements DialogInterface.OnClickListener
{
	private AppDownloader downloader;

	AppDownloaderClickListener(AppDownloader down)
	{
		downloader = down;
	}

	/**
	 * A dialog button was clicked
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Any button marks the downloader's dialog finished, whichever was pressed.
		AppDownloader.setDialogFinished(downloader, true);
	}
}
