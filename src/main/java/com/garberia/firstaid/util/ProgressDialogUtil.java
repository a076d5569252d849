/*
 * Shows a waiting ProgressDialog with a fixed or caller-supplied message and keeps it in one
 * static field, which close dismisses and MyHandlerUtil.sendMsgHasPD checks.
 */
package com.garberia.firstaid.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框工具类
 */
public class ProgressDialogUtil {
	public static ProgressDialog progressDialog;

	public static final int SHOWDIALOG = 1;
	public static final int DOWORK = 2;
	public static final int CALLBACK = 3;
	public static final int CLOSEIALOG=4;
	
	

	public static void show(Context mContext) {
		// Each show builds a new dialog and overwrites the field without dismissing the old one,
		// so close reaches only the most recent dialog.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("加载中...,请等待...");
		if(!progressDialog.isShowing()){
		progressDialog.show();
		}
	}
	public static ProgressDialog show(Context mContext,String dowhat) {
		progressDialog = new ProgressDialog(mContext);
		// dowhat is the action text, e.g. Saving becomes Saving...,请等待...
		progressDialog.setMessage(dowhat+"...,请等待...");
		if(!progressDialog.isShowing()){
		progressDialog.show();
		}
		return progressDialog;
	}
	
	public static void close() {
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
	
	public static void show2(Context mContext) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在定位...,请等待...");
		if(!progressDialog.isShowing()){
		progressDialog.show();
		}
	}
}
