package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garberia.firstaid.R;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.utility.LogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务处理类
 *
 */
public class BusinessProcess {

    /**
     * These statics are shared by all instances, so the most recently constructed BusinessProcess
     * sets context, flags and url for every request.
     */
    private static Context mContext = null;
    private final static String TAG = "BusinessProcess";
    /**
     * Values for Message.what. A cancel is also sent with what = ERROR and told apart only by
     * arg1.
     */
    public static int SUCCESS = 0;
    public static int ERROR = 1;
    public static int CANCELLED = 2;
    private static boolean mShowLoading;

    public enum LoadingDialogType {
        Generic,
        Search
    }

    public static abstract class CancelRequestListener {

        private boolean mRequestCancelled = false;

        /**
         * Mark the request as cancelled and notify the listener.
         */
        private void notifyRequestCancelled() {
            // The flag is set before onCancel runs, so wasRequestCancelled() already returns true
            // inside the listener.
            mRequestCancelled = true;
            onCancel();
        }

        /**
         * Event called when the request has been cancelled.
         */
        public abstract void onCancel();

        /**
         * Has the request been cancelled.
         *
         * @return True if it is cancelled, false otherwise.
         */
        public boolean wasRequestCancelled() {
            return mRequestCancelled;
        }
    }

    public static class DefaultCancelRequestListener extends CancelRequestListener {

        Handler mUIHandler;

        public DefaultCancelRequestListener(Handler uiHandler) {
            mUIHandler = uiHandler;
        }

        @Override
        public void onCancel() {
            sendCancelMessage(mUIHandler);
        }
    }

    public static interface ErrorResponseListener {
        void onError();
    }

    public static class DefaultErrorListener implements ErrorResponseListener {

        Handler mUIHandler;

        public DefaultErrorListener(Handler uiHandler) {
            mUIHandler = uiHandler;
        }

        @Override
        public void onError() {
            sendErrorMessage(mUIHandler);
        }
    }

    public static class ServerResponseException extends Exception {
    }

    /**
     * This class wraps an error response listener and cancel listener for web service requests.
     *
     *
     */
    public static abstract class ResponseListener {

        private ErrorResponseListener mErrorResponseListener;
        private CancelRequestListener mCancelRequestListener;

        /**
         * Default constructor. Creates a RequestResponseListener object
         *
         * @param errorListener  The ErrorResponseListener to be used for ERROR case.
         * @param cancelListener The CancelRequestListener
         */
        ResponseListener(ErrorResponseListener errorListener, CancelRequestListener cancelListener) {
            mErrorResponseListener = errorListener;
            mCancelRequestListener = cancelListener;
        }

        /**
         * Called if there was an ERROR in loading/parsing the server response.
         */
        public void onError() {
            // Requires a non-null error listener; with null this call throws.
            mErrorResponseListener.onError();
        }


        public CancelRequestListener getCancelRequestListener() {
            return mCancelRequestListener;
        }

        /**
         * Utility method used to check if this request got cancelled by the
         * user.
         *
         * @return Returns true if this response was cancelled by the user.
         */
        public boolean wasRequestCancelled() {
            // A request built without a cancel listener counts as never cancelled.
            return mCancelRequestListener != null ? mCancelRequestListener.wasRequestCancelled() : false;
        }
    }

    /**
     * Subclass ResponseListener and implement this class to set a listener
     * callback on a ServerRequest. The callback code will be executed in the
     * UI thread.
     *
     */
    public static abstract class JSONObjectResponseListener extends ResponseListener {

        public JSONObjectResponseListener(ErrorResponseListener errorListener, CancelRequestListener cancelListener) {
            super(errorListener, cancelListener);
        }

        /**
         * Called after the response for a ServerRequest has been received.
         *
         * @param response The parsed server response.
         */
        public abstract void onResponse(JSONObject response) throws ServerResponseException, JSONException;
    }

    /**
     * Subclass ResponseListener and implement this class to set a listener
     * callback on a ServerRequest. The callback code will be executed in the
     * UI thread.
     */
    public static abstract class JSONArrayResponseListener extends ResponseListener {

        public JSONArrayResponseListener(ErrorResponseListener errorListener, CancelRequestListener cancelListener) {
            super(errorListener, cancelListener);
        }

        /**
         * Called after the response for a ServerRequest has been received.
         *
         * @param response The parsed server response.
         */
        public abstract void onResponse(JSONArray response) throws ServerResponseException, JSONException;
    }

    /**
     * Subclass ResponseListener and implement this class to set a listener
     * callback on a ServerRequest. The callback code will be executed in the
     * UI thread.
     */
    public static abstract class RawResponseListener extends ResponseListener {

        public RawResponseListener(ErrorResponseListener errorListener, CancelRequestListener cancelListener) {
            super(errorListener, cancelListener);
        }

        /**
         * Called after the response for a ServerRequest has been received.
         *
         * @param response The raw response stream.
         */
        public abstract void onResponse(InputStream response);
    }

    public static enum ResponseType {
        JSONObject,
        JSONArray,
        Raw
    }

    private Handler mUIHandler = null;

    /**
     * Default constructor.
     *
     * @param showLoading The isSearchQuery to show the loading dialog.
     * @param showErrors  The isSearchQuery to show the error dialog
     *                    when there is another type of error to
     *                    display besides network INFO.
     * @param context     The android.content.Context which may be the activity.
     * @param uiHandler   the handler sends message to UI thread
     */
    public BusinessProcess(boolean showLoading, boolean showErrors, String errorTitle, Context context, Handler uiHandler) {
        // Validation order matters. A context is required whenever loading or errors are shown,
        // and showing errors also needs both errorTitle and uiHandler.
        mShowLoading = showLoading;
        mShowErrors = showErrors;
        mLoadingDialogType = LoadingDialogType.Generic;
        if ((mShowLoading || mShowErrors) && context == null) {
            throw new RuntimeException("有错误, 上下文不能为空必须定义上下文来显示错误信息或者进度提示");
        }
        mContext = context;
        // Replaces the shared url from the string resource whenever a context is given. Without
        // one, url keeps its default or the value set by an earlier instance.
        if (context != null) url = context.getString(R.string.dianjin_url);

        if (mShowErrors) {
            if (errorTitle == null) {
                throw new RuntimeException("有错误，必须定义错误信息标题");
            } else if (uiHandler == null) {
                throw new RuntimeException("有错误，必须定义uiHandler来显示错误信息");
            }
        }
        mUIHandler = uiHandler;
    }

    /**
     * 用于请求结果发送失败的。
     *
     * @param uiHandler
     */
    private static void sendErrorMessage(Handler uiHandler) {
        Message message = Message.obtain();
        message.what = ERROR;
        // arg1 500 marks a failure. sendCancelMessage uses -1 with the same what.
        message.arg1 = 500;
        uiHandler.sendMessage(message);
    }

    /**
     * 用于取消结果消息发送的。
     *
     * @param uiHandler
     */
    private static void sendCancelMessage(Handler uiHandler) {
        Message message = Message.obtain();
        message.what = ERROR;
        message.arg1 = -1;
        uiHandler.sendMessage(message);
    }


    /**
     * 成功收到消息
     *
     * @param uiHandler
     * @param message
     */
    public static void sendSuccessMessage(Handler uiHandler, Message message) {
        uiHandler.sendMessage(message);
    }

    private static boolean mShowErrors;

    private LoadingDialogType mLoadingDialogType;
    private static boolean mIsSearchQuery = false;


    private static String url = "http://api.example/index.php/server";

    /**
     * Request url with any of the response listeners.
     *
     * @param relativeUrl
     * @param parameters        Extra paramaters for the post request.
     * @param responseListener  Request response listener.
     * @return true if the request was started, false otherwise.
     */
    private boolean requestResponse(String relativeUrl, Map<String, String> parameters, ResponseType responseType, final ResponseListener responseListener, AbstractServiceRequest requestHead) {
        ConnectionWrapper connection = null;
        
        if (mContext != null) {
            connection = new ConnectionWrapper(mContext);
        }else {
            connection = new ConnectionWrapper();
        }
        
        
        ConnectionCallback connectionCallback = new ConnectionCallback(responseType, responseListener, mUIHandler);
        
        // Always posts to the shared url. The body and header come from requestHead.
        boolean isStarted = connection.openURL(url, connectionCallback , requestHead);
        return isStarted;
    }

    /**
     * @param relativeUrl
     * @param parameters
     * @param jsonObjectListener
     * @return
     */
    private boolean requestJSONObject(String relativeUrl, Map<String, String> parameters, final JSONObjectResponseListener jsonObjectListener, AbstractServiceRequest requestHead) {
        return requestResponse(relativeUrl, parameters, ResponseType.JSONObject, jsonObjectListener, requestHead);
    }

    public boolean requestJSONObject(Map<String, String> parameters, final JSONObjectResponseListener jsonObjectListener, AbstractServiceRequest requestHead) {
        return requestJSONObject(url, parameters, jsonObjectListener, requestHead);
    }

    /**
     * 对从server的资源进行解析，返回InputStream,通过InputStream解析得到业务需要的数据
     *
     * @param stream
     * @return
     */
    public static String convertStreamToString(InputStream stream, ServiceResponse serviceRespon) {
        // The response header is 1 byte encryption, 2 bytes act, 4 bytes error code and 4 bytes
        // body length, all big-endian, plus 21 skipped bytes: 32 bytes in total.
        if (stream == null) return null;
        DataInputStream responseData = new DataInputStream(stream);
        try {
            serviceRespon.setEncryptionMethod(responseData.readByte());
            serviceRespon.setAct(responseData.readShort());
            serviceRespon.setResponErrorCode(responseData.readInt());
            serviceRespon.setPackageBodyLength(responseData.readInt());
            responseData.skipBytes(21);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // An empty body returns the error code as text, e.g. "1001", instead of a body.
        if (serviceRespon.getPackageBodyLength() == 0)
            return String.valueOf(serviceRespon.getResponErrorCode());
        InputStream temp = null;
        BufferedReader reader = null;
        // Method 1 means the rest of the stream is gzip. Any other value is read as plain text in
        // the platform default charset.
        if (serviceRespon.getEncryptionMethod() == 1) {
            try {
                temp = new GZIPInputStream(stream);
            } catch (IOException e) {
                LogUtil.e(TAG, "read GZIPInputStream error");
            }
            if (temp == null)
                return "read GZIPInputStream  error";
            reader = new BufferedReader(new InputStreamReader(temp));
        } else {
            reader = new BufferedReader(new InputStreamReader(stream));
        }
        String line = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing "\n", so non-empty results always end with a newline.
                stringBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }

    /**
     * We don't want the connection layer depending on the the business process. So we just have a small
     * interface here. We should execute the callbacks of {@link BusinessProcess.ResponseListener}.
     *
     */
    public static class ConnectionCallback implements com.nd.dianjin.webservice.ConnectionWrapper.ConnectionInterface {


        private ResponseType responseType;
		private ResponseListener responseListener;
        private Handler mUIHandler;


        ConnectionCallback(ResponseType responseType,  ResponseListener responseListener, Handler uiHandler) {
            super();

            this.responseListener = responseListener;
            this.responseType = responseType;
            this.mUIHandler = uiHandler;

        }

        /**
         * 判断列表的第一个元素是否为特定值
         *
         * @param list
         * @param element
         * @return
         */
        private boolean isListContainsBean(List<Short> list, short element) {
            // Looks only at the first element of the list. An empty list gives false.
            boolean result = false;
            Iterator<Short> iterator = list.iterator();
            if (iterator.hasNext()) {
                Short obj = iterator.next();
                if (obj.shortValue() == element) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public void onResponse(InputStream response) {
        	ServiceResponse serviceRespon = new ServiceResponse();
            String responString = BusinessProcess.convertStreamToString(response,serviceRespon);

            LogUtil.d(TAG, "responseText-->" + responString);
            // Only when act matches that first entry and the code is neither 1001 nor 2: a nonzero
            // code becomes an error and zero goes to the listener. Everything else goes straight
            // to the UI handler.
            if (isListContainsBean(DianjinConst.notNeedSessionInterfaceList, serviceRespon.getAct())
                    && serviceRespon.getResponErrorCode() != 1001 && serviceRespon.getResponErrorCode() != 2) {
                if (serviceRespon.getResponErrorCode() != 0)
                {
                    onError(ConnectionWrapper.ErrorType.Server);
                    return;
                }
            } else 
            {
            	// Requires a non-null uiHandler. arg1 carries act, arg2 the error code and obj the
            	// body text.
            	Message message = Message.obtain();
            	message.what = SUCCESS;
            	message.arg1 = serviceRespon.getAct();
            	message.arg2 = serviceRespon.getResponErrorCode();
            	message.obj = responString;
            	sendSuccessMessage(mUIHandler, message);
            	
                return;
            }
            // Execute listeners
            try {

                // responseType must match the listener subclass. A mismatch throws
                // ClassCastException, which is not caught here.
                switch (responseType) {
                    case JSONObject:
                        JSONObjectResponseListener jsonListener = (JSONObjectResponseListener) responseListener;
                        jsonListener.onResponse(new JSONObject(responString));
                        break;
                    case JSONArray:
                        JSONArrayResponseListener jsonArrayListener = (JSONArrayResponseListener) responseListener;
                        jsonArrayListener.onResponse(new JSONArray(responString));
                        break;
                    case Raw:
                        RawResponseListener rawListener = (RawResponseListener) responseListener;
                        rawListener.onResponse(response);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(ConnectionWrapper.ErrorType.Server);
            }catch (ServerResponseException e) {
                e.printStackTrace();
                onError(ConnectionWrapper.ErrorType.Server);
            }
        }


        @Override
        public void onError(ConnectionWrapper.ErrorType error) {

				// Execute error listeners unless the request was cancelled
				if (responseListener.wasRequestCancelled()) {
					return;
				}
				LogUtil.d(TAG, "mShowErrors运行鸟");
	            responseListener.onError();

        }
    }
    
}
