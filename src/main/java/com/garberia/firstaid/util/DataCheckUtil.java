/*
 * Static helpers for toasts, null-like text, input patterns and URL escaping. Both showToast
 * variants end in the String version, which can be called from any thread.
 */
package com.garberia.firstaid.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;

/**
 * 数据校验、提示与格式转换
 */
public class DataCheckUtil {

	/**
	 * 显示提示信息；不在主线程时转到主线程显示
	 */
	public static void showToast(final String msg, final Context context) {
		// Off the main thread, the toast is posted to the main looper so a worker thread can call
		// this too.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(int resId, Context context) {
		showToast(context.getString(resId), context);
	}

	/**
	 * null、空串与"null"都算空
	 */
	public static boolean isNull(String s) {
		// "  " and "null" count as empty, but "NULL" and " null" do not, because the literal check
		// is case-sensitive and is done on the untrimmed string.
		return s == null || s.trim().length() == 0 || "null".equals(s);
	}

	/**
	 * 空值替换为空串
	 */
	public static String isNullRePlace(String s) {
		return isNull(s) ? "" : s;
	}

	/**
	 * 输入内容去掉首尾空白，null为空串
	 */
	public static String replaceNull(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * 将输入内容的换行标为&lt;BR&gt;，其余不变
	 */
	public static String consertTo(String s) {
		// Matching \r?\n turns both \n and \r\n into a single <BR>; a lone \r is left as it is.
		return s.replaceAll("\r?\n", "<BR>");
	}

	/**
	 * 校验邮箱格式
	 */
	public static boolean checkData(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 校验数据为数字或者是字母，长度在min与max之间
	 */
	public static boolean checkMainData(String s, int min, int max) {
		// The bounds are inclusive: with min 6 and max 16, "abc123" passes, while "abc12" and any
		// non-ASCII letter fail.
		return s != null && s.length() >= min && s.length() <= max && s.matches("[A-Za-z0-9]+");
	}

	/**
	 * 校验用户名为数字或者是字母
	 */
	public static boolean checkMainData2(String s) {
		return s != null && s.matches("[A-Za-z0-9]+");
	}

	/**
	 * 校验是否为可打开的网络地址
	 */
	public static boolean checkUri(String uri) {
		// The scheme check ignores case, and at least one non-space, non-slash host character must
		// follow "://".
		return uri != null && uri.matches("(?i)(http|https|rtsp|mms)://[^\\s/]+\\S*");
	}

	/**
	 * 把拼接的地址转为可请求的地址：空格、中文、[ ]等不能出现在地址中的字符按UTF-8编码成%XX，
	 * 已编码的%XX与地址的分隔符(: / ? & = 等)保持不变
	 */
	public static String stringFormat(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// An existing %XX escape is copied as it is, so formatting twice does not turn % into
			// %25.
			if (c == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
				sb.append(c);
			} else if (c < 128 && (Character.isLetterOrDigit(c) || "-._~:/?@!$&'()*+,;=".indexOf(c) >= 0)) {
				sb.append(c);
			} else {
				// A surrogate pair is encoded as one code point; a space becomes %20 and é becomes
				// %C3%A9.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
					sb.append(String.format("%%%02X", b & 0xFF));
				}
				// Skips a low surrogate that was already encoded; the loop's i++ then moves to the
				// next char.
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		// The c < 128 test rejects non-ASCII digits that Character.digit would accept.
		return Character.digit(c, 16) >= 0 && c < 128;
	}
}
