/*
 * Stand-in for umeng's feedback SDK entry point (com.umeng.fb). openUmengFeedbackSDK opens a plain
 * screen (ui.SendFeedback) that sends the typed text to the stand-in server, which keeps it. The
 * stand-in server writes no replies, so enableNewReplyNotification does nothing.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.umeng.fb.ui.SendFeedback;

public class UMFeedbackService {

	/**
	 * umeng's version notifies of new developer replies.
	 */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void openUmengFeedbackSDK(Context context) {
		Intent intent = new Intent(context, SendFeedback.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
