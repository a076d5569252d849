/*
 * Lets the user pick a photo from the camera or a content picker, then shrinks it, crops it
 * square, and keeps it as JPEG bytes and as a bitmap on the application Config. onCreate shows a
 * chooser, and its buttons start the camera or the picker and set stopActivity. On RESULT_OK,
 * onActivityResult decodes the image at a quarter of each side and saves it through
 * SocketHttpRequester.saveBitmap2file. It rejects the image if that saved file is 300 KB or more;
 * otherwise it crops and finishes. onResume finishes once stopActivity is set, so a cancelled
 * camera or picker also closes the activity.
 */
package com.garberia.firstaid.util.upload;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.garberia.firstaid.R;
import com.garberia.firstaid.util.DataCheckUtil;
import com.garberia.firstaid.util.SettingDialog;
import com.garberia.firstaid.util.StringUtill;
import com.garberia.firstaid.util.config.Config;
import com.garberia.firstaid.util.myactivity.MyActivity;
import com.garberia.firstaid.util.myview.dialog.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * @功能 上传照片
 */
public class MyUpLoad extends MyActivity {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 1;
	private int ACTIVITY_IMAGE_CONTENT = 2;

	private ImageView imgPre;
	private String parentUrl;
	private CustomDialog alertDialog;
	private Config mConfig;

	private Uri originalUri;
	/**
	 * Null until a camera or picker is launched, so the first onResume after onCreate does not
	 * finish the activity.
	 */
	private Integer stopActivity;
	private byte[] picData;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentUrl = (String) getText(R.string.url);
		mConfig = (Config) getApplicationContext();
		showDialog();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/***
	 * @Description: 显示选择头像的对话框
	 */
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialog = inflater.inflate(R.layout.choosephoto, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(this).setMessage("选取照片")
				.setView(dialog);
		final CustomDialog alertDialog = builder.create();
		SettingDialog.setting(alertDialog);
		alertDialog.show();
		// Dismissing the chooser with back closes the whole activity.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		Button takePhoto = (Button) dialog.findViewById(R.id.takePhoto);
		Button album = (Button) dialog.findViewById(R.id.album);
		Button systemPhoto = (Button) dialog.findViewById(R.id.systemPhoto);
		// Only the camera, album and cancel options are offered.
		systemPhoto.setVisibility(View.GONE);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getPicFromCapture();
				alertDialog.dismiss();
				stopActivity = 1;
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getPicFromContent();
				alertDialog.dismiss();
				stopActivity = 1;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				alertDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * @功能 拍照(摄像头)
	 */
	private void getPicFromCapture() {
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后的照片存储的路径
		File tmpFile = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		// Kept in a field because the camera writes to this URI and returns no data;
		// onActivityResult reads it back.
		originalUri = Uri.fromFile(tmpFile);
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
		startActivityForResult(mIntent, ACTIVITY_IMAGE_CAPTURE);
	}

	/**
	 * @功能 打开自定义照片
	 */
	private void getPicFromContent() {
		Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
		mIntent.addCategory(Intent.CATEGORY_OPENABLE);
		mIntent.setType("image/*");
		startActivityForResult(mIntent, ACTIVITY_IMAGE_CONTENT);
	}

	/**
	 * @功能 负责处理照相后返回该Activity,获取到其返回值 @parameter
	 * requestCode 请求码 @parameter resultCode 目标进程返回码 @parameter data Intent数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			if (requestCode == ACTIVITY_IMAGE_CONTENT) {
				// Only the picker returns its URI in data; for the camera, the URI from
				// getPicFromCapture is used.
				originalUri = data.getData();
			}
			InputStream picStream = null;
			try {
				// If opening fails, picStream stays null, decodeStream returns null, and the
				// "cannot get image" toast follows the failure toast.
				picStream = resolver.openInputStream(Uri.parse(originalUri.toString()));
			} catch (Exception e) {
				Log.e("test", "e.getMessage():" + e.getMessage());
				DataCheckUtil.showToast("上传失败", context);
			}
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// inSampleSize表示缩略图大小为原始图片大小的几分之一
			bitmapOptions.inSampleSize = 4;
			// 根据Options参数生成图片
			Bitmap bitmap = BitmapFactory.decodeStream(picStream, null, bitmapOptions);
			if (bitmap != null) {
				String fileName =StringUtill.getTimeName() + ".jpg";
				SocketHttpRequester.saveBitmap2file(bitmap, fileName);
				String SDPath = Environment.getExternalStorageDirectory() + "/";
				File file = new File(SDPath + fileName);
				// Whole KB, rounded down: 307,199 bytes gives 299 and passes, while 307,200 gives
				// 300 and is rejected.
				long size = file.length() / 1024;
				if (size < 300L) {
					// Portrait images at least 100 px wide are cropped to a width-by-width square
					// from the top; 400x600 becomes 400x400.
					if (bitmap.getWidth() >= 100 && bitmap.getWidth() < bitmap.getHeight()) {
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getWidth());
					}
					// Landscape images at least 100 px high are cropped to a height-by-height
					// square from the left edge. After the first crop the image is square, so at
					// most one crop applies.
					if (bitmap.getHeight() >= 100 && bitmap.getWidth() > bitmap.getHeight()) {
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getHeight(),
								bitmap.getHeight());
					}
					ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
					Bitmap.CompressFormat compressformat = Bitmap.CompressFormat.JPEG;
					bitmap.compress(compressformat, 100, bytearrayoutputstream);
					picData = bytearrayoutputstream.toByteArray();
					// picData and the Config bitmap are set only on this path; rejected or
					// unreadable images leave both unchanged.
					mConfig.setBitmap(bitmap);
				} else {
					DataCheckUtil.showToast("图片大小超过限制(300KB)，请重新选择", context);
				}
			} else {
				DataCheckUtil.showToast("无法获取图片", context);
			}
			removeDialog(1);
			// Every RESULT_OK result finishes here, whether or not the image was kept.
			finish();
		}
	}

	@Override
	protected void onResume() {
		if (stopActivity != null) {
			finish();
			stopActivity = null;
		}
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}
}
