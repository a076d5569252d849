/*
 * Splits a short or an int into big-endian bytes; for example, 0x0102 gives {1, 2}.
 */
package com.nd.dianjin.webservice;

/**
 * 数值转为网络字节序（高字节在前）的字节数组，用于协议包头。
 */
public class FormatTransfer {

	public static byte[] toHH(short n) {
		return new byte[] { (byte) (n >> 8), (byte) n };
	}

	public static byte[] toHH(int n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}
}
