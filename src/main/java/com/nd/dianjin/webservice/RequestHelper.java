/*
 * Gates service requests on a shared session id and turns server replies into listener callbacks.
 * While the session is marked invalid, a request is parked in a static queue; otherwise it is sent
 * through DataModel. A status-2 reply parks its request and starts an act 1 fetch. A successful
 * fetch stores the new id and resends the parked requests in order, and a failed one fails them.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper {

	private final static int MAXIMUM_REQUESTS = 3;

	private final static String TAG = "RequestHelper";

	/**
	 * sessionId 是否在获取中
	 */
	private static boolean isGetSessionIdOnging = false;

	/**
	 * 是否需要重新获取sessionId
	 */
	private static boolean sessionIsValid = true;

	/**
	 * 未知错误
	 */
	private static boolean unknowError = false;

	/**
	 * The queue is static and shared by all instances, keyed by request. LinkedHashMap keeps the
	 * parking order, which is also the resend order.
	 */
	private static HashMap<AbstractServiceRequest, WebServiceListener<?>> queue = new LinkedHashMap<AbstractServiceRequest, WebServiceListener<?>>();

	/**
	 * This counter belongs to each instance, unlike the static flags, so each RequestHelper counts
	 * its own 1001 retries.
	 */
	private byte requestNumber = 0;

	public <T> void conditionalMonitor(Context context, AbstractServiceRequest request,
			WebServiceListener<T> listener) {

		// A request is parked only while a renewal is pending and the last exchange did not fail.
		// Act 1 is never parked, because the fetch that releases the queue must still run.
		if (request.getAct() != 1
				&& !unknowError && !sessionIsValid) {
			LogUtil.d(TAG, "终于知道什么时候运行到这个else啦啦啦");
			queue.put(request, listener);
		} else {
			// 判断是否为获取sessionId的请求，以及是否正在获取中
			if (request.getAct() == 1) {
				// A second act 1 that arrives while one is in flight is dropped, not queued.
				if (!isGetSessionIdOnging) {
					Des3Helper.generateKey(24);
					requestServer(context, request, listener);
					isGetSessionIdOnging = true;
				}
			} else {
				requestServer(context, request, listener);
			}
		}
	}

	/**
	 * 委托DataMolde与服务器交互
	 */
	private <T> void requestServer(final Context context,
			final AbstractServiceRequest request,
			final WebServiceListener<T> listener) {
		// The no-argument Handler binds to the calling thread's Looper, so that thread must have
		// one, and these callbacks run on it.
		DataModel.request(context, request, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int act = msg.arg1;
				if (msg.what == BusinessProcess.SUCCESS) {
					unknowError = false;
					if (act == 1) {

						isGetSessionIdOnging = false;
						handleSessionIdResponse(context, msg, request);
					} else {

						handleResponse(context, request, listener, msg);
					}
				} else {
					if (listener != null) {
						LogUtil.i(TAG, "Unknown act");
						listener.onResponse(-1, null);

					}
					unknowError = true;
					isGetSessionIdOnging = false;
					if (request.getAct() == 1) {
						// A failed session fetch fails the parked requests and lets later ones reach the server.
						sessionIsValid = true;
						for (WebServiceListener<?> parked : queue.values()) {
							if (parked != null) {
								parked.onResponse(-1, null);
							}
						}
						queue.clear();
					}
				}
			}

		});
	}

	/**
	 * 处理和服务器交互收到的response
	 */
	private <T> void handleResponse(Context context,
			AbstractServiceRequest currentRequest, WebServiceListener<T> listener,
			Message msg) {
		// arg2 holds the server status: 0 is success, 2 means the session expired, and any other
		// value is passed to the listener as the code.
		if (msg.arg2 == 0) {
			if (msg.obj == null || msg.obj.equals("")) {
				listener.onResponse(0, null);
			} else {
				handleCallback(msg, listener);
			}
		} else if (msg.arg2 == 2) {
			sessionIsValid = false;
			queue.put(currentRequest, listener);
			obtainSessionId(context);
		} else if (listener != null) {
			Integer value = new Integer(msg.arg2);
			listener.onResponse(value, null);
		} else {
			LogUtil.e(TAG, "Except GET_SESSIONID handle");
		}
	}

	/**
	 * 返回数据给调用者端
	 */
	@SuppressWarnings("unchecked")
	private <T> void handleCallback(Message msg, WebServiceListener<T> listener) {
		Integer responseCode;
		// msg.arg1 holds the act, which chooses how msg.obj is converted. Acts that are not listed
		// produce no callback.
		switch (msg.arg1) {
		case 2:
			listener.onResponse(0, (T) msg.obj);
			break;

		case 6:
			// 解析计费响应结果
			Integer act_id = null;
			// A parse failure is only logged, and the listener still gets code 0 with a null
			// action.
			try {
				JSONObject actJsonObject = new JSONObject((String) msg.obj);
				String actId = actJsonObject.optString("action");
				act_id = Integer.valueOf(actId);
			} catch (Exception e) {
				LogUtil.e(TAG, "Consumption JSON Parse Error");
			}
			listener.onResponse(0, (T) act_id);
			break;

		case 3:
			responseCode = Integer.valueOf((String) msg.obj);
			listener.onResponse(0, (T) responseCode);
			break;

		case 4:
			responseCode = Integer.valueOf((String) msg.obj);
			listener.onResponse(0, (T) responseCode);
			break;

		case 7:
			responseCode = Integer.valueOf((String) msg.obj);
			listener.onResponse(0, (T) responseCode);
			break;

		case 5:
			// 解析获取积分响应结果
			Float balanceNum = null;
			// For example, {"balance":"3.5"} yields 3.5f. A bad body yields code 0 with null.
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				String balance = jsonObject.optString("balance");
				balanceNum = Float.valueOf(balance);
			} catch (Exception e) {
				LogUtil.e(TAG, "getBalance JSON Parse Error");
			}
			listener.onResponse(0, (T) balanceNum);
			break;
		}

	}

	/**
	 * 获取sessionId
	 */
	private <T> void obtainSessionId(Context context) {
		AbstractServiceRequest request = new GetSessionIdRequest(context);
		request.setAct((short) 1);
		request.setEncryptionMethod((byte) 0);
		conditionalMonitor(context, request, null);
	}

	/**
	 * 处理sessionId应答结果
	 */
	@SuppressWarnings("unchecked")
	private <T> void handleSessionIdResponse(Context context,
			Message msg, AbstractServiceRequest request) {
		try {
			// On 1001 the public key is saved and a new fetch is started, which passes
			// conditionalMonitor because the in-progress flag was already cleared. With the
			// counter at 0, 1 and 2, three retries run; a fourth 1001 only resets the counter to
			// 0.
			if (msg.arg2 == 1001) {
				if (requestNumber < MAXIMUM_REQUESTS) {
					savePublicKey(context, msg);
					obtainSessionId(context);
					requestNumber++;
				} else {
					requestNumber = 0;
				}
			} else if (msg.arg2 == 0) {
				sessionIsValid = true;
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				// A shorter id is zero-padded to 32 bytes. A longer one makes arraycopy throw, and
				// the outer catch only logs that.
				byte[] sessionId = new byte[32];
				String getSessionId = jsonObject.optString("sessionid");
				System.arraycopy(getSessionId.getBytes(), 0, sessionId, 0,
						getSessionId.getBytes().length);
				GetSessionIdRequest.setSessionId(sessionId);

				for (Map.Entry<?, ?> entry : queue.entrySet()) {
					AbstractServiceRequest servicerequest = (AbstractServiceRequest) entry
							.getKey();
					WebServiceListener<T> listener = (WebServiceListener<T>) entry.getValue();
					requestServer(context, servicerequest, listener);
				}
				queue.clear();
			} else {
				// Any other status fails every parked request with that status.
				for (Map.Entry<?, ?> entry : queue.entrySet()) {
					WebServiceListener<T> listener = (WebServiceListener<T>) entry.getValue();
					listener.onResponse(msg.arg2, null);
				}
				queue.clear();
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "handleSessionIdResponse Exception");
		}
	}

	/**
	 * 保存公钥
	 */
	private void savePublicKey(Context context, Message msg) {

		try {
			JSONObject jsonObject = new JSONObject((String) msg.obj);
			SharedPreferences sp = context.getSharedPreferences(
					"publickey", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("key",
					jsonObject.optString("publickey"));
			editor.commit();
		} catch (Exception e) {
			LogUtil.e(TAG, "savePublicKey JSON Parse Error");
		}
	}

	// Package-level access for RequestHandler
	static void setUnknowError(boolean value) {
		unknowError = value;
	}

	static void setGetSessionIdOnging(boolean value) {
		isGetSessionIdOnging = value;
	}

	static void forwardSessionIdResponse(RequestHelper helper, Context context,
			Message msg, AbstractServiceRequest request) {
		helper.handleSessionIdResponse(context, msg, request);
	}

	static void forwardResponse(RequestHelper helper, Context context,
			AbstractServiceRequest request, WebServiceListener<?> listener, Message msg) {
		helper.handleResponse(context, request, listener, msg);
	}
}
