/*
 * Bitmap helpers plus camera and gallery plumbing. The filter and corner methods do not change
 * their input; they draw it onto a new ARGB_8888 bitmap of the same size. The camera and gallery
 * methods start other activities with the fixed request codes 0 and 1, which the caller's
 * onActivityResult hands back to getPicUriCallBack. getPath, getBitmapFromPicStream and
 * getPicUploadData then map a Uri to a path, decode a stream at reduced size, and encode JPEG.
 */
package com.garberia.firstaid.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理：按下变色、灰度、圆角；拍照与相册取图
 */
public class BitmapUtil {

	// 拍照的照片存放目录
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/FirstAid/camera");

	/**
	 * 按下时的变暗效果
	 */
	public static Bitmap getDiscolorBitmap(Bitmap bitmap) {
		ColorMatrix cm = new ColorMatrix();
		// Red, green and blue are scaled by 0.7 and alpha by 1, so a channel value of 200 becomes
		// 140.
		cm.setScale(0.7f, 0.7f, 0.7f, 1f);
		return filter(bitmap, cm);
	}

	/**
	 * 灰度图(未开通的功能)
	 */
	public static Bitmap getGrayBitmap(Bitmap bitmap) {
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 replaces each colour with its luminance grey and leaves alpha as it is.
		cm.setSaturation(0);
		return filter(bitmap, cm);
	}

	private static Bitmap filter(Bitmap bitmap, ColorMatrix cm) {
		if (bitmap == null) {
			return null;
		}
		// Whatever the source config, the output uses 4 bytes per pixel, so a 100x100 image takes
		// 40,000 bytes.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(output).drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 圆角图片
	 * @param pixels 圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Draws an opaque rounded rectangle as a mask first; the pixels outside the corners stay
		// transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the mask has alpha. The mode is set after the mask
		// is drawn; if it were set before, the mask would go into an empty canvas and leave
		// nothing to show through.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 拍照，照片存为PHOTO_DIR/fileName，requestCode为0
	 */
	public static void showPicFromCamera(Activity activity, String fileName) {
		PHOTO_DIR.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_DIR, fileName)));
		// getPicUriCallBack returns null for request code 0, so the photo has to be read from
		// PHOTO_DIR/fileName.
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 从相册选取图片，requestCode为1
	 */
	public static void showPicFromPhotoAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 取得相册返回的图片Uri，取消或拍照时为null
	 */
	public static Uri getPicUriCallBack(int requestCode, int resultCode, Intent data) {
		// Only a successful gallery result with code 1 and data yields a Uri; camera results,
		// cancellations and any other code give null.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			return data.getData();
		}
		return null;
	}

	/**
	 * 由图片Uri得到文件路径
	 */
	public static String getPath(Uri uri, Activity activity) {
		// A file Uri already holds the path. Other Uris are resolved through the DATA column, and
		// the result is null when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 按文件大小缩小读取图片；读取成功时回收旧的图片
	 * @param fileSize 单位:KB
	 */
	public static Bitmap getBitmapFromPicStream(InputStream picStream, Bitmap oldBitmap, double fileSize) {
		if (picStream == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Over 1024 KB decodes at 1/4 width and height, over 256 KB at 1/2, otherwise at full
		// size; for example, 500 KB gives an inSampleSize of 2.
		options.inSampleSize = fileSize > 1024 ? 4 : fileSize > 256 ? 2 : 1;
		Bitmap bitmap = BitmapFactory.decodeStream(picStream, null, options);
		try {
			// The stream is closed here even when decoding fails, so the caller must not reuse it.
			picStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The old bitmap is recycled only after a successful decode, so a failure leaves the
		// current image usable; the identity check keeps the returned bitmap from being recycled.
		if (bitmap != null && oldBitmap != null && oldBitmap != bitmap) {
			oldBitmap.recycle();
		}
		return bitmap;
	}

	/**
	 * 上传用的JPEG数据
	 */
	public static byte[] getPicUploadData(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 of 100; a null bitmap throws here.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}
}
