/*
 * Sends one service request as an HTTP POST on its own thread and reports the outcome to a Handler
 * in one Message. The body is a binary header followed by the request's encrypted payload. An HTTP
 * 200 gives arg1 0 with the response InputStream; any other status or any caught exception gives
 * arg1 1 with ErrorType.Network.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.dianjin.utility.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpPostThread extends Thread {
	private final Handler handler;
	private final String url;
	private final AbstractServiceRequest request;

	HttpPostThread(String url, AbstractServiceRequest serviceRequest, Handler handler) {
		super();
		this.url = url;
		this.request = serviceRequest;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message message = Message.obtain();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(this.url);

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			// Both the connect and read waits are capped at 30 000 ms, so a stalled server ends in
			// the Network error branch instead of blocking this thread.
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			byte[] data = request.getEncryptData();
			DataOutputStream outStream = new DataOutputStream(conn
					.getOutputStream());
			// The fields are written in this fixed order: version, encryption method byte, act,
			// payload length, session id, reserve bytes, and then the payload itself.
			outStream.write(FormatTransfer.toHH(request.getVersion()));// version
			outStream.writeByte(request.getEncryptionMethod());// encrypt
			outStream.write(FormatTransfer.toHH(request.getAct()));
			LogUtil.d("length", "length--->" + data.length);
			LogUtil.d("length", "body--->" + data.toString());
			// The length is that of the encrypted payload from getEncryptData, not of the whole
			// packet.
			outStream.write(FormatTransfer.toHH(data.length));// Length

			outStream.write(GetSessionIdRequest.getSessionId()); // sessionId

			outStream.write(request.getReserve()); // 预留
			outStream.write(data);// 内容不定长
			LogUtil.d("outputStream",
					"serviceRequest.getVersion()="
							+ (int) request.getVersion());
			LogUtil.d("outputStream",
					"serviceRequest.getEncryptionMethod()="
							+ (int) request.getEncryptionMethod());

			LogUtil.d("outputStream",
					"ServiceRequest.getSessionId()="
							+ GetSessionIdRequest.getSessionId());
			LogUtil.d("outputStream",
					"serviceRequest.getReserve()="
							+ request.getReserve());
			outStream.flush();
			LogUtil.d("outputStream",
					"serviceRequest.getAct()="
							+ (int) request.getAct());
			Log.d("res", "conn.getResponseCode()-->" + conn.getResponseCode());
			// 判断http 的应答
			if (conn.getResponseCode() == 200) {
				// The stream is handed to the Handler unread, and the connection is not closed
				// here, so the receiver reads the body later.
				InputStream in = conn.getInputStream();
				message.arg1 = 0;
				message.obj = in;

				outStream.close();

			} else {
				message.arg1 = 1;
				message.obj = ConnectionWrapper.ErrorType.Network;
				outStream.close();

			}
		} catch (IOException e) {
			e.printStackTrace();
			message.arg1 = 1;
			message.obj = ConnectionWrapper.ErrorType.Network;
		} catch (Exception e) {
			e.printStackTrace();
			message.arg1 = 1;
			message.obj = ConnectionWrapper.ErrorType.Network;
		}

		// The code reaches this line whether the request succeeds or fails with a caught
		// Exception, so each run posts exactly one message.
		handler.sendMessage(message);
	}
}
