/*
 * Static text helpers with no state.
 */
package com.garberia.firstaid.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtill {

	/**
	 * 以当前时间生成文件名，如20120518093015
	 */
	public static String getTimeName() {
		// Uses the device's default time zone; two calls in the same second return the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 返回给页面js的字符串，null为空串
	 */
	public static String checkString(String s) {
		return s == null ? "" : s;
	}
}
