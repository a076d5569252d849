/*
 * Picks a storage root: external storage when mounted, otherwise the parent of the app's files
 * directory. It creates named directories under that root and keeps a cache folder beneath the
 * download directory, used for lookups and for empty files that downloads write into.
 */
package com.nd.dianjin.utility;

import android.content.Context;
import android.os.Environment;

import com.nd.dianjin.r.DianjinConst;

import java.io.File;
import java.io.IOException;

/**
 * 文件位置：有 sdcard 时在 sdcard 上，否则在应用自己的目录（data/data/包名）下。
 */
public class FileUtil {

	/**
	 * 存储根目录下的 suffix 目录，不存在时建立。
	 */
	public static File searchFile(String suffix, Context context) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir().getParentFile();
		File dir = new File(root, suffix);
		// The mkdirs result is not checked, so the directory is returned whether or not it exists.
		dir.mkdirs();
		return dir;
	}

	private static File cacheDir(Context context) {
		File dir = new File(searchFile(DianjinConst.APP_DOWNLOAD_FILE_PATH, context), "cache");
		dir.mkdirs();
		return dir;
	}

	/**
	 * 缓存中的文件，没有时为 null。
	 */
	public static File getFileFromCache(Context context, String name) {
		File file = new File(cacheDir(context), name);
		// An empty name would point at the cache directory itself and gives null, as do a missing
		// file and a directory.
		return name.length() > 0 && file.isFile() ? file : null;
	}

	/**
	 * 在缓存中建立空文件，供下载写入；建立不了时为 null。
	 */
	public static File addFileToCache(Context context, String name) {
		File file = new File(cacheDir(context), name);
		try {
			// An existing file is returned as it is, not emptied. Otherwise createNewFile makes a
			// new empty one, and a false result gives null.
			return name.length() > 0 && (file.isFile() || file.createNewFile()) ? file : null;
		} catch (IOException e) {
			LogUtil.e("FileUtil", e.toString());
			return null;
		}
	}
}
