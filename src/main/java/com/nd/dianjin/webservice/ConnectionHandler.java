/*
 * Delivers the result that a background connection thread posts to a ConnectionInterface on this
 * handler's looper thread. An arg1 of 0 carries the response InputStream; any other value carries
 * an ErrorType.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

final class ConnectionHandler extends Handler {
	private final ConnectionWrapper.ConnectionInterface callback;

	ConnectionHandler(ConnectionWrapper wrapper, ConnectionWrapper.ConnectionInterface ci) {
		super();
		this.callback = ci;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.arg1 == 0) {
			callback.onResponse((InputStream) message.obj);
		} else {
			callback.onError((ConnectionWrapper.ErrorType) message.obj);
		}
	}
}
