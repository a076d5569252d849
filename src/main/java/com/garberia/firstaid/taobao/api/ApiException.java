/*
 * Checked exception that carries a message and, optionally, the underlying cause.
 */
package com.garberia.firstaid.taobao.api;

/**
 * 淘宝客接口调用失败：没有应答、HTTP出错，或服务返回了错误信息
 */
public class ApiException extends Exception {
	public ApiException(String message) {
		super(message);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
