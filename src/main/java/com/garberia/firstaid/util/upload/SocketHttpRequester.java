/*
 * Writes a bitmap as a quality-100 JPEG to the root of external storage and reports success as a
 * boolean.
 */
package com.garberia.firstaid.util.upload;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传相关：图片保存
 */
public class SocketHttpRequester {

	/**
	 * 把图片存为SD卡根目录下的JPEG文件
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String fileName) {
		// An IOException from opening or closing the file is printed and gives false; otherwise
		// the result of compress alone decides.
		try {
			FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + fileName);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
