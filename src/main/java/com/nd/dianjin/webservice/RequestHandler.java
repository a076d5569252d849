/*
 * Routes a finished request's message through RequestHelper's static flags and handlers. On
 * success it clears the error flag and sends act 1, the session fetch, to the session handler and
 * every other act to the general one. On failure it reports -1 to the listener, if there is one,
 * and sets the error flag.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.LogUtil;

final class RequestHandler extends Handler {

	private final Context context;
	private final AbstractServiceRequest request;
	private final WebServiceListener listener;
	private RequestHelper helper;

	RequestHandler(RequestHelper helper, Context context, AbstractServiceRequest request,
			WebServiceListener listener) {
		super();
		this.helper = helper;
		this.context = context;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		int act = msg.arg1;
		if (msg.what == BusinessProcess.SUCCESS) {
			RequestHelper.setUnknowError(false);
			if (act == 1) {

				RequestHelper.setGetSessionIdOnging(false);
				RequestHelper.forwardSessionIdResponse(helper, context, msg, request);
			} else {

				RequestHelper.forwardResponse(helper, context, request, listener, msg);
			}
		} else {
			if (listener != null) {
				LogUtil.i("RequestHelper", "Unknown act");
				listener.onResponse(-1, null);

			}
			RequestHelper.setUnknowError(true);
			// Clearing the in-progress flag lets the next act 1 request pass conditionalMonitor.
			RequestHelper.setGetSessionIdOnging(false);
		}
	}

}
