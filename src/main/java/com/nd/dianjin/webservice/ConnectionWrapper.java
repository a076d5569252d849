/*
 * Sends a request to the server and reports the outcome to a ConnectionInterface. openURL first
 * checks connectivity when a ConnectivityManager is present and fails with a Network error if none
 * is available. On a thread with a Looper, it starts a worker thread that POSTs the binary header
 * and encrypted body, and a Handler bound to the caller's looper runs the callback on the calling
 * thread. On a thread without a Looper, it performs a blocking GET of the bare url and calls the
 * callback directly.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nd.dianjin.utility.LogUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Connection Wrapper ,Handle network connection.
 */
public class ConnectionWrapper {

    /**
     * Null when built with the no-argument constructor, which makes openURL skip its network
     * availability check.
     */
    private ConnectivityManager mConnectivityManager;

    public static enum ErrorType {

        /** Network cannot be accessed */
        Network,
        /** Server is not responding or has encountered servers error */
        Server,
        /** Connection has timed out */
        Timeout;
    }

    public ConnectionWrapper(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public ConnectionWrapper() {
        mConnectivityManager = null;
    }

    /**
     * openURL reports through one of these: onResponse with the body stream for an HTTP 200
     * response, or onError with the failure kind.
     */
    public static interface ConnectionInterface {
        public abstract void onResponse(InputStream response);
        public abstract void onError(ErrorType error);
    }
    /**
     * Carried in Message.arg1 from the worker thread; obj then holds an InputStream for a response
     * or an ErrorType for an error.
     */
    private static final int CONNECTION_RESPONSE = 0;
    private static final int CONNECTION_ERROR = 1;


    /**
     * Open a lightweight background thread to talk with the server. Callback
     * based.
     * @param url String
     * @param callback The callback to be invoked when the response has been received from the server.
     * @param serviceRequest  serviceRequest
     * @return True when open the url correctly or network is available.
     */
    public boolean openURL(final String url, final ConnectionInterface callback,
                           AbstractServiceRequest serviceRequest) {
        // false is returned only when the network is unavailable; later request failures still
        // return true and arrive through onError.
        if (mConnectivityManager != null) {
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                callback.onError(ErrorType.Network);
                return false;
            }
        }

        // If the current thread has a Looper, go asynchronous. Otherwise do it
        // synchronously.
        if (Looper.myLooper() != null) {
            // The no-argument Handler binds to the current thread's Looper; the Looper check above
            // keeps this constructor from failing and makes the callback run on the caller's
            // thread.
            asynchronous(serviceRequest, url, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.arg1 == CONNECTION_RESPONSE) {
                        callback.onResponse((InputStream) msg.obj);
                    } else {
                        callback.onError((ErrorType) msg.obj);
                    }
                }
            });
        } else {
            // Blocks the calling thread, sends a GET with no header or body, and never uses
            // serviceRequest.
            synchronous(url, callback);
        }
        return true;

    }



    /**
     * Asynchronously connect to a url.
     * @param serviceRequest ServiceRequest
     * @param url String
     * @param threadHandler Handler
     */
    private static void asynchronous(final AbstractServiceRequest serviceRequest,final String url,
                              final Handler threadHandler) {

            // Each asynchronous call starts its own thread; nothing limits how many run at once.
            new Thread() {
                @Override
                public void run() {

                    Message message = Message.obtain();
                    HttpURLConnection conn = null;
                    try {
                        URL realUrl = new URL(url);
                        conn = (HttpURLConnection)realUrl.openConnection();
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        conn.setRequestMethod("POST");
                        conn.setConnectTimeout(30000); // 30 second timeout
                        conn.setReadTimeout(30000); // 30 second timeout

                        // The body is built before the stream opens, so a failure in
                        // getEncryptData is caught below and reported as a Network error.
                        byte[] requestbody= serviceRequest.getEncryptData();
                        DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());

                        // The field order must be: version, encryption method, act, body length,
                        // session id, reserve, body. The length field counts only requestbody, not
                        // the header.
                        outputStream.write(FormatTransfer.toHH(serviceRequest.getVersion()));
                        outputStream.writeByte(serviceRequest.getEncryptionMethod());
                        outputStream.write(FormatTransfer.toHH(serviceRequest.getAct()));
                        LogUtil.d("length", "length--->" + requestbody.length);
                        LogUtil.d("length", "body--->" + requestbody.toString());
                        outputStream.write(FormatTransfer.toHH(requestbody.length));
                        // The session id comes through GetSessionIdRequest rather than
                        // serviceRequest.
                        outputStream.write(GetSessionIdRequest.getSessionId());
                        outputStream.write(serviceRequest.getReserve());
                        outputStream.write(requestbody);
                        LogUtil.d("outputStream","serviceRequest.getVersion()="+ serviceRequest.getVersion());
                        LogUtil.d("outputStream","serviceRequest.getEncryptionMethod()="+ serviceRequest.getEncryptionMethod());
                        LogUtil.d("outputStream","ServiceRequest.getSessionId()="+ GetSessionIdRequest.getSessionId());
                        LogUtil.d("outputStream","serviceRequest.getReserve()="+ serviceRequest.getReserve());
                        outputStream.flush();
                        LogUtil.d("outputStream","serviceRequest.getAct()="+ serviceRequest.getAct());

                        Log.d("res","conn.getResponseCode()-->" + conn.getResponseCode());
                        // The body is read only after the whole request is flushed; any status
                        // other than 200 is reported as Network, unlike the synchronous path,
                        // which uses Server.
                        if (conn.getResponseCode() == 200) {
                            InputStream inputStream = conn.getInputStream();
                            message.arg1 = CONNECTION_RESPONSE;
                            // The open stream is handed to the callback thread, which consumes it.
                            message.obj = inputStream;
                            outputStream.close();
                        } else {
                            message.arg1 = CONNECTION_ERROR;
                            message.obj = ErrorType.Network;
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        message.arg1 = CONNECTION_ERROR;
                        message.obj = ErrorType.Network;
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.arg1 = CONNECTION_ERROR;
                        message.obj = ErrorType.Network;
                    }
                    // Runs after every caught outcome, so the handler gets one message per
                    // request.
                    threadHandler.sendMessage(message);
                }
            }.start();
        }


    /**
     * Connect synchronously with a GET request; used when the current thread has no Looper.
     *
     * @param url URL to connect to.
     */
    private static void synchronous(String url, ConnectionInterface callback) {
        // A new client is created on every call.
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // Only a 200 status reaches onResponse; other statuses give Server and an IOException
            // gives Network.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                callback.onResponse(inputStream);
            } else {
                callback.onError(ErrorType.Server);
            }
        } catch (IOException e) {
            callback.onError(ErrorType.Network);
        }

    }
}
