/*
 * Stand-in for the Alipay mobile payment SDK (a billing service): it shows no cashier and moves no
 * money. Every order it is given answers unpaid (resultStatus 6001) unless a test's own call to
 * setPaid(true) makes it answer paid (9000); nothing in the app sets it.
 */
package com.alipay.android.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AlipayPay {
	/** resultStatus of a paid order */
	public static final String PAID = "9000";
	/** resultStatus of an order the user did not pay */
	public static final String UNPAID = "6001";

	private static boolean paid = false;

	/** For tests only: whether the following payments succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Pays the order; the result "resultStatus={code};result={orderInfo}" comes back to callback as
	 * message what. Returns false when there is nothing to pay.
	 */
	public static boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return false;
		}
		String ret = "resultStatus={" + (paid ? PAID : UNPAID) + "};result={" + orderInfo + "}";
		callback.sendMessage(Message.obtain(callback, what, ret));
		return true;
	}
}
