/*
 * Downloads one file from a URL on the AsyncTask worker while a horizontal dialog shows the
 * percentage done, then hands the file to the system installer. onPreExecute shows the dialog and
 * stores it in a static field. doInBackground streams into the download directory and publishes
 * percentages. onPostExecute or onCancelled then close the dialog. A null result means failure and
 * shows an error toast.
 */
package com.nd.dianjin.utility;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nd.dianjin.r.DianjinConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用安装包到 sdcard 的 /dianjin/ 目录，显示进度，下载完后打开系统的安装界面。
 */
public class AppDownloader extends AsyncTask<String, Integer, File> {
	private static final String TAG = "AppDownloader";
	/** 正在显示的下载进度框，没有下载时为 null。 */
	public static Dialog progressDialog;
	private final Context context;
	private final String appName;

	public AppDownloader(Context context, String appName) {
		this.context = context;
		this.appName = appName;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(appName);
		dialog.setMessage(DianjinConst.DIANJIN_NORMAL_LOADING);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		// Back and outside taps do not close the dialog. Only the negative button stops the task,
		// through cancel(true), which interrupts the worker and leads to onCancelled instead of
		// onPostExecute.
		dialog.setCancelable(false);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, DianjinConst.DIANJIN_OFFERAPP_CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						cancel(true);
					}
				});
		dialog.show();
		progressDialog = dialog;
	}

	@Override
	protected File doInBackground(String... urls) {
		File file = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status other than 200 ends the task with null, which shows the error toast.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			String name = urls[0].substring(urls[0].lastIndexOf('/') + 1);
			file = new File(FileUtil.searchFile(DianjinConst.APP_DOWNLOAD_FILE_PATH, context),
					name.length() > 0 ? name : appName + ".apk");
			// total is -1 when the server sends no length, and then no progress is published.
			// Otherwise, for example, 4096 of 8192 bytes gives 50.
			int total = conn.getContentLength(), done = 0, n;
			byte[] buffer = new byte[8192];
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				// Cancellation is checked before each read, so the loop stops within one 8 KB
				// buffer of a cancel.
				while (!isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						publishProgress(done * 100 / total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return isCancelled() ? null : file;
		} catch (Exception e) {
			// On any failure the partial file, if its name was already chosen, is deleted and null
			// is returned.
			LogUtil.e(TAG, e.toString());
			if (file != null) {
				file.delete();
			}
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The instanceof check also skips null, which the static field holds once the dialog has
		// closed.
		if (progressDialog instanceof ProgressDialog) {
			((ProgressDialog) progressDialog).setProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(File file) {
		closeDialog();
		if (file == null) {
			Toast.makeText(context, DianjinConst.DIANJIN_OFFERAPP_IOERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type opens the system installer, and NEW_TASK lets the start
		// work from a context that is not an activity.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCancelled() {
		closeDialog();
	}

	/**
	 * The static field is reset even when the dialog is already gone, so it is null whenever no
	 * download is running.
	 */
	private void closeDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
