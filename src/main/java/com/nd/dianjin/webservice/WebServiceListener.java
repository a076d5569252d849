package com.nd.dianjin.webservice;

/**
 * 请求应答的回调：responseCode 为 0 表示成功，-1 为网络或解析错误，其它为服务器的错误码。
 */
public abstract class WebServiceListener<T> {
	/**
	 * Only a responseCode of 0 means success.
	 */
	public abstract void onResponse(int responseCode, T response);
}
