/*
 * Makes sure each named SQLite file exists in one directory and downloads the missing ones from
 * the server. If any file fails to open, checkAllDataBase shows a confirm dialog. Confirming shows
 * a progress bar and starts two threads. One runs downloadDatabase, which fetches each missing
 * file from the resource base URL plus "db/" plus its name. The other posts message 3 every 200 ms
 * while isStop is true. The Handler runs on the thread that built this object; it refreshes
 * progress from fileSize, downLoadFileSize and fileCount, which the download thread writes.
 */
package com.garberia.firstaid.util.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.CheckNetwork;
import com.garberia.firstaid.util.DataCheckUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDatabase {

	private String DB_PATH;
	private String DB_NAME;
	private String[] DB_NAMES;
	private Activity myContext;
	private ProgressDialog dialog;
	/**
	 * The polling thread loops while this is true. downloadDatabase sets it false on success or
	 * failure, which ends the polling.
	 */
	private boolean isStop = true;
	private String parentUrl;

	private int fileSize;
	private int downLoadFileSize;
	/**
	 * Raised once per file on message 5 and used as the 1-based index of the current file in the
	 * progress math.
	 */
	private int fileCount = 0;

	public DownloadDatabase(Activity context, String path, String[] DB_NAMES) {
		myContext = context;
		DB_PATH = path;
		this.DB_NAMES = DB_NAMES;
	}

	/***
	 * @Description: 检查是否存在数据库，若不存在显示下载对话框
	 */
	public boolean checkAllDataBase() {
		// j rises for each database that opens and falls for each that does not. It equals
		// DB_NAMES.length only when all open; three names with one missing give 1, not 3. With no
		// names both are 0, so the method returns true.
		int j = 0;
		for (String DB_NAME : DB_NAMES) {
			// 检查SQLite数据库文件是否存在
			SQLiteDatabase checkDB = null;
			// A missing directory is created, and that database then counts as absent without an
			// open attempt.
			File file = new File(DB_PATH);
			if (!file.exists()) {
				file.mkdir();
			} else {
				try {
					checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
							SQLiteDatabase.OPEN_READONLY);
				} catch (SQLiteException e) {
					Log.e("test", "e.getMessage()" + e.getMessage());
				}
			}
			if (checkDB == null) {
				j--;
			} else
				j++;
			if (checkDB != null) {
				checkDB.close();
			}
		}
		if (j != DB_NAMES.length) {
			showDownloadDialog();
			return false;
		} else {
			return true;
		}
	}

	/***
	 * @Description: 显示下载对话框
	 */
	public void showDownloadDialog() {
		new AlertDialog.Builder(myContext).setMessage("是否从服务器端下载数据?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog must exist before the threads start, because the
						// handler calls dialog methods on messages 2 and 3.
						showWaitDialog();
						Runnable run = new Runnable() {
							public void run() {
								try {
									downloadDatabase();
								} catch (Exception e) {
									Log.e("test", e.getMessage());
								}
							}
						};
						Thread thread = new Thread(run);
						thread.start();
						new Thread(new Runnable() {
							public void run() {
								Thread.currentThread();
								while (isStop) {
									sendMsg(3);
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/***
	 * @Description: 下载数据库到手机
	 */
	public boolean downloadDatabase() {
		int j = 0;
		for (String DB_NAME : DB_NAMES) {
			// 检查SQLite数据库文件是否存在
			SQLiteDatabase checkDB = null;
			File file = new File(DB_PATH);
			if (!file.exists()) {
				file.mkdir();
			} else {
				try {
					checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
							SQLiteDatabase.OPEN_READONLY);
				} catch (SQLiteException e) {
					e.printStackTrace();
					Log.e("test", "e.getMessage()" + e.getMessage());
				}
			}

			// Only databases that fail to open are downloaded; existing files are left unchanged.
			if (checkDB == null) {
				j++;
				try {
					parentUrl = (String) myContext.getText(R.string.url) + "db/" + DB_NAME;
					doDownload(parentUrl, DB_NAME);
				} catch (Exception e) {
					sendMsg(2);
					isStop = false;
					CheckNetwork.checkConnectionTimeout(myContext);
					Log.e("test", "e.getMessage()" + e.getMessage());
					return false;
				}
			} else
				j++;
		}
		sendMsg(2);
		isStop = false;
		DataCheckUtil.showToast("下载完成!", myContext);
		return true;
	}

	/***
	 * @Description: 检查数据库，并移动到手机目录
	 * @param DB_NAME
	 *            数据库名称
	 */
	public boolean checkDataBase(String DB_NAME) {
		// 检查SQLite数据库文件是否存在
		SQLiteDatabase checkDB = null;
		// Single-database form: it opens read-write and does not touch the dialog or isStop. It
		// returns false whenever a download was attempted, even a successful one.
		boolean result = true;
		File file = new File(DB_PATH);
		if (!file.exists()) {
			file.mkdir();
		} else {
			try {
				// DB_NAME is the caller's database, as the loop variable is in the other two checks.
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLiteException e) {
				Log.e("test", "e.getMessage()" + e.getMessage());
			}
		}

		if (checkDB == null) {
			try {
				parentUrl = (String) myContext.getText(R.string.url) + "db/" + DB_NAME;
				doDownload(parentUrl, DB_NAME);
			} catch (Exception e) {
				CheckNetwork.checkConnectionTimeout(myContext);
				Log.e("test", "e.getMessage()" + e.getMessage());
			}
			return false;
		} else
			return result;
	}

	/***
	 * @Description: 执行下载数据库到手机
	 * @param strPath
	 *            数据库路径
	 * @param name
	 *            数据库名称
	 */
	private void doDownload(String strPath, String name) throws Exception {
		// A URL that is not http or https is skipped without an error, so the file stays absent.
		if (URLUtil.isNetworkUrl(strPath)) {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.setConnectTimeout(10000);
			conn.connect();
			InputStream is = conn.getInputStream();
			// The server's length, or -1 when none is sent; message 3 computes progress only when
			// this is nonzero.
			this.fileSize = conn.getContentLength();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			copydatabase(is, name);
		}
	}

	/***
	 * @Description: 实现转移文件功能
	 * @param myInput
	 *            输入流
	 * @param name
	 *            数据库名称
	 */
	public void copydatabase(InputStream myInput, String name) {
		try {
			String outFileName = DB_PATH + name;
			// Overwrites any file already at this path.
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[2048];
			int length;
			// Sent before any byte is copied, so fileCount already includes this file when
			// progress is computed.
			sendMsg(5);
			// Reset for each file, so each file's progress starts at 0.
			downLoadFileSize = 0;
			while ((length = myInput.read(buffer)) > 0) {
				downLoadFileSize += length;
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("test", "e.getMessage()" + e.getMessage());
		}

	}

	/***
	 * @Description: 显示数据库下载进度对话框
	 */
	public void showWaitDialog() {
		// A maximum of 100 matches the percentage that message 3 computes.
		dialog = new ProgressDialog(myContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载，请等待...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setMax(100);
		dialog.show();
	}

	/***
	 * @功能 消息机制,更新进度条
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					dialog.show();
					break;
				case 1:
					// Messages 1 and 4 run the whole download on the handler's thread. Within this
					// class only messages 2, 3 and 5 are sent.
					downloadDatabase();
					break;
				case 2:
					dialog.dismiss();
					break;
				case 3:
					if (downLoadFileSize != 0) {
						if (fileSize != 0) {
							// Example with 2 databases, the second (fileCount 2) half loaded:
							// progress 50, nowProgress = 100/2*1 + 50/2 = 75. Integer division
							// caps 3 files at 33*2 + 33 = 99.
							int progress = downLoadFileSize * 100 / fileSize;
							int lengh = DB_NAMES.length;
							int nowProgress = 100 / lengh * (fileCount - 1)
									+ (progress / lengh);
							Log.e("test", "progress:" + progress + "    nowProgress:"
									+ nowProgress + "       fileCount:" + fileCount
									+ "      downLoadFileSize/fileSize:" + downLoadFileSize + "/"
									+ fileSize);
							dialog.setProgress(nowProgress);
						}
					}
					break;
				case 4:
					downloadDatabase();
					break;
				case 5:
					fileCount++;
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * @功能 发送异步消息
	 * @param what
	 *            标识
	 */
	public void sendMsg(int what) {
		// The message is queued to the handler's thread, which is how the worker threads reach the
		// dialog.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
}
