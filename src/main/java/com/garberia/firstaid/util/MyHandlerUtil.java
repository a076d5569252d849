/*
 * Posts a Message with the given what and obj to a Handler; the PD variant sends only while the
 * shared ProgressDialogUtil dialog exists and is showing.
 */
package com.garberia.firstaid.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyHandlerUtil {
	/**
	 * 发送消息,不包含对ProgressDialog的处理 sendMsg
	 * 
	 * @param id
	 * @param handler
	 * @param object
	 */
	public static void sendMsg(int id, Handler handler, Object object) {
		Log.v("test", "sendMsg(" + id + ")");
		Message msg = new Message();
		msg.what = id;
		msg.obj = object;
		handler.sendMessage(msg);
	}
	
	/**
	 * 发送消息包含对ProgressDialog的处理,仅在等待框显示时发送 sendMsgHasPD
	 * 
	 * @param id
	 * @param handler
	 * @param object
	 */
	public static void sendMsgHasPD(int id, Handler handler, Object object) {
		ProgressDialog pd = ProgressDialogUtil.progressDialog;
		// Once the dialog is dismissed or was never shown, the message is dropped silently and the
		// handler never sees the result.
		if (pd!=null&&pd.isShowing()) {
			Log.v("test", "sendMsg(" + id + ")");
			Message msg = new Message();
			msg.what = id;
			msg.obj = object;
			handler.sendMessage(msg);
		}
	}
}
