/*
 * Makes a random alphanumeric key with SecureRandom and keeps it in a shared static field.
 * Des3Encrypt reads that field, so generateKey must run before any encryption, and a new key
 * replaces the old one for every caller.
 */
package com.nd.dianjin.secret;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加密请求包体。密钥由客户端生成，经 RSA 加密后在获取 sessionId 时交给服务器。
 */
public class Des3Helper {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/** 当前的 3DES 密钥（24 个字符）。 */
	public static String key;

	/**
	 * 生成 len 个字符的新密钥，存入 key 并返回。
	 */
	public static String generateKey(int len) {
		SecureRandom random = new SecureRandom();
		StringBuilder builder = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// Each character is drawn uniformly from the 62 letters and digits.
			builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		key = builder.toString();
		return key;
	}

	public static byte[] Des3Encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// The key's ASCII bytes feed DESedeKeySpec directly, which throws under 24 bytes, so
		// generateKey(24) or longer must have run; a null key throws here.
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes())));
		return cipher.doFinal(data);
	}
}
